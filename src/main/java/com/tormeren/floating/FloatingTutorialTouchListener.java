/*
 * Handles the floating tutorial's confirm button. On ACTION_DOWN only, it reports event 100, asks
 * the window to confirm, and also reports event 123 when SystemCheck.usbDebugEnabled is set.
 */
package com.tormeren.floating;

import android.view.MotionEvent;
import android.view.View;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.EventReporter;
import com.tormeren.config2.SystemCheck;
import com.game.motionelf.StringResourceIds;

class FloatingTutorialTouchListener implements View.OnTouchListener {
    final FloatingTutorialWindow owner;

    FloatingTutorialTouchListener(FloatingTutorialWindow owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // 0 is ACTION_DOWN, so one tap triggers this block once. Returning false leaves the
        // button's own touch handling running.
        if (event.getAction() == 0) {
            EventReporter.reportEvent(100, AppConfig.appContext.getString(StringResourceIds.str_lib_text_275));
            this.owner.onConfirm(view);
            if (SystemCheck.usbDebugEnabled) {
                EventReporter.reportEvent(123, AppConfig.appContext.getString(StringResourceIds.str_lib_text_275));
            }
        }
        return false;
    }
}
