package com.game.motionelf.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached child views of one cloud-config row (SimpleConfigAdapter).
 */
class SimpleConfigHolder {

    View checkboxView;
    View httpView;
    View renameView;
    View deleteView;
    ImageView checkboxImageView;
    ImageView configModeView;
    ImageView httpImageView;
    TextView nameView;
}
