/*
 * Stores the tapped position in the panel's cloudSelected field and asks cloudAdapter to highlight
 * that row. It then shows the desc of the ConfigItem at the same index of cloudEntries, so list
 * rows and entries share indexes.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.AdapterView;

import com.tormeren.config.ConfigItem;

/**
 * Selects a cloud profile: highlights its row and shows its description.
 */
class CloudItemClickListener implements AdapterView.OnItemClickListener {
    final ConfigImportWindow panel;

    CloudItemClickListener(ConfigImportWindow panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        panel.cloudSelected = position;
        panel.cloudAdapter.highlight(position);
        panel.descText.setText(((ConfigItem) panel.cloudEntries.get(position)).desc);
    }
}
