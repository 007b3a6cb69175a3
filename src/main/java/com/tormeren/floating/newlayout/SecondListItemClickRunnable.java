/*
 * Simulates a tap on the item at a fixed index of the panel's second list. The item view is built
 * through the adapter, so the list's item-click listener runs as if the user had chosen it.
 */
package com.tormeren.floating.newlayout;

class SecondListItemClickRunnable implements Runnable {
  final KeySettingPanel panel;
  private final int index;

  SecondListItemClickRunnable(KeySettingPanel panel, int index) {
    this.panel = panel;
    this.index = index;
  }

  @Override
  public void run() {
    panel.secondListView.performItemClick(panel.secondListView.getAdapter().getView(this.index, null, null), this.index, panel.secondListView.getItemIdAtPosition(this.index));
  }
}
