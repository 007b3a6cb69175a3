/*
 * Handles a click on a list row by recording it as the mode, highlighting the row and showing the
 * layout for it.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectListener implements AdapterView.OnItemClickListener {
    final JoystickSettingPanel parent;

    ItemSelectListener(JoystickSettingPanel panel) {
        this.parent = panel;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.parent.mode = position;
        this.parent.adapter.highlight(position);
        // Layouts are numbered from 1, so row 0 shows layout 1.
        this.parent.showLayout(1 + position);
    }
}
