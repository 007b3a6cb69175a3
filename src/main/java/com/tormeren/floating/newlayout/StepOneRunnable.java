/*
 * Asks the panel's first-list adapter to highlight position 1 when run.
 */
package com.tormeren.floating.newlayout;

class StepOneRunnable implements Runnable {
  final KeySettingPanel panel;

  StepOneRunnable(KeySettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public void run() {
    panel.firstAdapter.highlight(1);
  }
}
