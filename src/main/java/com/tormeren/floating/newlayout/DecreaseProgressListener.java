/*
 * Click handler that moves one seek bar down a single step, stopping at zero.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

class DecreaseProgressListener implements View.OnClickListener {

	final FloatingSettingPanel owner;
	private final SeekBar seekBar;

	DecreaseProgressListener(FloatingSettingPanel owner, SeekBar sb) {
		this.owner = owner;
		this.seekBar = sb;
	}

	@Override
	public void onClick(View v) {

		// The check keeps progress from going below 0; setProgress then notifies the bar's own
		// change listener, which refreshes its label.
		if (seekBar.getProgress() > 0) {
			seekBar.setProgress(seekBar.getProgress() - 1);
		}
	}
}
