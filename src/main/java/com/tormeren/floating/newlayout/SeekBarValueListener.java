/*
 * Shows the raw seek bar progress, with no offset or unit, and stores it in panel.guaProgress, so
 * the panel can read the latest position without querying the bar.
 */
package com.tormeren.floating.newlayout;

import android.widget.SeekBar;
import android.widget.TextView;

class SeekBarValueListener implements SeekBar.OnSeekBarChangeListener {
  final KeySettingPanel panel;
  private final TextView valueView;

  SeekBarValueListener(KeySettingPanel panel, TextView valueView) {
    this.panel = panel;
    this.valueView = valueView;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    valueView.setText(String.valueOf(progress));
    this.panel.guaProgress = progress;
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }
}
