/*
 * Lowers the panel's seek bar by one step on click, and does nothing when progress is already 0.
 */
package com.tormeren.floating.newlayout;

import android.view.View;

class SeekDecreaseListener implements View.OnClickListener {

    final MouseSettingPanel panel;

    SeekDecreaseListener(MouseSettingPanel mouseSettingPanel) {
        panel = mouseSettingPanel;
    }

    @Override
    public void onClick(View v) {
        if (panel.seekBar.getProgress() > 0) {
            panel.seekBar.setProgress(panel.seekBar.getProgress() - 1);
        }

    }
}
