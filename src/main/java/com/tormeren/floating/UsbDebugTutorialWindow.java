/*
 * Puts the USB debugging tutorial on screen as a full-width banner overlay pinned to the top,
 * titled according to the SystemCheck device type. create() inflates the layout and hooks the
 * confirm button to UsbDebugTutorialTouchListener, which posts message 1 to the handler given
 * here. It then sets the title and adds the view to the WindowManager. show() and hide() switch
 * visibility and destroy() removes the view; each does nothing until create() has set rootView.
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

public class UsbDebugTutorialWindow
{
    private View rootView = null;
    /**
     * Package access so UsbDebugTutorialTouchListener can post to this handler directly.
     */
    Handler handler = null;
    public  WindowManager windowManager = null;
    public  Context context;
    public  UsbDebugTutorialWindow(Context context, Handler handler)
    {
        this.context = context;
        this.handler = handler;
    }

    public void create()
    {
        String text = "";
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.rootView =  View.inflate(this.context, R.layout.floating_tutorial_usbdebug, null);
        Button confirmBtn = (Button)this.rootView.findViewById(ResourceIds.btn_confirm);
        confirmBtn.setOnTouchListener(new UsbDebugTutorialTouchListener(this));
        TextView txt = (TextView)rootView.findViewById(ResourceIds.txt_title);
        // isTypeE is tested before isTypeC. Unlike the other tutorials, a final else supplies a
        // default text, so the title is never left at its empty initial value.
        if(SystemCheck.isTypeE())
            text = this.context.getResources().getString(StringResourceIds.str_lib_text_147);
        else if(SystemCheck.isTypeC())
            text = this.context.getResources().getString(StringResourceIds.str_lib_text_148);
        else
            text = this.context.getResources().getString(StringResourceIds.str_lib_text_146);
        txt.setText(text);
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        // TYPE_PHONE on SDK 25+ or isTypeE, with the AppHelper device check switching to
        // TYPE_SYSTEM_ERROR. For example, SDK 22 without isTypeE gets TYPE_TOAST plus the
        // full-screen flags.
        if(Build.VERSION.SDK_INT >= 25 || SystemCheck.isTypeE())
        {
            localLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            if(AppHelper.isVivoX21OrY85())
            {
                localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            }
        }
        else
        {
            localLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }
        // Set on every path, so the banner never takes key focus and touches outside it go to the
        // windows below.
        localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        localLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        localLayoutParams.width = -1;
        localLayoutParams.height = -2;
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        // TRANSPARENT here, where the other top banners use TRANSLUCENT.
        localLayoutParams.format = PixelFormat.TRANSPARENT;
        windowManager.addView(rootView, localLayoutParams);
    }
    public void show()
    {
        if(rootView != null)
        {
            rootView.setVisibility(View.VISIBLE);
        }
    }
    public void hide()
    {
        if(rootView != null)
        {
            rootView.setVisibility(View.GONE);
        }
    }
    public void destroy()
    {
        if (rootView != null)
        {
            rootView.setVisibility(View.GONE);
            // removeView uses the manager saved by create(). Clearing both references makes repeat
            // destroy() calls no-ops.
            windowManager.removeView(rootView);
            rootView = null;
            windowManager = null;
        }
    }
}
