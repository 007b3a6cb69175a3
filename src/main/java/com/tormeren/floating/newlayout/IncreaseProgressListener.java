/*
 * Click handler that moves one seek bar up a single step, stopping at the bar's maximum.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

class IncreaseProgressListener implements View.OnClickListener {

	final FloatingSettingPanel owner;
	private final SeekBar seekBar;

	IncreaseProgressListener(FloatingSettingPanel owner, SeekBar sb) {
		this.owner = owner;
		this.seekBar = sb;
	}

	@Override
	public void onClick(View v) {

		// Bounded by getMax, so repeated clicks stop at the top; setProgress then notifies the
		// bar's change listener.
		if (seekBar.getProgress() < seekBar.getMax()) {
			seekBar.setProgress(seekBar.getProgress() + 1);
		}
	}
}
