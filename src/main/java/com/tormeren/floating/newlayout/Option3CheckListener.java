/*
 * Toggles a check box whose checked state is kept as a Boolean in its tag, and writes the matching
 * third value into the panel layout stored under this index: 4 when checked, 0 when cleared.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.ImageView;

import com.game.motionelf.R;

class Option3CheckListener implements View.OnClickListener {
  final KeySettingPanel panel;
  private final ImageView checkBox;
  private final int index;

  Option3CheckListener(KeySettingPanel panel, ImageView checkBox, int index) {
    this.panel = panel;
    this.checkBox = checkBox;
    this.index = index;
  }

  @Override
  public void onClick(View v) {
    // The tag has to hold a Boolean before the first click, because it is cast and unboxed to
    // choose the branch.
    if (((Boolean) this.checkBox.getTag()).booleanValue()) {
      ((ExpandRelativeLayout) panel.layoutMap.get(Integer.valueOf(this.index))).setValue_3(0);
      this.checkBox.setTag(Boolean.valueOf(false));
      this.checkBox.setBackgroundResource(R.drawable.floatingsetting_checkbox_no);
    } else {
      ((ExpandRelativeLayout) panel.layoutMap.get(Integer.valueOf(this.index))).setValue_3(4);
      this.checkBox.setTag(Boolean.valueOf(true));
      this.checkBox.setBackgroundResource(R.drawable.floatingsetting_checkbox_yes);
    }
  }
}
