/*
 * Handles changes on a panel layout's first seek bar. It shows (progress + 1) × unit_1 and stores
 * progress plus one as value 1 in the layout found under this index in panel.layoutMap. While
 * locked, it mirrors the change onto the second bar and value 2.
 */
package com.tormeren.floating.newlayout;

import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

class ValueSeekBarListener3 implements SeekBar.OnSeekBarChangeListener {
  final KeySettingPanel panel;
  private final ExpandRelativeLayout layout;
  private final TextView valueView;
  private final int index;
  private final SeekBar bar;

  ValueSeekBarListener3(KeySettingPanel panel, ExpandRelativeLayout layout, TextView valueView, int index, SeekBar bar) {
    this.panel = panel;
    this.layout = layout;
    this.valueView = valueView;
    this.index = index;
    this.bar = bar;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // With unit 1.0, progress 63 shows "64"; with unit 0.5 the same progress shows "32.00".
    if (this.layout.getUnit_1() == 1.0f) {
      valueView.setText(String.valueOf(((int) this.layout.getUnit_1()) * (progress + 1)));
    } else {
      valueView.setText(new DecimalFormat("##0.00").format(this.layout.getUnit_1() * ((float) (progress + 1))));
    }
    ((ExpandRelativeLayout) panel.layoutMap.get(Integer.valueOf(this.index))).setValue_1(progress + 1);
    if (this.layout.getLocking()) {
      // When the progress differs, setting it on the second bar also fires that bar's change
      // listener, so its text follows.
      bar.setProgress(progress);
      ((ExpandRelativeLayout) panel.layoutMap.get(Integer.valueOf(this.index))).setValue_2(progress + 1);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }
}
