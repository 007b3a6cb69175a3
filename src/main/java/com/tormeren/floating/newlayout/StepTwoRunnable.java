/*
 * Asks the panel's first-list adapter to highlight position 2 when run.
 */
package com.tormeren.floating.newlayout;

class StepTwoRunnable implements Runnable {
  final KeySettingPanel panel;

  StepTwoRunnable(KeySettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public void run() {
    panel.firstAdapter.highlight(2);
  }
}
