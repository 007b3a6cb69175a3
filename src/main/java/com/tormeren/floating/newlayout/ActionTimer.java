/*
 * The constructor builds a full-screen translucent overlay window and adds one draggable icon per
 * saved step. stepButtons keeps the icons in the order they were added, and saving writes the
 * steps in that order. Each icon carries its step's settings as fields, which stepOf copies back
 * into MacroStep objects. Drags go through FloatingDragListener and replies from the step panel
 * through LayoutMessageHandler; both get this object and its package-visible fields. Neither save
 * nor cancel in the control panel removes the window: the owner must call cancel for that.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.motionelf.ColorRes;
import com.game.motionelf.R;
import com.game.motionelf.StringResourceIds;
import com.tormeren.config.KeyCodeUtil;
import com.tormeren.config.KeyProfile;
import com.tormeren.config.MacroStep;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.floating.layout.ScreenScale;
import com.tormeren.floating.layout.TVLinearLayout;
import com.tormeren.floating.layout.TVRelativeLayout;

import java.util.ArrayList;

/**
 * Full-screen overlay for recording a macro: each step is an icon placed where the step touches
 * the screen. Icons are dragged into place, a tap on a placed icon opens MacroSettingPanel for
 * that step, and the control panel adds a step, saves or cancels. The result goes to the handler
 * as message 0, with the macro when saved and no object when cancelled.
 */
public class ActionTimer implements View.OnClickListener {
    FloatingButton activeButton = null;
    FloatingButton editingButton = null;
    View controlPanel = null;
    View panelToggle = null;
    View horizontalGuide = null;
    View verticalGuide = null;
    float downRawX = 0.0f;
    float downRawY = 0.0f;
    float touchOffsetX = 0.0f;
    float touchOffsetY = 0.0f;
    long touchDownTime = 0;

    private Context context;
    private Handler handler;
    private KeyProfile macro;
    private WindowManager windowManager;
    private TVRelativeLayout rootLayout;
    private TextView addText;
    private TextView okText;
    private TextView cancelText;
    private MacroSettingPanel settingPanel = null;
    /**
     * Icons are only ever appended, so this order is the saved step order.
     */
    private ArrayList<FloatingButton> stepButtons = new ArrayList<>();
    /**
     * This one listener is set on every icon and is given this object, so touch state lives in the
     * package-visible fields above rather than in the listener.
     */
    private View.OnTouchListener dragListener = new FloatingDragListener(this);
    /**
     * Handed to MacroSettingPanel, so the panel's replies arrive through LayoutMessageHandler,
     * which holds this object.
     */
    Handler stepHandler = new LayoutMessageHandler(this);

    public ActionTimer(Context context, Handler handler, KeyProfile macro) {
        this.context = context;
        this.handler = handler;
        this.macro = macro;
        // The window must exist first, because createViews and addStepButton add their views to
        // rootLayout.
        createWindow();
        createViews();
        for (int i = 0; i < macro.steps.size(); i++) {
            addStepButton(macro.steps.get(i));
        }
    }

    private void createWindow() {
        rootLayout = new TVRelativeLayout(context);
        rootLayout.setBackgroundResource(ColorRes.transparent_black);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Picks TYPE_TOAST for API 19 to 24 when the manufacturer is not xiaomi. Otherwise it
        // picks TYPE_PHONE, or TYPE_SYSTEM_ERROR on devices that AppHelper.isVivoX21OrY85 matches.
        // For example, API 23 on another maker gives TYPE_TOAST, and API 26 gives TYPE_PHONE.
        if (!Build.MANUFACTURER.toLowerCase().contains("xiaomi") && Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 25) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
            if (AppHelper.isVivoX21OrY85()) {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
        }
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // The overlay never takes input focus, so key events keep going to the window behind it.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        windowManager.addView(rootLayout, params);
    }

