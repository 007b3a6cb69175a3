/*
 * Builds and manages a full-screen overlay menu that is added directly to the window manager of
 * the given Context. addToWindow must run first: it inflates the layout, fills the view fields,
 * adds the view, then binds each button to a listener that sends codes through the handler passed
 * in. Until then show, hide and the countdown methods do nothing, because menuView is null.
 * Visibility is driven by toggle, open, dismiss and concealMenu. An auto-dismiss counter,
 * hideCountdown, is armed by startCountdown and stepped by tickCountdown, and clicks are reported
 * to an analytics agent through reportMenuEvent.
 */
package com.tormeren.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;
import com.game.motionelf.StringResourceIds;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class FloatingMenu {
    View menuView;
    public Button editConfigButton;
    boolean enabled;
    public Button heroConfigButton;
    public Button importButton;
    /**
     * Number of tickCountdown calls left before the menu closes itself; zero means no countdown is
     * running.
     */
    public int hideCountdown;
    public Context context;
    boolean dismissable;
    View helpLayout;
    /**
     * Handler given to bindListeners; every click listener sends its codes through it and does
     * nothing while it is null.
     */
    Handler messageHandler;
    public Button moreGameButton;
    public TextView normalText;
    boolean opened;
    /**
     * Handler built in the constructor, separate from messageHandler, which is the one the click
     * listeners use.
     */
    public Handler handler;
    public View rootLayout;
    public Button showHideButton;
    public Button strategyButton;
    TextView toastText;
    /**
     * Set in addToWindow and cleared together with menuView in removeFromWindow, so addToWindow
     * must run again before the menu can be reused.
     */
    private WindowManager windowManager;
    boolean locked;
    boolean suspended;

    public FloatingMenu(Context context) {
        this.hideCountdown = 0;
        this.enabled = true;
        this.dismissable = true;
        this.locked = false;
        this.opened = false;
        this.suspended = false;
        this.context = null;
        this.helpLayout = null;
        this.messageHandler = null;
        this.handler = new MenuMessageHandler(this);
        this.toastText = null;
        this.context = context;
    }

    /**
     * Maps click types 0 to 6 to a localized label stored under the key "Type" and sends it as a
     * "MenuFloating" event; any other value gets the default label. AppConfig.appContext must
     * already be set.
     */
    void reportMenuEvent(int type) {
        HashMap<String, String> hash = new HashMap();
        switch (type) {
            case 0:
                hash.put("Type", AppConfig.appContext.getString(StringResourceIds.str_lib_text_114));
                break;
            case 1:
                hash.put("Type", AppConfig.appContext.getString(StringResourceIds.str_lib_text_118));
                break;
            case 2:
                hash.put("Type", AppConfig.appContext.getString(StringResourceIds.str_lib_text_119));
                break;
            case 3:
                hash.put("Type", AppConfig.appContext.getString(StringResourceIds.str_lib_text_274));
                break;
            case 4:
                hash.put("Type", AppConfig.appContext.getString(StringResourceIds.str_lib_text_116));
                break;
            case 5:
                hash.put("Type", AppConfig.appContext.getString(StringResourceIds.str_lib_text_112));
                break;
            case 6:
                hash.put("Type", AppConfig.appContext.getString(StringResourceIds.str_lib_text_115));
                break;
            default:
                hash.put("Type", AppConfig.appContext.getString(StringResourceIds.str_lib_text_47));
                break;
        }
        MobclickAgent.onEvent(this.context, "MenuFloating", hash);
    }

    private void notifyShown() {
    }

    /**
     * Has no effect before addToWindow. When FloatingConfig.mode starts with the given package
     * prefix, the hero-config button replaces the normal text; otherwise the text shows and the
     * button is gone. The strategy button is visible in both cases, and mode must not be null.
     */
    public void show() {
        if (this.menuView != null) {
            this.menuView.setVisibility(View.VISIBLE);
            if (FloatingConfig.mode.startsWith("com.tencent.tmgp.sgame")) {
                this.heroConfigButton.setVisibility(View.VISIBLE);
                this.normalText.setVisibility(View.GONE);
                this.strategyButton.setVisibility(View.VISIBLE);
                return;
            }
            this.heroConfigButton.setVisibility(View.GONE);
            this.normalText.setVisibility(View.VISIBLE);
            this.strategyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates every view field the other methods use, so it must run before them; the layout must
     * contain all these ids or bindListeners fails on a null button.
     */
    public void addToWindow(Handler handler) {
        this.menuView = View.inflate(this.context, R.layout.service_floating_selectmenu, null);
        this.helpLayout = this.menuView.findViewById(ResourceIds.layout_help);
        this.toastText = (TextView) this.menuView.findViewById(ResourceIds.tv_toast);
        this.rootLayout = this.menuView.findViewById(ResourceIds.layout_root);
        this.strategyButton = (Button) this.menuView.findViewById(ResourceIds.btn_strategy);
        this.moreGameButton = (Button) this.menuView.findViewById(ResourceIds.btn_more_game);
        this.showHideButton = (Button) this.menuView.findViewById(ResourceIds.btn_show_hide_config);
        this.editConfigButton = (Button) this.menuView.findViewById(ResourceIds.btn_edit_config);
        this.importButton = (Button) this.menuView.findViewById(ResourceIds.btn_import);
        this.heroConfigButton = (Button) this.menuView.findViewById(ResourceIds.btn_hero_config);
        this.normalText = (TextView) this.menuView.findViewById(ResourceIds.tv_normal);
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        LayoutParams params = new LayoutParams();
        // The toast type is used only on non-Xiaomi devices with API 19 to 24.
        if (android.os.Build.MANUFACTURER.toLowerCase().contains("xiaomi") || Build.VERSION.SDK_INT < 19 || Build.VERSION.SDK_INT >= 25) {
            // The phone overlay type is used when the manufacturer check matches or the API level
            // is outside 19 to 24. The AppHelper device check then switches it to the system-error
            // type with full-screen, in-screen layout.
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
            if (AppHelper.isVivoX21OrY85()) {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            }
        } else {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }
        // The menu never takes key focus from the game.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Not-touch-modal sends touches outside the view's bounds to the windows below instead of
        // holding them in the menu.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // MATCH_PARENT in both directions (-1).
        params.gravity = Gravity.CENTER;
        params.width = -1;
        params.height = -1;
        params.format = PixelFormat.TRANSLUCENT;
        this.windowManager.addView(this.menuView, params);
        bindListeners(handler);
    }

    public void hide() {
        if (this.menuView != null) {
            this.menuView.setVisibility(View.GONE);
        }
    }

    /**
     * The handler is stored first so the listeners created next can see it. The root layout gets
     * the close listener, which covers clicks that land on the backdrop rather than on a button.
     */
    public void bindListeners(Handler handler) {
        this.messageHandler = handler;
        this.editConfigButton.setOnClickListener(new EditConfigClickListener(this));
        this.strategyButton.setOnClickListener(new MenuStrategyClickListener(this));
        this.showHideButton.setOnClickListener(new ShowHideClickListener(this));
        this.moreGameButton.setOnClickListener(new StartClickListener(this));
        this.heroConfigButton.setOnClickListener(new ToolbarClickListener(this));
        this.importButton.setOnClickListener(new SettingsClickListener(this));
        this.rootLayout.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Only VISIBLE counts, so a menu hidden by concealMenu (INVISIBLE) or dismiss (GONE) reports
     * false.
     */
    public boolean isShowing() {
        return this.menuView != null && this.menuView.getVisibility() == View.VISIBLE;
    }

    public void removeFromWindow() {
        if (this.menuView != null) {
            this.menuView.setVisibility(View.GONE);
            // removeView needs the same window manager that added the view. Clearing both
            // references afterwards turns later show, hide and countdown calls into no-ops.
            this.windowManager.removeView(this.menuView);
            this.windowManager = null;
            this.menuView = null;
        }
    }

    /**
     * Steps the counter once per call and returns true only on the call that brings it to zero
     * while the menu is visible, after dismissing it and refreshing the mapping icon. Example:
     * after startCountdown sets 6, five calls return false and the sixth closes the menu. If the
     * menu was hidden in between, the counter still runs out but nothing is dismissed.
     */
    public boolean tickCountdown() {
        if (this.hideCountdown <= 0) {
            return false;
        }
        this.hideCountdown--;
        if (this.hideCountdown != 0 || this.menuView == null || this.menuView.getVisibility() != View.VISIBLE) {
            return false;
        }
        dismiss();
        if (FloatingWindow.instance != null) {
            FloatingWindow.instance.refreshMappingIcon();
        }
        return true;
    }

    /**
     * Does nothing while enabled is false. Otherwise it flips between open and dismissed according
     * to isShowing, hiding the mapping icon while the menu is open and refreshing it when the menu
     * closes. Either way any running countdown is cancelled.
     */
    public void toggle() {
        if (this.enabled) {
            if (isShowing()) {
                dismiss();
                if (FloatingWindow.instance != null) {
                    FloatingWindow.instance.refreshMappingIcon();
                }
            } else {
                open();
                if (FloatingWindow.instance != null) {
                    FloatingWindow.instance.hideMappingIcon();
                }
            }
            this.hideCountdown = 0;
        }
    }

    /**
     * Gives six tickCountdown calls before auto-dismiss, and is ignored before addToWindow so the
     * counter never runs without a view.
     */
    public void startCountdown() {
        if (this.menuView != null) {
            this.hideCountdown = 6;
        }
    }

    /**
     * Clears the counter so a menu the user opened is not closed by an earlier startCountdown.
     */
    public void open() {
        if (this.enabled) {
            this.hideCountdown = 0;
            show();
            notifyShown();
        }
    }

    /**
     * Blocked while enabled is false, and uses GONE, unlike concealMenu.
     */
    public void dismiss() {
        if (this.enabled && this.menuView != null) {
            this.hideCountdown = 0;
            this.menuView.setVisibility(View.GONE);
        }
    }

    /**
     * Works even when enabled is false and uses INVISIBLE, so isShowing turns false while the view
     * keeps its layout size.
     */
    public void concealMenu() {
        if (this.menuView != null) {
            this.hideCountdown = 0;
            this.menuView.setVisibility(View.INVISIBLE);
        }
    }
}
