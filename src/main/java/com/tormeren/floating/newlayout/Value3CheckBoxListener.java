/*
 * Toggles a check box whose checked state is kept as a Boolean in its tag, and writes the third
 * value of the layout stored under 35: 17 when checked, 1 when cleared.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.ImageView;

import com.game.motionelf.R;

class Value3CheckBoxListener implements View.OnClickListener {
  final KeySettingPanel panel;
  private final ImageView checkBox;

  Value3CheckBoxListener(KeySettingPanel panel, ImageView checkBox) {
    this.panel = panel;
    this.checkBox = checkBox;
  }

  @Override
  public void onClick(View v) {
    // The tag has to hold a Boolean before the first click, because it is cast and unboxed to
    // choose the branch.
    if (((Boolean)this.checkBox.getTag()).booleanValue()) {
      ((ExpandRelativeLayout)panel.layoutMap.get(Integer.valueOf(35))).setValue_3(1);
      this.checkBox.setTag(Boolean.valueOf(false));
      this.checkBox.setBackgroundResource(R.drawable.floatingsetting_checkbox_no);
    } else {
      ((ExpandRelativeLayout)panel.layoutMap.get(Integer.valueOf(35))).setValue_3(17);
      this.checkBox.setTag(Boolean.valueOf(true));
      this.checkBox.setBackgroundResource(R.drawable.floatingsetting_checkbox_yes);
    }
  }
}
