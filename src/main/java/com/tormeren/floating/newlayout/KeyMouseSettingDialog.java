/*
 * Shows a full-screen overlay for setting two values with paired seek bars and reports the result
 * through a Handler. The constructor builds the views, wires each bar's listeners to the lock flag
 * held in an ExpandRelativeLayout, adds the window, and then applies any saved entry. OK sends
 * message 104 with a new type-3 ConfigEntryData holding both values; Cancel sends empty message
 * 105. Neither button removes the window, so the owner has to call dismiss.
 */
package com.tormeren.floating.newlayout;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormeren.config.ConfigEntryData;
import com.tormeren.floating.layout.TVRelativeLayout;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.Logger;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;
import com.game.motionelf.StringResourceIds;

import java.text.DecimalFormat;

public class KeyMouseSettingDialog implements View.OnClickListener {
    private TextView cancelButton;
    private Context context;
    private TVRelativeLayout container;
    /**
     * Holds the two values, their units and the lock flag shared by every bar listener. It is
     * package-private because those listener classes read it directly.
     */
    ExpandRelativeLayout settingLayout;
    private Handler handler;
    private TextView okButton;
    private TVRelativeLayout mouseView;
    private WindowManager windowManager;

    public KeyMouseSettingDialog(Context context, Handler handler, ConfigEntryData data, boolean isDefault) {
        this.context = context;
        this.handler = handler;
        buildViews();
        // This runs after buildViews because it looks up the seek bars and lock icon inside
        // settingLayout, which buildViews creates.
        applyInitialData(data, isDefault);
    }

    private void applyInitialData(ConfigEntryData data, boolean isDefault) {
        // A default entry keeps the built-in progress of 63 (value 64) on both bars. Saved values
        // sit one above progress, so sentyX 10 becomes progress 9.
        if (!isDefault) {
            Logger.log("CFGPropertyKey initData");
            // Equal X and Y start locked, otherwise unlocked. The lock is set before the progress,
            // so the bar listeners already see the right mode when the progress changes arrive.
            if (data.sentyX == data.sentyY) {
                this.settingLayout.setLocking(true);
                ((ImageView) this.settingLayout.findViewById(ResourceIds.iv_locking)).setBackgroundResource(R.drawable.floatingsetting_locking);
            } else {
                this.settingLayout.setLocking(false);
                ((ImageView) this.settingLayout.findViewById(ResourceIds.iv_locking)).setBackgroundResource(R.drawable.floatingsetting_notlocking);
            }
            ((SeekBar) this.settingLayout.findViewById(ResourceIds.seekbar_1)).setProgress(data.sentyX - 1);
            ((SeekBar) this.settingLayout.findViewById(ResourceIds.seekbar_2)).setProgress(data.sentyY - 1);
        }
    }

