/*
 * Handles changes on a panel layout's second seek bar. It shows (progress + 1) × unit_2 and stores
 * progress plus one as value 2 in the layout found under this index in panel.layoutMap. While
 * locked, it mirrors the change onto the first bar and value 1.
 */
package com.tormeren.floating.newlayout;

import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

class SecondValueSeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final KeySettingPanel panel;
  private final ExpandRelativeLayout layout;
  private final TextView valueView;
  private final int index;
  private final SeekBar bar;

  SecondValueSeekBarListener(KeySettingPanel panel, ExpandRelativeLayout layout, TextView valueView, int index, SeekBar bar) {
    this.panel = panel;
    this.layout = layout;
    this.valueView = valueView;
    this.index = index;
    this.bar = bar;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // With unit 1.0, progress 9 shows "10"; with unit 0.25 the same progress shows "2.50".
    if (this.layout.getUnit_2() == 1.0f) {
      valueView.setText(String.valueOf(((int) this.layout.getUnit_2()) * (progress + 1)));
    } else {
      valueView.setText(new DecimalFormat("##0.00").format(this.layout.getUnit_2() * ((float) (progress + 1))));
    }
    ((ExpandRelativeLayout) panel.layoutMap.get(Integer.valueOf(this.index))).setValue_2(progress + 1);
    if (this.layout.getLocking()) {
      // When the progress differs, setting it on the first bar also fires that bar's change
      // listener, so its text follows.
      bar.setProgress(progress);
      ((ExpandRelativeLayout) panel.layoutMap.get(Integer.valueOf(this.index))).setValue_1(progress + 1);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }
}
