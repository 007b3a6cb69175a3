/*
 * Runnable that simulates a click on the first row of the panel's local list, building that row's
 * view from the adapter at position 0, so the list must not be empty.
 */
package com.tormeren.floating.newlayout;

class FirstItemClickTask implements Runnable{

    final TabClickListener host;

    FirstItemClickTask(TabClickListener host){this.host = host;}

    @Override
    public void run() {
        host.panel.localListView.performItemClick(host.panel.localListView.getAdapter().getView(0, null, null), 0, host.panel.localListView.getItemIdAtPosition(0));
    }
}
