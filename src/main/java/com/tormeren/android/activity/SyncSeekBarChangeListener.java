/*
 * Keeps a seek bar's label and its step buttons in line with its progress and, when the bar is
 * marked synced, copies the value to a key holder's bar. Bars with id 0 or 1 show a count and
 * higher ids a percentage. Each button turns gray at its end of the range.
 */
package com.tormeren.android.activity;

import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.game.motionelf.R;
import com.game.motionelf.model.KeySyncHolder;

class SyncSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final Activity_CJZC_Listen_Special specialActivity;

    private final SeekBar seekBar;

    private final TextView label;

    private final Button increaseButton;

    private final Button decreaseButton;

    SyncSeekBarChangeListener(final Activity_CJZC_Listen_Special specialActivity, final SeekBar seekBar, final TextView label, final Button increaseButton, final Button decreaseButton) {
        this.specialActivity = specialActivity;
        this.seekBar = seekBar;
        this.label = label;
        this.increaseButton = increaseButton;
        this.decreaseButton = decreaseButton;
    }

    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Ids below 2 show progress plus one, so 0..max reads 1..max+1; other ids show progress
        // plus 10 with a percent sign, so progress 0 reads "10%" and 90 reads "100%".
        if (this.seekBar.getId() < 2) {
            this.label.setText(String.valueOf(progress + 1));
        }
        else {
            this.label.setText(String.valueOf(String.valueOf(progress + 10)) + "%");
        }
        // Increase stays blue below max and turns gray at max; decrease stays blue above 0 and
        // turns gray at 0, matching the bounds in SeekBarIncrementListener and
        // SeekBarDecrementListener.
        if (this.seekBar.getProgress() < this.seekBar.getMax()) {
            this.increaseButton.setBackgroundResource(R.drawable.tormeren_btn_increase_blue);
        }
        else {
            this.increaseButton.setBackgroundResource(R.drawable.tormeren_btn_increase_gray);
        }
        if (this.seekBar.getProgress() > 0) {
            this.decreaseButton.setBackgroundResource(R.drawable.tormeren_btn_decrease_blue);
        }
        else {
            this.decreaseButton.setBackgroundResource(R.drawable.tormeren_btn_decrease_gray);
        }
        // The tag must hold a Boolean; when it is true, id 0 copies to firstHolderView's bar and
        // value text, id 1 copies to secondHolderView's, and other ids copy nothing.
        if ((boolean)this.seekBar.getTag()) {
            switch (this.seekBar.getId()) {
                case 0: {
                    ((KeySyncHolder)this.specialActivity.firstHolderView.getTag()).getSeekBar().setProgress(this.seekBar.getProgress());
                    ((KeySyncHolder)this.specialActivity.firstHolderView.getTag()).getValueText().setText(String.valueOf(progress + 1));
                    break;
                }
                case 1: {
                    ((KeySyncHolder)this.specialActivity.secondHolderView.getTag()).getSeekBar().setProgress(this.seekBar.getProgress());
                    ((KeySyncHolder)this.specialActivity.secondHolderView.getTag()).getValueText().setText(String.valueOf(progress + 1));
                    break;
                }
            }
        }
    }

    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    public void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
