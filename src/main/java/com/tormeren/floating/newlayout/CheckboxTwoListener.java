/*
 * Click handler that toggles the second checkbox of a MouseSettingPanel between checked and
 * unchecked, keeping its Boolean tag and its background drawable in step.
 */
package com.tormeren.floating.newlayout;

import android.view.View;

import com.game.motionelf.R;

class CheckboxTwoListener implements View.OnClickListener {
    final MouseSettingPanel panel;

     CheckboxTwoListener(MouseSettingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold a Boolean, and the panel sets it to false before it attaches this
        // listener.
        if ((Boolean)panel.checkbox2.getTag()){
            panel.checkbox2.setTag(false);
            panel.checkbox2.setBackgroundResource(R.drawable.floatingsetting_checkbox_no);
        } else {
            panel.checkbox2.setTag(true);
            panel.checkbox2.setBackgroundResource(R.drawable.floatingsetting_checkbox_yes);
        }
    }
}
