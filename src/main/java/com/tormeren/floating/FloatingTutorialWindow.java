/*
 * Covers the screen with a transparent, centered overlay for the floating tutorial. create()
 * inflates the layout, attaches FloatingTutorialTouchListener to the confirm button and adds the
 * view. That listener calls onConfirm(), which posts message 1 to the handler given to the
 * constructor. show() and hide() toggle visibility and destroy() removes the view; all three do
 * nothing until create() has run.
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
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;

public class FloatingTutorialWindow 
{
    private View rootView = null;
    private Button confirmButton = null;
    private Handler handler = null;
    public  WindowManager windowManager = null;
    public  Context context;
    public  FloatingTutorialWindow(Context context, Handler handler)
    {
        this.context = context;
        this.handler = handler;
    }
    public void hide()
    {
        if(rootView != null)
        {
            rootView.setVisibility(View.GONE);
        }
    }
    /**
     * Has no rootView check, so it posts message 1 even after destroy(). The handler passed to the
     * constructor must be non-null.
     */
    public void onConfirm(View view)
    {
        handler.sendEmptyMessage(1);
    }
    public void show()
    {
        if(rootView != null)
        {
            rootView.setVisibility(View.VISIBLE);
        }
    }
    public void create()
    {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootView =  View.inflate(context, R.layout.floating_tutorial_floating, null);
        confirmButton = (Button)rootView.findViewById(ResourceIds.btn_confirm);
        confirmButton.setOnTouchListener(new FloatingTutorialTouchListener(this));
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        // The window type rule here differs from the banner tutorials. A manufacturer name match
        // (lower-cased, contains), SDK below 19, or SDK 25 and up gives TYPE_PHONE. For example,
        // SDK 21 on any other maker takes TYPE_TOAST.
        if (android.os.Build.MANUFACTURER.toLowerCase().contains("xiaomi")
                || android.os.Build.VERSION.SDK_INT < 19
                || android.os.Build.VERSION.SDK_INT >= 25) {
            localLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            // Applies only within the TYPE_PHONE branch, replacing it with TYPE_SYSTEM_ERROR plus
            // the full-screen flags.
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
        localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Unlike the banner tutorials, both dimensions are MATCH_PARENT. The window therefore
        // covers the whole screen and receives the touches within it.
        localLayoutParams.gravity = Gravity.CENTER;
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.format = PixelFormat.TRANSPARENT;
        windowManager.addView(rootView, localLayoutParams);
    }
    public void destroy()
    {
        if (rootView != null)
        {
            rootView.setVisibility(View.GONE);
            // Removal uses the WindowManager saved by create(). Clearing both fields makes repeat
            // calls no-ops.
            windowManager.removeView(rootView);
            rootView = null;
            windowManager = null;
        }
    }
}
