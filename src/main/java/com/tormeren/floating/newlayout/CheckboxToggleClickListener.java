/*
 * Toggles a checkbox image whose Boolean tag holds its checked state, and writes the opposite
 * number into value 3 of the layout stored under key 21: checking sets 0, unchecking sets 1.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.ImageView;

import com.game.motionelf.R;

class CheckboxToggleClickListener implements View.OnClickListener {

    final KeySettingPanel thiz;
    private final ImageView checkbox;

    CheckboxToggleClickListener(KeySettingPanel thiz, ImageView checkbox) {
        this.thiz = thiz;
        this.checkbox = checkbox;
    }

    @Override
    public void onClick(View v) {
        // The tag must already hold a Boolean; a missing tag fails on unboxing.
        if ((Boolean) checkbox.getTag()) {
            ((ExpandRelativeLayout) thiz.layoutMap.get(21)).setValue_3(1);
            checkbox.setTag(Boolean.valueOf(false));
            checkbox.setBackgroundResource(R.drawable.floatingsetting_checkbox_no);
        } else {
            ((ExpandRelativeLayout) thiz.layoutMap.get(21)).setValue_3(0);
            checkbox.setTag(Boolean.valueOf(true));
            checkbox.setBackgroundResource(R.drawable.floatingsetting_checkbox_yes);
        }
    }
}
