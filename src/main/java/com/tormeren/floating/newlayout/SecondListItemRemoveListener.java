/*
 * Removes a tapped row from the panel's second list and shows add2Text again while the list holds
 * fewer than four entries.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.AdapterView;

import com.game.motionelf.ResourceIds;

class SecondListItemRemoveListener implements AdapterView.OnItemClickListener {
    final MouseSettingPanel panel;

    SecondListItemRemoveListener(MouseSettingPanel mouseSettingPanel) {
        panel = mouseSettingPanel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // Only a row whose iv_img icon is visible is removed; the loop removes the entry at the
        // tapped index and refreshes adapter2.
        if (view.findViewById(ResourceIds.iv_img).getVisibility() == View.VISIBLE) {
            for (int i = 0; i < panel.list2.size(); i++) {
                if (index == i) {
                    panel.list2.remove(i);
                    panel.adapter2.notifyDataSetChanged();
                }
            }
        }
        if (panel.list2.size() < 4) {
            panel.add2Text.setVisibility(View.VISIBLE);
        }

    }
}
