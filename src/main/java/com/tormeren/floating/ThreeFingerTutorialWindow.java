/*
 * Adds the three-finger tutorial as a full-width banner overlay at the top of the screen, with a
 * title chosen from the SystemCheck device type. create() inflates the layout, attaches
 * ThreeFingerTutorialTouchListener to the confirm button, sets the title, then builds the layout
 * params and adds the view. The listener posts message 1 to the handler passed to the constructor.
 * show(), hide() and destroy() act only while rootView is set, which is between create() and
 * destroy().
 */
package com.tormeren.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tormeren.config2.AppHelper;
import com.tormeren.config2.SystemCheck;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;
import com.game.motionelf.StringResourceIds;

public class ThreeFingerTutorialWindow {
    /**
     * Package access lets ThreeFingerTutorialTouchListener post to this handler directly.
     */
    Handler handler = null;
    private View rootView = null;
    public WindowManager windowManager = null;
    public Context context;

    public ThreeFingerTutorialWindow(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void create() {
        WindowManager.LayoutParams localLayoutParams;
        // Left empty when none of E, D or A matches, which gives a blank title.
        String text = "";
        this.windowManager = ((WindowManager) this.context.getSystemService("window"));
        this.rootView = View.inflate(this.context, R.layout.floating_tutorial_three_finger, null);
        ((Button) this.rootView.findViewById(ResourceIds.btn_confirm)).setOnTouchListener(new ThreeFingerTutorialTouchListener(this));
        TextView txt = (TextView) this.rootView.findViewById(ResourceIds.txt_title);
        // The order here is E, D, A, unlike the development tutorial's E, A, D. With both isTypeD
        // and isTypeA true, this window shows the D text.
        if (SystemCheck.isTypeE()) {
            text = this.context.getResources().getString(StringResourceIds.str_lib_text_172);
        }else if(SystemCheck.isTypeD())
            text = this.context.getResources().getString(StringResourceIds.str_lib_text_173);
        else if(SystemCheck.isTypeA())
            text = this.context.getResources().getString(StringResourceIds.str_lib_text_235);
        txt.setText(text);
        localLayoutParams = new WindowManager.LayoutParams();
        // TYPE_PHONE for SDK 25+ or isTypeE, otherwise TYPE_TOAST with the full-screen flags.
        if ((Build.VERSION.SDK_INT >= 25) || (SystemCheck.isTypeE())) {
            localLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            // Reached only on the TYPE_PHONE path. When it holds, TYPE_SYSTEM_ERROR and the
            // full-screen flags replace the plain phone type.
            if (AppHelper.isVivoX21OrY85()) {
                localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            }
        } else {
            localLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL keep the rest of the screen usable.
        localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        localLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the banner spans the screen width and is
        // as tall as its content.
        localLayoutParams.width = -1;
        localLayoutParams.height = -2;
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        localLayoutParams.format = PixelFormat.TRANSLUCENT;
        this.windowManager.addView(this.rootView, localLayoutParams);
    }

    public void show() {
        if (this.rootView != null) {
            this.rootView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (this.rootView != null) {
            this.rootView.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        if (this.rootView != null) {
            this.rootView.setVisibility(View.GONE);
            // Removal goes through the WindowManager stored by create(). Both fields are then
            // cleared, so another destroy() does nothing.
            this.windowManager.removeView(this.rootView);
            this.rootView = null;
            this.windowManager = null;
        }
    }
}
