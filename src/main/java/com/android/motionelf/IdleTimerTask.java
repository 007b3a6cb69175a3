/*
 * Counts idle seconds for the floating cursor while it is not hidden. Once five have built up
 * while the cursor is showing, it posts message 0 to visibilityHandler and restarts the count; a
 * cursor move also resets it.
 */
package com.android.motionelf;

class IdleTimerTask implements Runnable {
    final FloatingCursor cursor;

    IdleTimerTask(FloatingCursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public void run() {
        while (!this.cursor.hidden) {
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }

            ++this.cursor.pendingAction;
            if ((this.cursor.pendingAction >= 5) && (this.cursor.isShowing())) {
                this.cursor.visibilityHandler.sendEmptyMessage(0);
                this.cursor.pendingAction = 0;
            }
        }
    }
}
