/*
 * Shows the floating menu tutorial as a full-screen overlay window. show must run first: it
 * inflates the layout, wires the three buttons to onClick and adds the window; showTutorial then
 * picks which panels are visible, and removeView detaches it. The buttons step from the use-select
 * panel to the strategy panel or send messages to the handler passed to show.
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

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.config2.EventReporter;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;
import com.game.motionelf.StringResourceIds;

public class TutorialGuideView implements View.OnClickListener {
    /**
     * Set by show and cleared by removeView.
     */
    public WindowManager windowManager = null;
    public Context context;
    private View rootView = null;
    private Handler handler = null;

    private View strategyGuideLayout = null;
    private Button strategyButton = null;
    private View knowButton = null;

    private View useSelectLayout = null;
    private TextView useSelectText = null;
    private View useSelectKnowButton = null;

    private View heroLayout = null;
    private View normalLayout = null;

    public TutorialGuideView(Context context) {
        this.context = context;
    }


    /**
     * Does nothing if never shown or already removed; afterwards showTutorial needs another show
     * call, since rootView is null.
     */
    public void removeView() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
            windowManager.removeView(rootView);
            rootView = null;
            windowManager = null;
        }
    }

    /**
     * Call after show, since it dereferences rootView and the panels show found. The game-specific
     * layout is chosen when FloatingConfig.mode starts with the package string below.
     */
    public void showTutorial(int tutorialType) {
        rootView.setVisibility(View.VISIBLE);
        if (FloatingConfig.mode.startsWith("com.tencent.tmgp.sgame")) {
            heroLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
        } else {
            heroLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
        }
        // Only type 0x02 opens the use-select panel and counts it; guideShown 0, 1 or 2 picks the
        // message, and any other value leaves the text unchanged.
        if (tutorialType == 0x02) {
            EventReporter.uploadGuideData("menuguidetotal");
            useSelectLayout.setVisibility(View.VISIBLE);
            if (AppSettings.guideShown == 0x00) {
                useSelectText.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_419));
            } else if (AppSettings.guideShown == 0x01) {
                useSelectText.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_420));
            } else if (AppSettings.guideShown == 0x02) {
                useSelectText.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_421));
            }
        }
    }

    public void show(Handler handler) {
        this.handler = handler;

        // Each call inflates a new view and overwrites rootView; a view from an earlier call stays
        // attached unless removeView ran first.
        rootView = View.inflate(context, R.layout.service_floating_selectmenu_tutorial, null);

        heroLayout = rootView.findViewById(ResourceIds.btn_hero_cfg_base);
        normalLayout = rootView.findViewById(ResourceIds.tv_normal_base);

        strategyGuideLayout = rootView.findViewById(ResourceIds.layout_guide_game_strategy);
        strategyButton = (Button) rootView.findViewById(ResourceIds.layout_guide_game_strategy_btn);
        strategyButton.setOnClickListener(this);
        knowButton = rootView.findViewById(ResourceIds.layout_guide_game_strategy_iknow);
        knowButton.setOnClickListener(this);

        useSelectLayout = rootView.findViewById(ResourceIds.layout_guide_use_select);
        useSelectText = (TextView) rootView.findViewById(ResourceIds.layout_guide_use_select_tv);
        useSelectKnowButton = rootView.findViewById(ResourceIds.layout_guide_use_select_iknow);
        useSelectKnowButton.setOnClickListener(this);

        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // 非小米且Android版本在API 19到24之间
        boolean isXiaoMi = Build.MANUFACTURER.toLowerCase().contains("xiaomi");
        // Example: API 22 on a device whose manufacturer string lacks the checked name gets
        // TYPE_TOAST with fullscreen flags; API 26, or the named manufacturer, gets TYPE_PHONE,
        // replaced by TYPE_SYSTEM_ERROR when the AppHelper model check matches.
        if (!isXiaoMi && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < 25) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            if (AppHelper.isVivoX21OrY85()) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            }
        }

        // The overlay never takes key focus, and touches outside its bounds pass to windows behind
        // it.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSPARENT;
        windowManager.addView(rootView, layoutParams);
    }

    /**
     * False before show and after removeView.
     */
    public boolean isShowing() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }


    @Override
    public void onClick(View v) {
        // Comparisons are by identity with the views found in show.
        if (v == useSelectKnowButton) {
            useSelectLayout.setVisibility(View.GONE);
            strategyGuideLayout.setVisibility(View.VISIBLE);
        } else if (v == strategyButton) {
            // handler is the one passed to show; message 21 comes from the strategy button and 2
            // from the acknowledge button, which also records the tutorial as shown with value
            // 0x01.
            handler.sendEmptyMessage(21);
        } else if (v == knowButton) {
            handler.sendEmptyMessage(2);
            AppHelper.setCommonTutorialShown(context, 0x01);
        }
    }
}
