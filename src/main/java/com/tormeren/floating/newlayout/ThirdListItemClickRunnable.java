/*
 * Simulates a tap on the first item of the panel's third list. The view is built through its
 * adapter, so the item-click listener runs as if the user had chosen it.
 */
package com.tormeren.floating.newlayout;

class ThirdListItemClickRunnable implements Runnable {
  final KeySettingPanel panel;

  ThirdListItemClickRunnable(KeySettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public void run() {
    panel.thirdListView.performItemClick(panel.thirdListView.getAdapter().getView(0, null, null), 0, panel.firstListView.getItemIdAtPosition(0));
  }
}
