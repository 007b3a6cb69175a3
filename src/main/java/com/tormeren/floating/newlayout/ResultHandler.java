/*
 * Handles result messages for the key setting panel. Message 0 stops the action timer, refreshes
 * the display, sends code 111 to the callback handler, resets the macro controls, adopts a
 * KeyProfile carried in the message, shows its step count and sends the settings. Message 1 only
 * stops the timer; other codes are ignored.
 */
package com.tormeren.floating.newlayout;

import android.os.Handler;
import android.os.Message;

import com.tormeren.config.KeyProfile;
import com.tormeren.config2.AppConfig;
import com.game.motionelf.StringResourceIds;

class ResultHandler extends Handler {

    final KeySettingPanel thiz;

    ResultHandler(KeySettingPanel thiz) {
        this.thiz = thiz;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                thiz.stopActionTimer();
                thiz.show2();
                thiz.callbackHandler.sendEmptyMessage(111);
                thiz.resetMacroUi();
                // Without a KeyProfile payload the previous currentMacro is kept, and it must not
                // be null for the next line.
                if (msg.obj instanceof KeyProfile) {
                    thiz.currentMacro = (KeyProfile) msg.obj;
                }
                thiz.macroNumberText.setText(new StringBuilder(String.valueOf(thiz.currentMacro.steps.size()))
                        .append(AppConfig.appContext.getString(StringResourceIds.str_lib_text_355)).toString());
                thiz.sendSettings();
                break;
            case 1:
                thiz.stopActionTimer();
                break;
            default:
                break;
        }
    }
}
