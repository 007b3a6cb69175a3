/*
 * Flips the lock flag held by the dialog's settingLayout and swaps the lock icon to match. When it
 * locks, it copies linkedBar's progress into bar before setting the flag. The change listener that
 * setProgress fires therefore runs while the bars are still unlocked, and does not mirror the
 * value back.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.game.motionelf.R;

/**
 * Toggles the dialog's locking; on locking, bar first takes linkedBar's progress so both start out
 * equal.
 */
class DialogLockToggleListener implements View.OnClickListener {
  final KeyMouseSettingDialog dialog;
  private final ImageView lockIcon;
  private final SeekBar bar;
  private final SeekBar linkedBar;

  DialogLockToggleListener(KeyMouseSettingDialog dialog, ImageView lockIcon, SeekBar bar, SeekBar linkedBar) {
    this.dialog = dialog;
    this.lockIcon = lockIcon;
    this.bar = bar;
    this.linkedBar = linkedBar;
  }

  @Override
  public void onClick(View v) {
    if (dialog.settingLayout.getLocking()) {
      lockIcon.setBackgroundResource(R.drawable.floatingsetting_notlocking);
      dialog.settingLayout.setLocking(false);
    } else {
      // If the two progresses already match, setProgress fires no change event at all.
      bar.setProgress(linkedBar.getProgress());
      lockIcon.setBackgroundResource(R.drawable.floatingsetting_locking);
      dialog.settingLayout.setLocking(true);
    }
  }
}
