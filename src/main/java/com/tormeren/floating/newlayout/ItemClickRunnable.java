/*
 * Simulates a tap on a chosen row of the second-level list, building a fresh row view through the
 * adapter and passing that row's item id.
 */
package com.tormeren.floating.newlayout;

class ItemClickRunnable implements Runnable {

    final KeySettingPanel thiz;
    private final int position;

    ItemClickRunnable(KeySettingPanel thiz, int position) {
        this.thiz = thiz;
        this.position = position;
    }

    @Override
    public void run() {
        thiz.secondListView.performItemClick(
                  thiz.secondListView.getAdapter().getView(position, null, null),
                  position,
                  thiz.secondListView.getItemIdAtPosition(position));
    }
}
