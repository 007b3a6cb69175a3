/*
 * Shows or hides an expandable section on each click and swaps the arrow icon to match the new
 * state.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.ImageView;

import com.game.motionelf.R;

class ExpandToggleListener implements View.OnClickListener {
    final JoystickSettingPanel parent;
    private final View expandView;
    private final ImageView arrowIcon;

    ExpandToggleListener(JoystickSettingPanel panel, View expandView, ImageView arrowIcon) {
        this.parent = panel;
        this.expandView = expandView;
        this.arrowIcon = arrowIcon;
    }

    public void onClick(View view) {
        // Only GONE counts as collapsed, so a section that is INVISIBLE is treated as open: the
        // click sets it GONE and shows the down arrow.
        if (this.expandView.getVisibility() == View.GONE) {
            this.arrowIcon.setBackgroundResource(R.drawable.floatingsetting__icon_up);
            this.expandView.setVisibility(View.VISIBLE);
        } else {
            this.arrowIcon.setBackgroundResource(R.drawable.floatingsetting__icon_down);
            this.expandView.setVisibility(View.GONE);
        }
    }
}