    private void buildViews() {
        // The outer view is what gets added to the window manager and removed again in dismiss.
        mouseView = (TVRelativeLayout) View.inflate(context, R.layout.service_floating_setting_key_mouse, null);
        cancelButton = (TextView) mouseView.findViewById(ResourceIds.tv_cancel);
        okButton = (TextView) mouseView.findViewById(ResourceIds.tv_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        container = (TVRelativeLayout) mouseView.findViewById(ResourceIds.layout_relativeLayout);
        // The settings body is inflated on its own and placed in the container, so the same tool
        // layout can carry this dialog's labels.
        settingLayout = (ExpandRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
        ((TextView) settingLayout.findViewById(ResourceIds.tv_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_142));
        ((TextView) settingLayout.findViewById(ResourceIds.tv_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_140));
        container.addView(settingLayout);
        ((TextView) settingLayout.findViewById(ResourceIds.desc)).setText(context.getString(StringResourceIds.str_lib_text_205));
        SeekBar bar1 = (SeekBar) settingLayout.findViewById(ResourceIds.seekbar_1);
        TextView value1Text = (TextView) settingLayout.findViewById(ResourceIds.value_1);
        Button minus1 = (Button) settingLayout.findViewById(ResourceIds.btn_minus_1);
        Button plus1 = (Button) settingLayout.findViewById(ResourceIds.btn_plus_1);
        SeekBar bar2 = (SeekBar) settingLayout.findViewById(ResourceIds.seekbar_2);
        TextView value2Text = (TextView) settingLayout.findViewById(ResourceIds.value_2);
        Button minus2 = (Button) settingLayout.findViewById(ResourceIds.btn_minus_2);
        Button plus2 = (Button) settingLayout.findViewById(ResourceIds.btn_plus_2);
        ImageView lockIcon = (ImageView) settingLayout.findViewById(ResourceIds.iv_locking);
        // Each bar's buttons and change listener get the other bar as their partner, so lock
        // mirroring works in both directions. The lock icon's listener flips the shared flag.
        plus1.setOnClickListener(new DialogPlusClickListener(this, bar1, bar2));
        minus1.setOnClickListener(new DialogMinusClickListener(this, bar1, bar2));
        bar1.setOnSeekBarChangeListener(new DialogValueSeekBarListener(this, value1Text, bar2));
        plus2.setOnClickListener(new DialogSecondPlusClickListener(this, bar2, bar1));
        minus2.setOnClickListener(new DialogSecondMinusClickListener(this, bar2, bar1));
        bar2.setOnSeekBarChangeListener(new DialogSecondValueSeekBarListener(this, value2Text, bar1));
        lockIcon.setOnClickListener(new DialogLockToggleListener(this, lockIcon, bar2, bar1));
        // Progress 0–126 maps to values 1–127 because every listener adds one.
        bar1.setMax(126);
        bar1.setProgress(63);
        settingLayout.setUnit_1(1.0f);
        bar2.setMax(126);
        bar2.setProgress(63);
        settingLayout.setUnit_2(1.0f);
        settingLayout.setLocking(true);
        // The text is recomputed here once the units are set. An exact unit of 1 prints an
        // integer, and any other unit prints two decimals.
        if (((double) settingLayout.getUnit_1()) == 1.0d) {
            value1Text.setText(String.valueOf(((int) settingLayout.getUnit_1()) * (bar1.getProgress() + 1)));
        } else {
            value1Text.setText(new DecimalFormat("##0.00").format((double) (((float) (bar1.getProgress() + 1)) * settingLayout.getUnit_1())));
        }
        if (((double) settingLayout.getUnit_2()) == 1.0d) {
            value2Text.setText(String.valueOf(((int) settingLayout.getUnit_2()) * (bar2.getProgress() + 1)));
        } else {
            value2Text.setText(new DecimalFormat("##0.00").format((double) (((float) (bar2.getProgress() + 1)) * settingLayout.getUnit_2())));
        }
        // All windows are added through this manager, and dismiss needs the same instance to
        // remove the overlay.
        windowManager = (WindowManager) context.getSystemService("window");
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // On Xiaomi devices and on SDK below 19 or from 25, TYPE_PHONE is used, or
        // TYPE_SYSTEM_ERROR on the named vivo models; all other devices use TYPE_TOAST.
        if (Build.MANUFACTURER.toLowerCase().contains("xiaomi") || Build.VERSION.SDK_INT < 19 || Build.VERSION.SDK_INT >= 25) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            if (AppHelper.isVivoX21OrY85()) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            }
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }
        // These flags keep the overlay from taking focus and let outside touches pass through.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.CENTER;
        // -1 is MATCH_PARENT, so the overlay covers the whole screen, and the translucent format
        // lets its transparent areas show what lies beneath.
        layoutParams.width = -1;
        layoutParams.height = -1;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // The window is added at the end of construction, so the dialog is visible as soon as it
        // is built.
        windowManager.addView(mouseView, layoutParams);
    }

    /**
     * This reads the values the listeners keep (progress plus one), not the bars, so the result
     * matches the last change the listeners handled.
     */
    private void submitResult() {
        ConfigEntryData data = new ConfigEntryData();
        data.type = 3;
        data.sentyX = settingLayout.getValue_1();
        data.sentyY = settingLayout.getValue_2();
        Message message = new Message();
        message.what = 104;
        message.obj = data;
        handler.sendMessage(message);
    }

    /**
     * Clearing both references makes any second call do nothing instead of removing the same view
     * twice.
     */
    public void dismiss() {
        if (mouseView != null) {
            mouseView.setVisibility(View.GONE);
            windowManager.removeView(mouseView);
            windowManager = null;
            mouseView = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity because this one listener serves both Cancel and OK.
        if (v == cancelButton) {
            handler.sendEmptyMessage(105);
        } else if (v == okButton) {
            submitResult();
        }
    }
}
