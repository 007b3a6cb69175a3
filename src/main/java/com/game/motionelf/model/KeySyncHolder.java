package com.game.motionelf.model;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The views of one key's sensitivity row, kept in the row's tag: its seek bar, its value text and
 * whether it follows the other row.
 */
public class KeySyncHolder {

    private final SeekBar seekBar;
    private final TextView valueText;

    public KeySyncHolder(SeekBar seekBar, TextView valueText) {
        this.seekBar = seekBar;
        this.valueText = valueText;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public TextView getValueText() {
        return valueText;
    }

    public void setSynced(boolean synced) {
        // SyncSeekBarChangeListener reads the sync state from the seek bar's tag
        seekBar.setTag(synced);
    }
}
