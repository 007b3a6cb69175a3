/*
 * On click, moves a panel seek bar down one step. While the owning layout is locked, it copies the
 * new progress onto the linked bar so both stay equal.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

class SeekBarMinusLinkedListener implements View.OnClickListener {
  final KeySettingPanel panel;
  private final SeekBar bar;
  private final ExpandRelativeLayout layout;
  private final SeekBar linkedBar;

  SeekBarMinusLinkedListener(KeySettingPanel panel, SeekBar bar, ExpandRelativeLayout layout, SeekBar linkedBar) {
    this.panel = panel;
    this.bar = bar;
    this.layout = layout;
    this.linkedBar = linkedBar;
  }

  @Override
  public void onClick(View v) {
    // At progress 0 the click is ignored, so neither bar drops below its minimum.
    if (bar.getProgress() > 0) {
      bar.setProgress(bar.getProgress() - 1);
      if (layout.getLocking()) {
        linkedBar.setProgress(bar.getProgress());
      }
    }
  }
}
