/*
 * Simulates a tap on the item at a fixed index of the panel's first list. The item view is built
 * through the adapter, so the list's item-click listener runs as if the user had chosen it.
 */
package com.tormeren.floating.newlayout;

class FirstListItemClickRunnable implements Runnable {
  final KeySettingPanel panel;
  private final int index;

  FirstListItemClickRunnable(KeySettingPanel panel, int index) {
    this.panel = panel;
    this.index = index;
  }

  @Override
  public void run() {
    panel.firstListView.performItemClick(panel.firstListView.getAdapter().getView(this.index, null, null), this.index, panel.firstListView.getItemIdAtPosition(this.index));
  }
}
