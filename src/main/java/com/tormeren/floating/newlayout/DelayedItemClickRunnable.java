/*
 * Simulates a tap on row 0 of the second-level list; ListItemClickListener posts it so it runs
 * after that list has been refilled with group 4.
 */
package com.tormeren.floating.newlayout;

class DelayedItemClickRunnable implements Runnable {

    final ListItemClickListener listener;

    DelayedItemClickRunnable(ListItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.thiz.secondListView.performItemClick(
                  listener.thiz.secondListView.getAdapter().getView(0, null, null),
                  0,
                  listener.thiz.secondListView.getItemIdAtPosition(0));
    }
}
