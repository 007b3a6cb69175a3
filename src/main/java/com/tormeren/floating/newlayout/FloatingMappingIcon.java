/*
 * Puts a transparent full-screen overlay window on top of the screen and fills it with one button
 * icon for each shown key mapping in the local config. Each icon is placed by scaling the entry's
 * fractional x and y by the stored screen size. The constructor attaches the window first, then
 * builds the icons and posts refreshTask on refreshHandler. show() measures the screen again from
 * the overlay's own size, reports the width to the owner's handler, rebuilds the icons and
 * broadcasts a UI refresh. destroy() removes the window, cancels refreshTask and resets
 * ScreenScale.
 */
package com.tormeren.floating.newlayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.motionelf.KeymappingUtils;
import com.tormeren.config.ConfigBundle;
import com.tormeren.config.ConfigEntryData;
import com.tormeren.config.ConfigItem;
import com.tormeren.config.ConfigStore;
import com.tormeren.config.KeyCodeUtil;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.config2.Logger;
import com.tormeren.floating.FloatingConfig;
import com.tormeren.floating.layout.ScreenScale;
import com.tormeren.floating.layout.TVRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class FloatingMappingIcon {

    private Context context;
    /**
     * Owner's handler, which show() sends the message with what 100 and the new screen width to.
     */
    Handler handler;
    TVRelativeLayout iconLayout;
    private WindowManager windowManager;

    /**
     * Delay in milliseconds before refreshTask first runs on refreshHandler.
     */
    int retryDelay=100;
    /**
     * Width snapshot taken at construction and updated in show() after the screen is measured
     * again.
     */
    int screenWidth = ScreenScale.screenWidth;
    /**
     * Posted once by the constructor and removed in destroy().
     */
    Runnable refreshTask = new ScreenSizeChecker(this);
    Handler refreshHandler = new IconRefreshHandler(this);

    public FloatingMappingIcon(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

        // Must run before refreshIcons(), because it creates the iconLayout that refreshIcons()
        // clears and fills.
        addToWindow();
        refreshIcons();

        Logger.debug("FloatingMappingIcon width=" + ScreenScale.screenWidth
                + ",height=" + ScreenScale.screenHeight + ",screen_scale=" + ScreenScale.screenScale);

        refreshHandler.postDelayed(refreshTask, retryDelay);
    }
    
    private void addToWindow() {
        iconLayout = new TVRelativeLayout(context);
        iconLayout.setBackgroundColor(Color.parseColor("#00000000"));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // Xiaomi devices, API levels below 19 and API 25 or above get a system-overlay window that
        // is not focusable and not touch-modal. Other levels get a toast window that also ignores
        // touches and lays out over the full screen.
        if (Build.MANUFACTURER.toLowerCase().contains("xiaomi") || Build.VERSION.SDK_INT < 19
                || Build.VERSION.SDK_INT >= 25) {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            wmParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            wmParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }
        // Covers the whole screen with a transparent window, so only the icons are visible.
        wmParams.gravity = Gravity.CENTER;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.format = PixelFormat.TRANSPARENT;
        windowManager.addView(iconLayout, wmParams);
    }

    /**
     * Rebuilds everything from scratch: it clears the layout, reads the bundle for
     * FloatingConfig.mode, takes the first item of the list for AppSettings.peripheralType (0, 1
     * or 2) and adds a button for each entry whose show flag is non-zero.
     */
    public void refreshIcons() {
        iconLayout.removeAllViews();
        ConfigBundle data = ConfigStore.getLocal(FloatingConfig.mode);

        // The do/while(false) lets the null check break straight to the end, which leaves the
        // layout empty.
        do {
            if(data==null){
                Logger.error("mappingicon CFGReadWriteCenter.getLocalCFGList  null");

                break;
            }
            List<ConfigEntryData> keyMappingList = new ArrayList<>();
            ConfigItem item=null;
            // Only the first item of the chosen list is used. An empty list, or any other
            // peripheral type, leaves keyMappingList empty, so no buttons are added.
            if (AppSettings.peripheralType == 0) {
                if(data.gamepadList.size()>0){
                    item = (ConfigItem) data.gamepadList.get(0);
                    keyMappingList.addAll(item.keys);
                }
            }else if (AppSettings.peripheralType == 1) {
                if(data.keydMosList.size()>0){
                    item = (ConfigItem) data.keydMosList.get(0);
                    keyMappingList.addAll(item.keys);
                }

            }else if (AppSettings.peripheralType == 2) {
                if(data.v1List.size()>0){
                    item = (ConfigItem) data.v1List.get(0);
                    keyMappingList.addAll(item.keys);
                }
            }

                for (int i = 0; i < keyMappingList.size(); ++i) {
                    if (keyMappingList.get(i).show != 0){
                        // Entries with key code 116 are never drawn, even when they are marked as
                        // shown.
                        if (keyMappingList.get(i).keyCode == 116) {
                            continue;
                        }
                        FloatingButton floatingButton = new FloatingButton(context);
                        // x and y are fractions of the screen. For example, x 0.25 on a 1920-wide
                        // screen places the button at 480 px.
                        floatingButton.setX(ScreenScale.screenWidth * ((ConfigEntryData)keyMappingList.get(i)).x);
                        floatingButton.setY(ScreenScale.screenHeight * ((ConfigEntryData)keyMappingList.get(i)).y);
                        floatingButton.setBackgroundResource(KeyCodeUtil.getIcon(((ConfigEntryData)keyMappingList.get(i)).keyCode));
                        floatingButton.setTag(200);
                        // Buttons are 45 units scaled by screenScale and cut to int. For example,
                        // a scale of 2.0 gives a 90 px square.
                        floatingButton.setLayoutParams(new RelativeLayout.LayoutParams((int)(45 * ScreenScale.screenScale), (int)(45 * ScreenScale.screenScale)));
                        int which_button = ((ConfigEntryData)keyMappingList.get(i)).keyCode;
                        // On an x86 emulator, or for any peripheral type other than 0, every shown
                        // entry is added. For type 0 the result depends on the device model code.
                        if (KeymappingUtils.isX86Emulator()) {
                            iconLayout.addView(floatingButton);
                        }else if (AppSettings.peripheralType == 0){
                            // Model code 3 adds everything. Codes 0 to 2 leave out the key codes
                            // listed below, and code 2 also drops 15, 18, 19 and 20.
                            if (AppHelper.getDeviceModelCode() == 3) {
                                iconLayout.addView(floatingButton);
                            }else if (AppHelper.getDeviceModelCode() == 0 || AppHelper.getDeviceModelCode() == 1 || AppHelper.getDeviceModelCode() == 2) {
                                if (which_button != 37 && which_button != 38 && which_button !=39
                                        && which_button != 40 && which_button !=41 && which_button != 42
                                        && which_button != 44 && which_button !=45 && which_button != 46
                                        && which_button != 47 && which_button !=48 && which_button != 49
                                        && which_button != 50 && which_button !=51 && which_button != 27
                                        && which_button != 28 && which_button !=35 && which_button != 36){
                                    if (AppHelper.getDeviceModelCode() == 2){
                                        if (which_button != 18 && which_button !=19 && which_button != 20 && which_button != 15){
                                            iconLayout.addView(floatingButton);
                                        }
                                    }else {
                                        iconLayout.addView(floatingButton);
                                    }
                                }
                            }
                            // Model code 4 has its own exclusion list, which keeps 27, 28, 35, 36,
                            // 37 and 38 visible. Model codes other than 0 to 4 add no buttons for
                            // type 0.
                            if (AppHelper.getDeviceModelCode() == 4) {
                                if (which_button != 39
                                        && which_button != 40 && which_button !=41
                                        && which_button != 42 && which_button !=44
                                        && which_button != 45 && which_button !=46
                                        && which_button != 47 && which_button != 48
                                        && which_button != 49 && which_button != 50
                                        && which_button != 51 && which_button !=18
                                        && which_button != 19 && which_button !=20
                                        && which_button != 15){
                                    iconLayout.addView(floatingButton);
                                }
                            }
                        }else {
                            iconLayout.addView(floatingButton);
                        }
                    }
                }
        }while(false);
    }

    /**
     * Also sets FloatingConfig.needRefresh to true when showing and to false when hiding.
     */
    public void toggleVisibility() {
        if (iconLayout.getVisibility() == View.INVISIBLE) {
            FloatingConfig.needRefresh = true;
            show();
        }else {
            FloatingConfig.needRefresh = false;
            hide();
        }
    }

    public void show() {
        if (iconLayout != null) {
            iconLayout.setVisibility(View.VISIBLE);
            Logger.debug("show TVConst_Floating.SCREEN_WIDTH_REAL=" + ScreenScale.screenWidth);
            Logger.debug("show FloatingMappingIcon width:" + iconLayout.getWidth());
            Logger.debug("show FloatingMappingIcon height:" + iconLayout.getHeight());

            // Stores the longer side as the width, so the screen size always reads as landscape.
            // For example, a layout measuring 1080x1920 gives width 1920 and height 1080.
            if (iconLayout.getWidth() > iconLayout.getHeight()) {
                ScreenScale.screenWidth = iconLayout.getWidth();
                ScreenScale.screenHeight = iconLayout.getHeight();
            } else {
                ScreenScale.screenWidth = iconLayout.getHeight();
                ScreenScale.screenHeight = iconLayout.getWidth();
            }

            Logger.debug("show TVConst_Floating.SCREEN_WIDTH_REAL=" + ScreenScale.screenWidth);

            // Reports the new width to the owner before the icons are rebuilt at the new size.
            Message msg = new Message();
            msg.what = 100;
            msg.arg1 = ScreenScale.screenWidth;
            handler.sendMessage(msg);

            screenWidth = ScreenScale.screenWidth;
            // Must come after ScreenScale is updated, so positions and sizes use the measured
            // screen.
            refreshIcons();

            // Asks receivers of keymapping_test_event to refresh their button UI.
            Intent Intent_floating = new Intent("keymapping_test_event");
            Intent_floating.putExtra("action", "refresh_button_ui");
            AppConfig.appContext.sendBroadcast(Intent_floating);
            ScreenScale.initMappingIconScale();
        }
    }

    public void hide() {
        if (iconLayout != null) {
            iconLayout.setVisibility(View.INVISIBLE);    
        }
    }
    
    /**
     * Detaches the window, stops the pending refreshTask and resets ScreenScale. The null check
     * makes a second call do nothing.
     */
    public void destroy() {
        if (iconLayout != null) {
            iconLayout.setVisibility(View.INVISIBLE);
            windowManager.removeView(iconLayout);
            windowManager = null;
            iconLayout = null;

            refreshHandler.removeCallbacks(refreshTask);

            ScreenScale.initScale();
        }
    }

}
