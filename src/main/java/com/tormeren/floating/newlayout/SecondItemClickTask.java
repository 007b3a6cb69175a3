/*
 * Runnable that simulates a click on the first row of the panel's cloud list, building that row's
 * view from the adapter at position 0, so the list must not be empty.
 */
package com.tormeren.floating.newlayout;

class SecondItemClickTask implements Runnable{

    final TabClickListener host;

    SecondItemClickTask(TabClickListener host){this.host = host;}

    @Override
    public void run() {
        host.panel.cloudListView.performItemClick(host.panel.cloudListView.getAdapter().getView(0, null, null), 0, host.panel.cloudListView.getItemIdAtPosition(0));
    }
}
