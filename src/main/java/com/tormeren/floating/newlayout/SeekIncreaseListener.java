/*
 * Raises the panel's seek bar by one step on click, and does nothing once progress has reached the
 * bar's maximum.
 */
package com.tormeren.floating.newlayout;

import android.view.View;

class SeekIncreaseListener implements View.OnClickListener {

    final MouseSettingPanel panel;

    SeekIncreaseListener(MouseSettingPanel mouseSettingPanel) {
        panel = mouseSettingPanel;
    }

    @Override
    public void onClick(View v) {

        if (panel.seekBar.getProgress() < panel.seekBar.getMax()) {
            panel.seekBar.setProgress(panel.seekBar.getProgress() + 1);
        }

    }
}
