/*
 * Runnable that lets ToastQueue post showNext() to its Handler and later cancel that same post.
 */
package com.tormeren.floating;

class ToastQueueTask implements Runnable {
    final ToastQueue queue;

    ToastQueueTask(ToastQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        this.queue.showNext();
    }
}
