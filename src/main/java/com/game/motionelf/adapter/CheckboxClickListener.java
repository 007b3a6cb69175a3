/*
 * Toggles the checked flag of one CloudConfig row in a SimpleConfigAdapter and swaps the checkbox
 * image to match. It touches only the clicked view, so the list is not rebound. The position is
 * fixed when the adapter binds the row, and the adapter creates a fresh listener on each bind.
 */
package com.game.motionelf.adapter;

import android.view.View;
import android.widget.ImageView;

import com.game.motionelf.R;
import com.game.motionelf.model.CloudConfig;

class CheckboxClickListener implements View.OnClickListener{

    private final int position;
    final SimpleConfigAdapter owner;

    CheckboxClickListener(SimpleConfigAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ImageView checkboxImageView = (ImageView) v.findViewById(R.id.image_checkbox);
        if (((CloudConfig) owner.items.get(position)).isChecked()) {
            ((CloudConfig) owner.items.get(position)).setChecked(false);
            checkboxImageView.setBackgroundResource(R.drawable.user_icon_checkbox_no);
        } else {
            ((CloudConfig) owner.items.get(position)).setChecked(true);
            checkboxImageView.setBackgroundResource(R.drawable.user_icon_checkbox_yes_blue);
        }
    }

}
