/*
 * The plus button of the dialog's second bar. It raises that bar by one and, while the setting
 * layout is locked, mirrors the new progress onto the first bar.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

class DialogSecondPlusClickListener implements View.OnClickListener {
  final KeyMouseSettingDialog dialog;
  private final SeekBar bar;
  private final SeekBar linkedBar;

  DialogSecondPlusClickListener(KeyMouseSettingDialog dialog, SeekBar bar, SeekBar linkedBar) {
    this.dialog = dialog;
    this.bar = bar;
    this.linkedBar = linkedBar;
  }

  @Override
  public void onClick(View v) {
    // The click is ignored once progress equals getMax(), so repeated taps at the top change
    // nothing.
    if (bar.getProgress() < bar.getMax()) {
      bar.setProgress(bar.getProgress() + 1);
      if (dialog.settingLayout.getLocking()) {
        linkedBar.setProgress(bar.getProgress());
      }
    }
  }
}
