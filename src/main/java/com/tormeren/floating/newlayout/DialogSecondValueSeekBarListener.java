/*
 * Handles changes of the second slider. It shows progress + 1 scaled by unit_2 and stores progress
 * + 1 as value_2, so progress 0 stores 1. While locked, it also sets the bar it was given to the
 * same progress and stores the same value as value_1.
 */
package com.tormeren.floating.newlayout;

import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Writes value_2 as progress + 1 and shows it scaled by unit_2; while locked, also drives the
 * other bar and value_1.
 */
class DialogSecondValueSeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final KeyMouseSettingDialog dialog;
  private final TextView valueView;
  private final SeekBar bar;

  DialogSecondValueSeekBarListener(KeyMouseSettingDialog dialog, TextView valueView, SeekBar bar) {
    this.dialog = dialog;
    this.valueView = valueView;
    this.bar = bar;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // A unit of exactly 1 shows a whole number, and any other unit shows two decimals. For
    // example, unit 1 at progress 0 shows 1, and unit 0.5 at progress 3 shows 2.00.
    if (this.dialog.settingLayout.getUnit_2() == 1.0f) {
      valueView.setText(String.valueOf(((int) this.dialog.settingLayout.getUnit_2()) * (progress + 1)));
    } else {
      valueView.setText(new DecimalFormat("##0.00").format(this.dialog.settingLayout.getUnit_2() * ((float) (progress + 1))));
    }
    this.dialog.settingLayout.setValue_2(progress + 1);
    if (this.dialog.settingLayout.getLocking()) {
      // Setting the other bar fires that bar's own change listener whenever the value differs.
      bar.setProgress(progress);
      this.dialog.settingLayout.setValue_1(progress + 1);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }
}
