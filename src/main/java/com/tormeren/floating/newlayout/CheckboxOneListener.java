/*
 * Click handler that toggles the first checkbox of a MouseSettingPanel between checked and
 * unchecked, keeping its Boolean tag and its background drawable in step.
 */
package com.tormeren.floating.newlayout;

import android.view.View;

import com.game.motionelf.R;

class CheckboxOneListener implements View.OnClickListener {
    final MouseSettingPanel panel;

     CheckboxOneListener(MouseSettingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold a Boolean, and the panel sets it to false before it attaches this
        // listener.
        if ((Boolean)panel.checkbox1.getTag()){
            panel.checkbox1.setTag(false);
            panel.checkbox1.setBackgroundResource(R.drawable.floatingsetting_checkbox_no);
        } else {
            panel.checkbox1.setTag(true);
            panel.checkbox1.setBackgroundResource(R.drawable.floatingsetting_checkbox_yes);
        }
    }
}
