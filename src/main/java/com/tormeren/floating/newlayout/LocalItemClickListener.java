package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.AdapterView;

import com.tormeren.config.ConfigItem;

/**
 * Selects a local profile: highlights its row and shows its description. A legacy file has no
 * stored profile, so it shows no description.
 */
class LocalItemClickListener implements AdapterView.OnItemClickListener {
    final ConfigImportWindow panel;

    LocalItemClickListener(ConfigImportWindow panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        panel.localSelected = position;
        panel.localAdapter.highlight(position);
        // Rows past localEntries are the legacy files, listed after the stored profiles.
        if (position < panel.localEntries.size()) {
            panel.descText.setText(((ConfigItem) panel.localEntries.get(position)).desc);
        } else {
            // Cleared so that the previous row's description does not stay.
            panel.descText.setText("");
        }
    }
}
