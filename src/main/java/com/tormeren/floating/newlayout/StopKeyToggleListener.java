/*
 * Toggles the macro's stop key using the layout stored under 51 in panel.layoutMap. If the stop
 * key value is hidden, it starts key capture by setting waitingForKey and showing waitClickView.
 * Otherwise it clears the key: the add label is restored, the value is hidden, and the current
 * macro gets cancelKeyCode 255 and an empty cancelKey.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.TextView;

import com.tormeren.config.KeyProfile;
import com.tormeren.config2.AppConfig;
import com.game.motionelf.ResourceIds;
import com.game.motionelf.StringResourceIds;

class StopKeyToggleListener implements View.OnClickListener {
  final KeySettingPanel panel;

  StopKeyToggleListener(KeySettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    // The value view's visibility serves as the state flag: GONE means no stop key is set yet.
    if (((TextView) ((ExpandRelativeLayout) panel.layoutMap.get(Integer.valueOf(51))).findViewById(ResourceIds.value_stop_key)).getVisibility() == View.GONE) {
      panel.waitingForKey = true;
      panel.waitClickView.setVisibility(View.VISIBLE);
      return;
    }
    ((TextView) ((ExpandRelativeLayout)panel.layoutMap.get(Integer.valueOf(51))).findViewById(ResourceIds.add_stop_key)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_319));
    ((TextView) ((ExpandRelativeLayout)panel.layoutMap.get(Integer.valueOf(51))).findViewById(ResourceIds.value_stop_key)).setVisibility(View.GONE);
    // The macro is created here if needed, so clearing works even before any macro exists.
    if (panel.currentMacro == null) {
      panel.currentMacro = new KeyProfile();
    }
    panel.currentMacro.cancelKeyCode = 255;
    panel.currentMacro.cancelKey = "";
  }
}
