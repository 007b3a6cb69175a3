package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

/**
 * Minus for the second bar, floored at 0; while the dialog is locked, the other bar copies its
 * value.
 */
class DialogSecondMinusClickListener implements View.OnClickListener {
  final KeyMouseSettingDialog dialog;
  private final SeekBar bar;
  private final SeekBar linkedBar;

  DialogSecondMinusClickListener(KeyMouseSettingDialog dialog, SeekBar bar, SeekBar linkedBar) {
    this.dialog = dialog;
    this.bar = bar;
    this.linkedBar = linkedBar;
  }

  @Override
  public void onClick(View v) {
    if (bar.getProgress() > 0) {
      bar.setProgress(bar.getProgress() - 1);
      if (dialog.settingLayout.getLocking()) {
        linkedBar.setProgress(bar.getProgress());
      }
    }
  }
}
