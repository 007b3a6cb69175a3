/*
 * Toggles the lock flag of a panel layout and swaps its icon. On locking, the bar first takes the
 * linked bar's progress, so both bars start equal before the lock's mirroring applies. Unlocking
 * leaves both progresses as they are.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.game.motionelf.R;

class LockToggleListener2 implements View.OnClickListener {
  final KeySettingPanel panel;
  private final ExpandRelativeLayout layout;
  private final ImageView lockIcon;
  private final SeekBar bar;
  private final SeekBar linkedBar;

  LockToggleListener2(KeySettingPanel panel, ExpandRelativeLayout layout, ImageView lockIcon, SeekBar bar, SeekBar linkedBar) {
    this.panel = panel;
    this.layout = layout;
    this.lockIcon = lockIcon;
    this.bar = bar;
    this.linkedBar = linkedBar;
  }

  @Override
  public void onClick(View v) {
    if (this.layout.getLocking()) {
      this.lockIcon.setBackgroundResource(R.drawable.floatingsetting_notlocking);
      layout.setLocking(false);
    } else {
      // The copy happens before setLocking(true), so both bars already match when the lock goes
      // on.
      bar.setProgress(linkedBar.getProgress());
      this.lockIcon.setBackgroundResource(R.drawable.floatingsetting_locking);
      layout.setLocking(true);
    }
  }
}
