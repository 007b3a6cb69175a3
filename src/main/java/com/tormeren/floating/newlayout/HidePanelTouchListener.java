/*
 * Hides the panel's guide button on any touch. Returning false lets the touched view still receive
 * and handle the event.
 */
package com.tormeren.floating.newlayout;

import android.view.MotionEvent;
import android.view.View;

class HidePanelTouchListener implements View.OnTouchListener {
  final KeySettingPanel panel;

  HidePanelTouchListener(KeySettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    panel.guideButton.setVisibility(View.INVISIBLE);
    return false;
  }
}
