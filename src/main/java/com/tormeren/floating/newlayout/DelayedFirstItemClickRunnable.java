/*
 * Simulates a tap on the first selectable row of the second-level list after a category change.
 */
package com.tormeren.floating.newlayout;

import com.tormeren.config2.AppSettings;

class DelayedFirstItemClickRunnable implements Runnable {

    final CategoryItemClickListener listener;

    DelayedFirstItemClickRunnable(CategoryItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Peripheral type 1 on tab 1 targets row 1, because ItemSelectListener2 hides rows 0 and 2
        // in that case.
        if (AppSettings.peripheralType == 1 && listener.thiz.mainTab == 1) {
            // A new row view built by the adapter is passed, not the on-screen child.
            listener.thiz.secondListView.performItemClick(
                      listener.thiz.secondListView.getAdapter().getView(1, null, null),
                      1,
                      listener.thiz.secondListView.getItemIdAtPosition(1));
        } else {
            listener.thiz.secondListView.performItemClick(
                      listener.thiz.secondListView.getAdapter().getView(0, null, null),
                      0,
                      listener.thiz.secondListView.getItemIdAtPosition(0));
        }
    }
}
