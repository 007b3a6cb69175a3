/*
 * Simulates a tap on one list row when run, passing a view newly built by the adapter with null
 * convertView and parent, plus the row's id.
 */
package com.tormeren.floating.newlayout;

class PerformItemClickRunnable implements Runnable {
    final JoystickSettingPanel parent;
    private final int position;

    PerformItemClickRunnable(JoystickSettingPanel panel, int position) {
        this.parent = panel;
        this.position = position;
    }

    public void run() {
        this.parent.listView.performItemClick(this.parent.listView.getAdapter().getView(this.position, null, null), this.position, this.parent.listView.getItemIdAtPosition(this.position));
    }
}
