/*
 * On click, moves a KeyMouseSettingDialog seek bar up one step. While the dialog's setting layout
 * is locked, it copies the new progress onto the paired bar.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

class DialogPlusClickListener implements View.OnClickListener {
  final KeyMouseSettingDialog dialog;
  private final SeekBar bar;
  private final SeekBar linkedBar;

  DialogPlusClickListener(KeyMouseSettingDialog dialog, SeekBar bar, SeekBar linkedBar) {
    this.dialog = dialog;
    this.bar = bar;
    this.linkedBar = linkedBar;
  }

  @Override
  public void onClick(View v) {
    // At the maximum the click is ignored; with the dialog's max of 126, progress stops at 126.
    if (bar.getProgress() < bar.getMax()) {
      bar.setProgress(bar.getProgress() + 1);
      if (dialog.settingLayout.getLocking()) {
        linkedBar.setProgress(bar.getProgress());
      }
    }
  }
}
