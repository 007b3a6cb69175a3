/*
 * Confirms the macro being edited on the key setting panel. It makes sure a KeyProfile exists and
 * rejects an empty macro with a toast while FloatingSettingConfig.macroKeyCount is 100. It then
 * replaces the panel's ActionTimer with one built from the macro, hides the panel and sends
 * message 110 to the callback handler.
 */
package com.tormeren.floating.newlayout;

import android.view.View;

import com.tormeren.config.KeyProfile;
import com.tormeren.config.MacroStep;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.game.motionelf.StringResourceIds;

class ConfirmClickListener implements View.OnClickListener {
  final KeySettingPanel panel;

  ConfirmClickListener(KeySettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    // Creating the profile here lets the step-count checks below run without a null check of their
    // own.
    if (panel.currentMacro == null) {
      panel.currentMacro = new KeyProfile();
    }
    if (FloatingSettingConfig.macroKeyCount == 100 && panel.currentMacro.steps.size() == 0) {
      AppHelper.showToast(AppConfig.appContext.getString(StringResourceIds.str_lib_text_295));
      return;
    }
    if (panel.currentMacro == null || panel.currentMacro.steps.size() != 0) {
      // The old timer is cancelled before it is replaced, so only the newest timer built from this
      // macro stays active.
      if (panel.actionTimer != null) {
        panel.actionTimer.cancel();
      }
      panel.actionTimer = new ActionTimer(panel.context, panel.uiHandler, panel.currentMacro);
    } else {
      // An empty macro (with the count not 100) is bound to the current key and given one default
      // MacroStep, so the timer never gets a macro with zero steps.
      panel.currentMacro.keyCode = panel.currentKeyId;
      MacroStep macroStep = new MacroStep();
      panel.currentMacro.steps.add(macroStep);
      if (panel.actionTimer != null) {
        panel.actionTimer.cancel();
      }
      panel.actionTimer = new ActionTimer(panel.context, panel.uiHandler, panel.currentMacro);
    }
    // The panel is hidden before message 110 is sent, so the handler runs with the panel already
    // closed.
    panel.hide();
    panel.callbackHandler.sendEmptyMessage(110);
  }
}
