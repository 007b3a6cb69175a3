/*
 * Turns ConfigStore.saveProfile results for SaveAsDialog into messages for the dialog's caller.
 */
package com.tormeren.floating.newlayout;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tormeren.config2.AppConfig;
import com.tormeren.floating.FloatingConfig;
import com.game.motionelf.StringResourceIds;

class SaveAsHandler extends Handler {
    final SaveAsDialog parent;

    SaveAsHandler(SaveAsDialog dialog) {
        this.parent = dialog;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                return;
            case 0:
                // On what 0, config listeners are notified. The caller then gets 0 if the cover is
                // hidden, or 1 if a prompt is still shown, as after confirming an overwrite.
                FloatingConfig.notifyConfigChanged();
                if (this.parent.coverView.getVisibility() == View.GONE) {
                    this.parent.callback.sendEmptyMessage(0);
                    return;
                }
                this.parent.callback.sendEmptyMessage(1);
                return;
            case 1:
                // Duration 0 is Toast.LENGTH_SHORT; this case sends nothing to the caller.
                Toast.makeText(this.parent.context, AppConfig.appContext.getString(StringResourceIds.str_lib_text_305), 0).show();
                return;
        }
    }
}
