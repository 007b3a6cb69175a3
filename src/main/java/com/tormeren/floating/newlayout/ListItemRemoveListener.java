/*
 * Removes a tapped row from the panel's first list and shows its add text again while the list
 * holds fewer than four entries.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.AdapterView;

import com.game.motionelf.ResourceIds;

class ListItemRemoveListener implements AdapterView.OnItemClickListener {
    final MouseSettingPanel panel;

    ListItemRemoveListener(MouseSettingPanel mouseSettingPanel) {
        panel = mouseSettingPanel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // Only a row whose iv_img icon is visible is removed; the loop removes the entry at the
        // tapped index and refreshes adapter1.
        if (view.findViewById(ResourceIds.iv_img).getVisibility() == View.VISIBLE) {
            for (int i = 0; i < panel.list1.size(); i++) {
                if (index == i) {
                    panel.list1.remove(i);
                    panel.adapter1.notifyDataSetChanged();
                }
            }

        }
        if (panel.list1.size() < 4) {
            panel.add1Text.setVisibility(View.VISIBLE);
        }
    }
}
