/*
 * Builds and manages a banner overlay for the common tutorial, added straight to the WindowManager
 * instead of being hosted in an activity. create() inflates the layout, wires the confirm button
 * to CommonTutorialTouchListener and adds the view; that listener posts message 1 to the handler
 * passed to the constructor. show() and hide() toggle visibility, and destroy() removes the view.
 * Those three check rootView, so before create() or after destroy() they do nothing. Calling
 * create() twice adds a second view and keeps a reference only to the newer one.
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

import com.tormeren.config2.AppHelper;
import com.tormeren.config2.SystemCheck;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;

public class CommonTutorialWindow {
    public static int shownCount = 0;
    /**
     * Package-private because CommonTutorialTouchListener reads it directly to post message 1.
     */
    Handler handler = null;
    private View rootView = null;
    public WindowManager windowManager = null;
    public Context context;

    public CommonTutorialWindow(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void create() {
        WindowManager.LayoutParams localLayoutParams;
        this.windowManager = ((WindowManager) this.context.getSystemService("window"));
        this.rootView = View.inflate(this.context, R.layout.floating_tutorial_common, null);
        ((Button) this.rootView.findViewById(ResourceIds.btn_confirm)).setOnTouchListener(new CommonTutorialTouchListener(this));
        localLayoutParams = new WindowManager.LayoutParams();
        // SDK 25 or later, or isTypeE, gives TYPE_PHONE. For example, SDK 23 without isTypeE falls
        // to TYPE_TOAST with the full-screen and in-screen layout flags.
        if ((Build.VERSION.SDK_INT >= 25) || (SystemCheck.isTypeE())) {
            localLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            // The AppHelper device check is reached only in this branch. It swaps in
            // TYPE_SYSTEM_ERROR with the full-screen flags only on SDK 25+ or isTypeE devices.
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
        // Set on every path. NOT_FOCUSABLE leaves key input with the app behind, and
        // NOT_TOUCH_MODAL passes touches outside the banner to the windows beneath it.
        localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        localLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        localLayoutParams.width = -1;
        localLayoutParams.height = -2;
        // With TOP|LEFT gravity, x and y of 0 pin the full-width banner to the top edge of the
        // screen.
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
            // The view is hidden first, then removed. Both references are cleared, so a second
            // destroy() is a no-op and create() must run again before show() has any effect.
            this.windowManager.removeView(this.rootView);
            this.rootView = null;
            this.windowManager = null;
        }
    }
}