    /**
     * Every label shares this click listener, and onClick tells them apart by comparing the view
     * with the returned one, so callers keep the return value. Size unit 0 is raw pixels scaled by
     * screenScale: at 1.5, text is 33 px and the label is 180 by 75.
     */
    private TextView addPanelText(LinearLayout panel, int textId) {
        TextView text = new TextView(context);
        text.setText(AppConfig.appContext.getString(textId));
        text.setTextColor(context.getResources().getColor(ColorRes.lib_color_11));
        text.setTextSize(0, 22.0f * ScreenScale.screenScale);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (120.0f * ScreenScale.screenScale), (int) (50.0f * ScreenScale.screenScale));
        text.setLayoutParams(params);
        panel.addView(text);
        return text;
    }

    private void createViews() {
        TVLinearLayout panel = new TVLinearLayout(context);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setBackgroundResource(ColorRes.lib_color_18);
        // -2 is WRAP_CONTENT for both sides. The panel sits centred at the top, 20 scaled pixels
        // down.
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(-2, -2);
        panelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        panelParams.topMargin = (int) (20.0f * ScreenScale.screenScale);
        panel.setLayoutParams(panelParams);
        addText = addPanelText(panel, R.string.str_macro_add_step);
        okText = addPanelText(panel, R.string.str_macro_save);
        cancelText = addPanelText(panel, R.string.str_editor_cancel);
        controlPanel = panel;
        rootLayout.addView(panel);

        // The minus icon matches the panel starting visible; onClick swaps it to plus when it
        // hides the panel.
        Button toggle = new Button(context);
        toggle.setBackgroundResource(R.drawable.x9_minus);
        RelativeLayout.LayoutParams toggleParams = new RelativeLayout.LayoutParams((int) (50.0f * ScreenScale.screenScale), (int) (50.0f * ScreenScale.screenScale));
        toggleParams.leftMargin = (int) (25.0f * ScreenScale.screenScale);
        toggleParams.topMargin = (int) (25.0f * ScreenScale.screenScale);
        toggle.setLayoutParams(toggleParams);
        toggle.setOnClickListener(this);
        panelToggle = toggle;
        rootLayout.addView(toggle);

        // These are hairline guides across the full width and the full height (-1 is
        // MATCH_PARENT). They are INVISIBLE rather than GONE, so they are still laid out while
        // hidden.
        horizontalGuide = new View(context);
        horizontalGuide.setBackgroundColor(context.getResources().getColor(ColorRes.lib_color_8));
        horizontalGuide.setLayoutParams(new RelativeLayout.LayoutParams(-1, (int) (1.0f * ScreenScale.screenScale)));
        horizontalGuide.setVisibility(View.INVISIBLE);
        rootLayout.addView(horizontalGuide);
        verticalGuide = new View(context);
        verticalGuide.setBackgroundColor(context.getResources().getColor(ColorRes.lib_color_8));
        verticalGuide.setLayoutParams(new RelativeLayout.LayoutParams((int) (1.0f * ScreenScale.screenScale), -1));
        verticalGuide.setVisibility(View.INVISIBLE);
        rootLayout.addView(verticalGuide);
    }

    /**
     * Places an icon for a step at the step's screen fractions; a new step has none and is placed
     * at the centre of the screen.
     */
    private void addStepButton(MacroStep step) {
        FloatingButton button = new FloatingButton(context);
        int size = (int) (45.0f * ScreenScale.screenScale);
        button.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        // Every step icon shows the macro's own key icon, not the step's next key.
        button.setBackgroundResource(KeyCodeUtil.getIcon(macro.keyCode));
        // Centres the icon on the stored fraction, and a value of 0 or less means 0.5. With a
        // width of 1920, x at 0.25 and size 45, setX gets 480 - 22 = 458, because size / 2 is
        // integer division.
        button.setX(ScreenScale.screenWidth * (step.x > 0 ? step.x : 0.5f) - size / 2);
        button.setY(ScreenScale.screenHeight * (step.y > 0 ? step.y : 0.5f) - size / 2);
        button.keyCode = step.nextVkey;
        button.type = step.type;
        button.waitTime = step.waitTime;
        button.duration = step.duration;
        button.angle = step.angle;
        button.range = step.range;
        button.radius = step.radius;
        button.jsLink = step.jsLink;
        // Type 0 marks the icon as reset, and onButtonTapped passes that flag on to the settings
        // panel.
        button.setReset(step.type == 0);
        button.setClickable(true);
        button.setOnTouchListener(dragListener);
        rootLayout.addView(button);
        stepButtons.add(button);
    }

    /**
     * A tap on a placed step opens its settings; a step with no settings yet opens as new.
     */
    void onButtonTapped(FloatingButton button) {
        // The panel gets a fresh copy built from the icon's fields, without position or next key.
        // Edits to that copy do not change the icon by themselves.
        MacroStep step = stepOf(button);
        String name = KeyCodeUtil.getKeyName(macro.keyCode);
        // The panel is built once and then reused: later taps show it again and load this step
        // into it. Only cancel destroys it.
        if (settingPanel != null) {
            settingPanel.show();
            settingPanel.applyConfig(step, name, button.getReset());
        } else {
            settingPanel = new MacroSettingPanel(context, stepHandler, step, name, button.getReset());
        }
    }

    /**
     * The step settings an icon carries.
     */
    private MacroStep stepOf(FloatingButton button) {
        // Returns a new object on each call. Its x, y and nextVkey stay at their defaults, and
        // saveSteps fills them where it needs them.
        MacroStep step = new MacroStep();
        step.type = button.type;
        step.waitTime = button.waitTime;
        step.duration = button.duration;
        step.angle = button.angle;
        step.range = button.range;
        step.radius = button.radius;
        step.jsLink = button.jsLink;
        return step;
    }

    /**
     * The steps in the order they were added, each at its icon's centre as screen fractions.
     */
    private void saveSteps() {
        // Rebuilds the list from scratch, so the icons are the only source of the saved steps.
        macro.steps.clear();
        for (int i = 0; i < stepButtons.size(); i++) {
            FloatingButton button = stepButtons.get(i);
            MacroStep step = stepOf(button);
            // Gives the icon centre as a fraction of the screen, the inverse of the placement in
            // addStepButton. With getX 458, width 45 and screen 1920: (458 + 22) / 1920 = 0.25.
            step.x = (button.getX() + button.getLayoutParams().width / 2) / ScreenScale.screenWidth;
            step.y = (button.getY() + button.getLayoutParams().height / 2) / ScreenScale.screenHeight;
            step.nextVkey = button.keyCode;
            // A step still at type 0 is saved as type 1, so no saved step has type 0.
            step.type = button.type == 0 ? 1 : button.type;
            macro.steps.add(step);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == panelToggle) {
            if (controlPanel.getVisibility() == View.VISIBLE) {
                controlPanel.setVisibility(View.GONE);
                panelToggle.setBackgroundResource(R.drawable.x9_plus);
            } else {
                controlPanel.setVisibility(View.VISIBLE);
                panelToggle.setBackgroundResource(R.drawable.x9_minus);
            }
        } else if (view == addText) {
            // All macros of the profile together hold at most 100 steps.
            if (FloatingSettingConfig.macroKeyCount - macro.steps.size() + stepButtons.size() >= 100) {
                // The count swaps this macro's saved steps for its current icons. With 98 counted,
                // 3 saved here and 5 icons, 98 - 3 + 5 = 100, so a sixth icon is refused.
                Toast.makeText(context, AppConfig.appContext.getString(StringResourceIds.str_lib_text_295), Toast.LENGTH_SHORT).show();
                return;
            }
            addStepButton(new MacroStep());
        } else if (view == okText) {
            // The macro passed to the constructor is changed in place before the message goes out,
            // so the receiver sees the new steps both in message.obj and through its own
            // reference.
            saveSteps();
            Message message = new Message();
            message.what = 0;
            message.obj = macro;
            handler.sendMessage(message);
        } else if (view == cancelText) {
            // Same what as a save, but with obj null; the receiver tells cancel from save by obj.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Removes the overlay and the step panel. Safe to call twice.
     */
    public void cancel() {
        if (settingPanel != null) {
            settingPanel.destroy();
            settingPanel = null;
        }
        // After this, rootLayout is null, so adding a step would fail: the instance is finished
        // once cancelled.
        if (rootLayout != null) {
            windowManager.removeView(rootLayout);
            rootLayout = null;
        }
    }
}
