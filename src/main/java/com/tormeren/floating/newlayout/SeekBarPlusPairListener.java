/*
 * The plus button for one bar of a paired panel setting. It raises the bar by one and, while the
 * layout is locked, copies the result to the partner bar.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

class SeekBarPlusPairListener implements View.OnClickListener {
  final KeySettingPanel panel;
  private final SeekBar bar;
  private final ExpandRelativeLayout layout;
  private final SeekBar linkedBar;

  SeekBarPlusPairListener(KeySettingPanel panel, SeekBar bar, ExpandRelativeLayout layout, SeekBar linkedBar) {
    this.panel = panel;
    this.bar = bar;
    this.layout = layout;
    this.linkedBar = linkedBar;
  }

  @Override
  public void onClick(View v) {
    // Nothing happens once progress equals getMax(), so repeated taps at the top change neither
    // bar.
    if (bar.getProgress() < bar.getMax()) {
      bar.setProgress(bar.getProgress() + 1);
      if (layout.getLocking()) {
        linkedBar.setProgress(bar.getProgress());
      }
    }
  }
}
