/*
 * Runs a full-screen overlay where the user places key icons on the screen, edits each one in a
 * panel and saves the layout as the mapping profile for peripheral type 0, 1 or 2. The constructor
 * pauses mapping, adds the window, builds the menu, stocks it with default buttons, restores the
 * saved profile and may start the guide. All icons live in buttonViews, and their Integer tag is
 * the shared state: 0 means placed on the screen, 1 to 3 the menu page a button waits on. Taps
 * reach onClick by view id, panels answer through the handlers, and release() must run last.
 */
package com.tormeren.floating.newlayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.motionelf.KeymappingUtils;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.config2.StatsReporter;
import com.tormeren.config2.Logger;
import com.tormeren.config.ConfigBundle;
import com.tormeren.config.ConfigEntryData;
import com.tormeren.config.ConfigItem;
import com.tormeren.config.ConfigPayload;
import com.tormeren.config.ConfigStore;
import com.tormeren.config.KeyCodeUtil;
import com.tormeren.config.KeyProfile;
import com.tormeren.config.MacroStep;
import com.tormeren.floating.DataCallback;
import com.tormeren.floating.FloatingConfig;
import com.tormeren.floating.FloatingWindow;
import com.tormeren.floating.layout.ScreenScale;
import com.tormeren.floating.layout.TVLinearLayout;
import com.tormeren.floating.layout.TVRelativeLayout;
import com.game.motionelf.ColorRes;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;
import com.game.motionelf.StringResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves as the click listener for every id-tagged view it builds. For peripheral type 1 it is
 * also the data callback of the hosting FloatingWindow, so raw device reports arrive in
 * onDataReceived.
 */
public class FloatingSettingConfig implements View.OnClickListener, DataCallback {
    /**
     * Gate for onDataReceived: reports are ignored unless it is true. A captured key or a tap on
     * the listen view (id 99) sets it back to false.
     */
    boolean listening = false;
    /**
     * Static total of macro steps across the loaded profile's macros. The constructor zeroes it
     * and loadConfig adds each macro's step count, so it reflects the instance built last.
     */
    public static int macroKeyCount = 0;
    /**
     * Static flag read by onClick: while it is true every click is ignored. showGuide clears it
     * and sets it again only when it actually builds the guide.
     */
    public static boolean guideShowing = false;
    /**
     * xPositions, yPositions and keyCodes are parallel arrays for page 1 of peripheral type 0.
     * Index i puts key keyCodes[i] at (xPositions[i], yPositions[i]) in base units multiplied by
     * ScreenScale.screenScale; at scale 1.5, index 2 lands at (577.5, 472.5). Indexes 0 and 1
     * become the 100-unit joysticks.
     */
    private int[] xPositions = new int[]{400, 660, 385, 446, 527, 588, 669, 730, 385, 446, 527, 588, 669, 730};
    private int[] yPositions = new int[]{190, 190, 315, 315, 315, 315, 315, 315, 380, 380, 380, 380, 380, 380};
    private int[] keyCodes = new int[]{240, 241, 4, 5, 3, 1, 12, 11, 7, 8, 2, 0, 10, 13};
    /**
     * Page 2 layout for peripheral type 0: thirteen keys in rows at y 185, 250 and 315.
     * addButtonsPage0 darkens some of them by device model.
     */
    private int[] xPositions2 = new int[]{385, 454, 523, 385, 454, 523, 592, 385, 454, 523, 592, 661, 730};
    private int[] yPositions2 = new int[]{185, 185, 185, 250, 250, 250, 250, 315, 315, 315, 315, 315, 315};
    private int[] keyCodes2 = new int[]{18, 19, 20, 6, 9, 14, 15, 39, 40, 41, 42, 37, 38};
    /**
     * Page 3 layout for peripheral type 0: twenty-four keys, four rows of six at y 185, 250, 315
     * and 380.
     */
    private int[] xPositions3 = new int[]{385, 446, 527, 588, 669, 730, 385, 446, 527, 588, 669, 730, 385, 446, 527, 588, 669, 730, 385, 446, 527, 588, 669, 730};
    private int[] yPositions3 = new int[]{185, 185, 185, 185, 185, 185, 250, 250, 250, 250, 250, 250, 315, 315, 315, 315, 315, 315, 380, 380, 380, 380, 380, 380};
    private int[] keyCodes3 = new int[]{21, 22, 29, 30, 44, 45, 23, 24, 31, 32, 46, 47, 25, 26, 33, 34, 48, 49, 27, 28, 35, 36, 50, 51};
    /**
     * Page layout for peripheral type 1. The last entry, key code 999, is the question-icon button
     * that waits for a key from the device. onDataReceived also uses these arrays to give a
     * captured key the home position of its default slot.
     */
    int[] pageXPositions = new int[]{400, 660, 385, 454, 523, 592, 661, 730, 385, 454, 523, 592, 661, 730};
    int[] pageYPositions = new int[]{190, 190, 315, 315, 315, 315, 315, 315, 380, 380, 380, 380, 380, 380};
    private int[] pageKeyCodes = new int[]{240, 116, 100, 101, 105, 106, 103, 104, 102, 108, 109, 110, 111, 999};
    /**
     * Boxed copy of pageKeyCodes, filled in the constructor for every peripheral type, so list
     * index j matches pageXPositions[j]. onDataReceived and removeButtonByKey test membership in
     * it.
     */
    ArrayList addedKeyCodes = new ArrayList();
    /**
     * Layout for peripheral type 2: five keys, with index 0 being the 100-unit joystick.
     */
    private int[] joystickXPositions = new int[]{376, 491, 551, 610, 670};
    private int[] joystickYPositions = new int[]{168, 195, 195, 195, 195};
    private int[] joystickKeyCodes = new int[]{240, 4, 5, 10, 12};
    /**
     * Drawables of the four menu-column buttons in order. createMainViews gives entry i the id 111
     * + i, which onClick maps to save (111), message 404 to the parent (112), import (113) and
     * save-as (114).
     */
    private int[] settingIcons = new int[]{R.drawable.btn_setting_modify, R.drawable.btn_setting_abandon, R.drawable.btn_setting_import, R.drawable.btn_setting_save_as};
    /**
     * Current menu page, 1 to 3. selectPage stores it, and onClick re-applies it when the menu is
     * shown again.
     */
    int selectedPage = 1;
    boolean editing = false;
    /**
     * All icon views on rootLayout. Tag 0 marks a button placed on the screen and stored by
     * saveConfig; tags 1 to 3 mark a button still in the menu on that page. Many methods unbox the
     * tag, so each button needs an Integer tag before they run.
     */
    ArrayList buttonViews = new ArrayList();
    private ArrayList tabViews = new ArrayList();
    ConfigItem currentConfig = new ConfigItem();
    FloatingButton selectedButton = null;
    /**
     * Button last put into the scaled state. A tap on the root (id 100) restores its scale to 1
     * and clears the field. updateTip reads its keyCode, so it must be set before updateTip is
     * called.
     */
    FloatingButton scaledButton = null;
    /**
     * Screen size captured at construction. Saved x and y are fractions of these values, so a
     * later change in ScreenScale does not shift positions that this instance loads or saves.
     */
    int screenWidthBase = 0;
    int screenHeightBase = 0;
    private JoystickSettingPanel joystickTask = null;
    private KeySettingPanel macroTask = null;
    private KeyMouseSettingDialog keyTask = null;
    private FloatingSettingPanel joystickPopup = null;
    private MouseSettingPanel shapeTask = null;
    ConfigImportWindow recordTask = null;
    private SaveAsDialog saveAsTask = null;
    boolean menuHidden = false;
    private final int maxButtons = 3;
    int guideStep = 0;
    View guideRoot = null;
    View guideFinish = null;
    View guideStep1 = null;
    View guideStep2 = null;
    View guideStep3 = null;
    View guideStep4 = null;
    TextView guideStep1Text = null;
    TextView guideStep2Text = null;
    TextView guideStep3Text = null;
    TextView guideStep4Text = null;
    View guideHandPoint = null;
    View guideHandClick = null;
    View guideLine1 = null;
    View guideLine2 = null;
    View guideLine3 = null;
    View guideLine4 = null;
    View guideTarget = null;
    float touchDownRawX = 0.0f;
    float touchDownRawY = 0.0f;
    boolean inRecycle = false;
    FloatingButton guideIcon = null;
    long touchDownTime = 0;
    float dropX = 0.0f;
    float dropY = 0.0f;
    float offsetX = 0.0f;
    float offsetY = 0.0f;
    boolean guideFlag = false;
    /**
     * Scaled bounds of two nested rectangles, both centered on (340, 100) in base units. The inner
     * one is 50 units wide and high, the outer one 100; at scale 2 the inner spans x 630 to 730.
     */
    float recycleActiveLeft = 315.0f * ScreenScale.screenScale;
    float recycleActiveRight = 365.0f * ScreenScale.screenScale;
    float recycleActiveTop = 75.0f * ScreenScale.screenScale;
    float recycleActiveBottom = 125.0f * ScreenScale.screenScale;
    float recycleLeft = 290.0f * ScreenScale.screenScale;
    float recycleRight = 390.0f * ScreenScale.screenScale;
    float recycleTop = 50.0f * ScreenScale.screenScale;
    float recycleBottom = 150.0f * ScreenScale.screenScale;
    /**
     * One touch listener is shared by every button, the guide icon included. It is built with this
     * instance so it can reach the fields above.
     */
    View.OnTouchListener touchListener = new FloatingIconTouchListener(this);
    /**
     * Handlers passed to helpers: callbackHandler to every editor panel, saveHandler to
     * ConfigStore.updateProfile, macroHandler to SaveAsDialog and settingHandler to
     * ConfigImportWindow.
     */
    Handler callbackHandler = new StepGuideHandler(this);
    Handler saveHandler = new ResultToastHandler(this);
    Handler macroHandler = new ConfigHandler(this);
    Handler settingHandler = new DismissHandler(this);
    private Handler buttonHandler = new LogHandler(this);
    private String[] tabNames = null;
    /**
     * For peripheral type 1 this must be a FloatingWindow, since the constructor and stopTasks
     * cast it to register this object as its data callback.
     */
    Context context = null;
    Handler parentHandler = null;
    private TextView titleText = null;
    private TextView actionText = null;
    TVRelativeLayout rootLayout = null;
    private TVRelativeLayout centerPanel = null;
    TVRelativeLayout menuPanel = null;
    Button minusButton = null;
    Button modeButton = null;
    private TVLinearLayout tabLayout = null;
    View horizontalDivider = null;
    View verticalDivider = null;
    private WindowManager windowManager = null;
    /**
     * View with id 99, shown while waiting for a device key. Tapping it cancels the wait.
     */
    View listenView = null;

    /**
     * Builds the overlay for the current AppSettings.peripheralType (0, 1 or 2). createWindow must
     * run before createMainViews, because createMainViews adds children to rootLayout. Mapping
     * stays paused until release().
     */
    public FloatingSettingConfig(Context context, Handler parentHandler) {
        this.context = context;
        this.parentHandler = parentHandler;
        // Zeroed here because loadConfig adds to this static counter; without the reset, totals
        // would pile up across instances.
        macroKeyCount = 0;
        this.screenWidthBase = ScreenScale.screenWidth;
        this.screenHeightBase = ScreenScale.screenHeight;
        // Mapping stays paused for as long as the overlay exists, and release() sends the matching
        // resume.
        AppHelper.sendPauseMapping();
        // Type 1 reports keys as raw data, so this instance becomes the window's data callback and
        // UART mode is started. release() ends that mode.
        if (AppSettings.peripheralType == 1) {
            ((FloatingWindow) context).setDataCallback(this);
            AppHelper.sendUartModeStart();
        }
        if (AppSettings.peripheralType == 0) {
            // Three tab titles, one per menu page. createMainViews turns each one into a tab with
            // id 102 + index.
            this.tabNames = new String[]{AppConfig.appContext.getString(StringResourceIds.str_lib_text_95), AppConfig.appContext.getString(StringResourceIds.str_lib_text_96), AppConfig.appContext.getString(StringResourceIds.str_lib_text_306)};
            createWindow();
            createMainViews();
            // Three passes give three stacked copies of each non-joystick default key, while the
            // joysticks are added only once because of the size checks inside. loadConfig can
            // therefore place up to three saved entries per key code.
            for (int i = 0; i < 3; i++) {
                addButtonsPage0();
            }
        } else if (AppSettings.peripheralType == 1) {
            createWindow();
            createMainViews();
            for (int i = 0; i < 3; i++) {
                addButtonsPage1();
            }
        } else if (AppSettings.peripheralType == 2) {
            createWindow();
            createMainViews();
            // Type 2 hides the button that opens MouseSettingPanel (id 106), and onClick keeps it
            // hidden when the menu reopens.
            this.modeButton.setVisibility(View.GONE);
            for (int i = 0; i < 3; i++) {
                addButtonsPage2();
            }
        }
        // Filled after the buttons are built and for every type, mirroring pageKeyCodes index for
        // index.
        for (int i = 0; i < this.pageKeyCodes.length; i++) {
            this.addedKeyCodes.add(Integer.valueOf(this.pageKeyCodes[i]));
        }
        // The listen view is added after the default buttons, so it is drawn above them. It then
        // stays hidden until a key is awaited.
        this.listenView = View.inflate(this.context, R.layout.layout_floatingsetting_config_listen, null);
        ((TextView) this.listenView.findViewById(ResourceIds.wait_click_text)).setText(KeyCodeUtil.getWaitClickText());
        this.listenView.setId(99);
        this.listenView.setOnClickListener(this);
        this.rootLayout.addView(this.listenView);
        this.listenView.setVisibility(View.GONE);
        this.rootLayout.updateViewLayout(this.listenView, this.listenView.getLayoutParams());
        // Page 1 is selected before loadConfig, which re-applies selectedPage once saved buttons
        // carry tag 0.
        selectPage(1);
        loadConfig();
        Logger.info("FloatingSettingConfig width=" + ScreenScale.screenWidth + ",height=" + ScreenScale.screenHeight + ",screen_scale=" + ScreenScale.screenScale);
        // Called last so the guide view and its icon sit above everything else. With true, the
        // guide appears only if it was never finished.
        showGuide(true);
    }

    /**
     * Removes the first unplaced (tag 1) button with the given key code, provided that code is one
     * of the default page key codes. Placed buttons and those tagged 2 or 3 are left alone. It
     * returns after one removal, so at most one copy goes per call. onDataReceived uses it to drop
     * a default slot once the captured key has taken it over.
     */
    private void removeButtonByKey(int keyCode) {
        for (int i = 0; i < this.buttonViews.size(); i++) {
            if (((FloatingButton) this.buttonViews.get(i)).keyCode == keyCode && this.addedKeyCodes.contains(Integer.valueOf(((FloatingButton) this.buttonViews.get(i)).keyCode)) && ((Integer) ((FloatingButton) this.buttonViews.get(i)).getTag()).intValue() == 1) {
                this.rootLayout.removeView((View) this.buttonViews.get(i));
                this.buttonViews.remove(i);
                return;
            }
        }
    }

    /**
     * Shows only the given view plus every placed button, and hides every other icon. A placed
     * button with a dark icon stays hidden even then, the same rule selectPage applies.
     */
    void updateButtonVisibility(View view) {
        for (int i = 0; i < this.buttonViews.size(); i++) {
            if (this.buttonViews.get(i) == view || ((Integer) ((FloatingButton) this.buttonViews.get(i)).getTag()).intValue() == 0) {
                ((FloatingButton) this.buttonViews.get(i)).setVisibility(View.VISIBLE);
            } else {
                ((FloatingButton) this.buttonViews.get(i)).setVisibility(View.GONE);
            }
            if (((Integer) ((FloatingButton) this.buttonViews.get(i)).getTag()).intValue() == 0 && ((FloatingButton) this.buttonViews.get(i)).getIconBlack()) {
                ((FloatingButton) this.buttonViews.get(i)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses the single JoystickSettingPanel: an existing one is shown and rebound to the new
     * payload, otherwise one is built with it. stopJoystickTask clears the field, so the next call
     * builds a new panel.
     */
    private void startJoystickTask(ConfigPayload configPayload, boolean reset) {
        if (this.joystickTask != null) {
            this.joystickTask.show();
            this.joystickTask.bindData(configPayload, reset);
            return;
        }
        this.joystickTask = new JoystickSettingPanel(this.context, this.callbackHandler, configPayload, reset);
    }

    /**
     * Opens the editor for one button. It builds a fresh data object from the button's fields and
     * hands it, with the button's reset flag, to a panel that answers on callbackHandler. The kind
     * is checked in order: joystick first, then macro, otherwise a plain key. It also sets editing
     * to true.
     */
    void handleButtonClick(FloatingButton floatingButton) {
        this.editing = true;
        if (floatingButton.getJoystick()) {
            ConfigPayload configPayload = new ConfigPayload();
            configPayload.keyCode = floatingButton.keyCode;
            configPayload.type = floatingButton.type;
            configPayload.radius = floatingButton.radius;
            configPayload.sentyX = floatingButton.sentyX;
            configPayload.sentyY = floatingButton.sentyY;
            configPayload.startDelay = floatingButton.startDelay;
            configPayload.ban = floatingButton.ban;
            configPayload.shieldKey = floatingButton.shieldKey;
            configPayload.linkKeys.addAll(floatingButton.linkKeys);
            configPayload.mappingKeys.addAll(floatingButton.mappingKeys);
            // Types 0 and 2 reuse one JoystickSettingPanel. Type 1 always closes any open
            // FloatingSettingPanel and builds a new one.
            if (AppSettings.peripheralType == 0 || AppSettings.peripheralType == 2) {
                startJoystickTask(configPayload, floatingButton.getReset());
            } else if (AppSettings.peripheralType == 1) {
                if (this.joystickPopup != null) {
                    this.joystickPopup.dismiss();
                }
                this.joystickPopup = new FloatingSettingPanel(this.context, this.callbackHandler, configPayload, floatingButton.getReset());
            }
        } else if (floatingButton.getMacro()) {
            KeyProfile keyProfile = new KeyProfile();
            keyProfile.keyCode = floatingButton.keyCode;
            keyProfile.type = floatingButton.type;
            keyProfile.cancelKeyCode = floatingButton.cancelKeyCode;
            keyProfile.cancelKey = floatingButton.cancelKey;
            keyProfile.steps.addAll(floatingButton.steps);
            // Macro profiles and most plain keys share the same KeySettingPanel through
            // startShapeTask.
            startShapeTask(keyProfile, floatingButton.getReset());
        } else {
            ConfigEntryData configEntryData = new ConfigEntryData();
            configEntryData.keyCode = floatingButton.keyCode;
            configEntryData.type = floatingButton.type;
            configEntryData.subType = floatingButton.subType;
            configEntryData.radius = floatingButton.radius;
            configEntryData.sentyX = floatingButton.sentyX;
            configEntryData.sentyY = floatingButton.sentyY;
            configEntryData.duration = floatingButton.duration;
            configEntryData.show = floatingButton.show;
            configEntryData.clickTimes = floatingButton.clickTimes;
            configEntryData.angle = floatingButton.angle;
            configEntryData.range = floatingButton.range;
            configEntryData.speedyGua = floatingButton.speedyGua;
            configEntryData.jsLink = floatingButton.jsLink;
            // A plain key goes to KeyMouseSettingDialog only for type 1 with key code 116, and any
            // earlier dialog is dismissed first. Every other key, on any type, goes to
            // KeySettingPanel.
            if (AppSettings.peripheralType != 1 || configEntryData.keyCode != 116) {
                startShapeTask(configEntryData, floatingButton.getReset());
            } else if (this.keyTask != null) {
                this.keyTask.dismiss();
                this.keyTask = new KeyMouseSettingDialog(this.context, this.callbackHandler, configEntryData, floatingButton.getReset());
            } else {
                this.keyTask = new KeyMouseSettingDialog(this.context, this.callbackHandler, configEntryData, floatingButton.getReset());
            }
        }
    }

    /**
     * Drives the KeySettingPanel held in macroTask, despite the name: an open panel is shown again
     * and fed the new data, otherwise one is built. The data is either a KeyProfile or a
     * ConfigEntryData, so the panel receives both kinds.
     */
    private void startShapeTask(Object data, boolean reset) {
        if (this.macroTask != null) {
            this.macroTask.show2();
            this.macroTask.applyData(data, reset);
            return;
        }
        this.macroTask = new KeySettingPanel(this.context, this.callbackHandler, data, reset);
    }

    /**
     * Builds the four-step guide over the overlay. With onlyIfUnfinished true it does nothing
     * unless the stored flag is_finish_settingconfig_guide is 0; with false it always builds.
     * guideShowing ends up true only when the guide is built, and from then on onClick ignores all
     * taps.
     */
    private void showGuide(boolean onlyIfUnfinished) {
        guideShowing = false;
        // Mode 0 is Context.MODE_PRIVATE. A missing key reads as 0, meaning unfinished.
        int finished = AppConfig.appContext.getSharedPreferences("sp_name_main", 0).getInt("is_finish_settingconfig_guide", 0);
        if (!onlyIfUnfinished || finished == 0) {
            // The first-run event is reported only for an unfinished guide, so reopening a
            // finished guide from the action text does not count it again.
            if (finished == 0) {
                StatsReporter.reportEvent("newguidetotal");
            }
            guideShowing = true;
            this.guideStep = 1;
            this.guideRoot = View.inflate(this.context, R.layout.service_floating_config_guide, null);
            this.guideStep1 = this.guideRoot.findViewById(ResourceIds.layout_guide_step_1);
            this.guideStep2 = this.guideRoot.findViewById(ResourceIds.layout_guide_step_2);
            this.guideStep3 = this.guideRoot.findViewById(ResourceIds.layout_guide_step_3);
            this.guideStep4 = this.guideRoot.findViewById(ResourceIds.layout_guide_step_4);
            this.guideStep1Text = (TextView) this.guideRoot.findViewById(ResourceIds.layout_guide_step_1_tv);
            this.guideStep2Text = (TextView) this.guideRoot.findViewById(ResourceIds.layout_guide_step_2_tv);
            this.guideStep3Text = (TextView) this.guideRoot.findViewById(ResourceIds.layout_guide_step_3_tv);
            this.guideStep4Text = (TextView) this.guideRoot.findViewById(ResourceIds.layout_guide_step_4_tv);
            this.guideTarget = this.guideRoot.findViewById(ResourceIds.layout_guide_step_1_target);
            this.guideHandPoint = this.guideRoot.findViewById(ResourceIds.layout_guide_step_2_hand_point);
            this.guideHandClick = this.guideRoot.findViewById(ResourceIds.layout_guide_step_2_hand_click);
            this.guideLine1 = this.guideRoot.findViewById(ResourceIds.layout_guide_line_1);
            this.guideLine2 = this.guideRoot.findViewById(ResourceIds.layout_guide_line_2);
            this.guideLine3 = this.guideRoot.findViewById(ResourceIds.layout_guide_line_3);
            this.guideLine4 = this.guideRoot.findViewById(ResourceIds.layout_guide_line_4);
            this.guideLine1.setVisibility(View.VISIBLE);
            this.guideLine2.setVisibility(View.VISIBLE);
            // -1 is MATCH_PARENT, so the guide covers the whole overlay.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            this.guideRoot.setLayoutParams(layoutParams);
            // After add, remove and add, guideRoot ends up attached once as the last child, so it
            // is drawn above the buttons.
            this.rootLayout.addView(this.guideRoot);
            this.rootLayout.removeView(this.guideRoot);
            this.rootLayout.addView(this.guideRoot);
            // A separate demo icon that carries the shared touch listener. It is not added to
            // buttonViews, so saveConfig never stores it.
            this.guideIcon = new FloatingButton(this.context);
            if (AppSettings.peripheralType == 0) {
                // Type 0 uses page-1 slot 2, type 1 uses slot 2 of its page and type 2 uses slot
                // 1. Both the home position (X0/Y0) and the current position are set.
                this.guideIcon.setX0(((float) this.xPositions[2]) * ScreenScale.screenScale);
                this.guideIcon.setY0(((float) this.yPositions[2]) * ScreenScale.screenScale);
                this.guideIcon.setX(((float) this.xPositions[2]) * ScreenScale.screenScale);
                this.guideIcon.setY(((float) this.yPositions[2]) * ScreenScale.screenScale);
                this.guideIcon.setBackgroundResource(KeyCodeUtil.getIcon(this.keyCodes[2]));
                this.guideIcon.keyCode = this.keyCodes[2];
                this.guideIcon.keyName = KeyCodeUtil.getKeyName(this.keyCodes[2]);
                this.guideLine1.setX(0.0f);
                // The lines cross at the icon's center, half of its 45 units past its corner. For
                // slot 2 of type 0 at scale 2, the horizontal line sits at y (315 + 22.5) × 2 =
                // 675 and the vertical one at x (385 + 22.5) × 2 = 815.
                this.guideLine1.setY(((22.5f + ((float) this.yPositions[2])) * ScreenScale.screenScale) - 0.0f);
                this.guideLine2.setX(((22.5f + ((float) this.xPositions[2])) * ScreenScale.screenScale) - 0.0f);
                this.guideLine2.setY(0.0f);
                this.guideTarget.setBackgroundResource(R.drawable.floating_guide_circle_targer_a);
                // The step-1 box sits 200 units up and left of the icon's center, here at (207.5,
                // 137.5) before scaling.
                this.guideStep1.setX(((22.5f + ((float) this.xPositions[2])) - 200.0f) * ScreenScale.screenScale);
                this.guideStep1.setY(((22.5f + ((float) this.yPositions[2])) - 200.0f) * ScreenScale.screenScale);
                // The target sits at a fixed spot, (680, 460) for types 0 and 1. Type 2 moves it
                // to x 850.
                this.guideTarget.setX(680.0f * ScreenScale.screenScale);
                this.guideTarget.setY(460.0f * ScreenScale.screenScale);
            } else if (AppSettings.peripheralType == 1) {
                this.guideIcon.setX0(((float) this.pageXPositions[2]) * ScreenScale.screenScale);
                this.guideIcon.setY0(((float) this.pageYPositions[2]) * ScreenScale.screenScale);
                this.guideIcon.setX(((float) this.pageXPositions[2]) * ScreenScale.screenScale);
                this.guideIcon.setY(((float) this.pageYPositions[2]) * ScreenScale.screenScale);
                this.guideIcon.setBackgroundResource(KeyCodeUtil.getIcon(this.pageKeyCodes[2]));
                this.guideIcon.keyCode = this.pageKeyCodes[2];
                this.guideIcon.keyName = KeyCodeUtil.getKeyName(this.pageKeyCodes[2]);
                this.guideLine1.setX(0.0f);
                this.guideLine1.setY(((22.5f + ((float) this.pageYPositions[2])) * ScreenScale.screenScale) - 0.0f);
                this.guideLine2.setX(((22.5f + ((float) this.pageXPositions[2])) * ScreenScale.screenScale) - 0.0f);
                this.guideLine2.setY(0.0f);
                this.guideTarget.setBackgroundResource(R.drawable.floating_guide_circle_targer_mouseleft);
                this.guideStep1.setX(((22.5f + ((float) this.pageXPositions[2])) - 200.0f) * ScreenScale.screenScale);
                this.guideStep1.setY(((22.5f + ((float) this.pageYPositions[2])) - 200.0f) * ScreenScale.screenScale);
                this.guideTarget.setX(680.0f * ScreenScale.screenScale);
                this.guideTarget.setY(460.0f * ScreenScale.screenScale);
            } else if (AppSettings.peripheralType == 2) {
                this.guideIcon.setX0(((float) this.joystickXPositions[1]) * ScreenScale.screenScale);
                this.guideIcon.setY0(((float) this.joystickYPositions[1]) * ScreenScale.screenScale);
                this.guideIcon.setX(((float) this.joystickXPositions[1]) * ScreenScale.screenScale);
                this.guideIcon.setY(((float) this.joystickYPositions[1]) * ScreenScale.screenScale);
                this.guideIcon.setBackgroundResource(KeyCodeUtil.getIcon(this.joystickKeyCodes[1]));
                this.guideIcon.keyCode = this.joystickKeyCodes[1];
                this.guideIcon.keyName = KeyCodeUtil.getKeyName(this.joystickKeyCodes[1]);
                this.guideLine1.setX(0.0f);
                this.guideLine1.setY(((22.5f + ((float) this.joystickYPositions[1])) * ScreenScale.screenScale) - 0.0f);
                this.guideLine2.setX(((22.5f + ((float) this.joystickXPositions[1])) * ScreenScale.screenScale) - 0.0f);
                this.guideLine2.setY(0.0f);
                this.guideTarget.setBackgroundResource(R.drawable.floating_guide_circle_targer_a);
                this.guideStep1.setX(((22.5f + ((float) this.joystickXPositions[1])) - 200.0f) * ScreenScale.screenScale);
                this.guideStep1.setY(((22.5f + ((float) this.joystickYPositions[1])) - 200.0f) * ScreenScale.screenScale);
                this.guideTarget.setX(850.0f * ScreenScale.screenScale);
                this.guideTarget.setY(460.0f * ScreenScale.screenScale);
            }
            // Steps 3 and 4 are placed the same way for every type. Their y is negative, so they
            // start above the parent's top edge.
            this.guideStep3.setX(140.0f * ScreenScale.screenScale);
            this.guideStep3.setY(-100.0f * ScreenScale.screenScale);
            this.guideStep4.setX(680.0f * ScreenScale.screenScale);
            this.guideStep4.setY(-56.0f * ScreenScale.screenScale);
            // Page 1 and tag 1 make the icon behave like an unplaced page-1 button. Reset true
            // matches freshly built defaults, whereas loadConfig clears it on restored buttons.
            this.guideIcon.setPage(1);
            this.guideIcon.setTag(1);
            this.guideIcon.setReset(true);
            this.guideIcon.setClickable(true);
            this.guideIcon.setOnTouchListener(this.touchListener);
            // 45 × 45 units, the same size as ordinary key icons.
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams((int) (45.0f * ScreenScale.screenScale), (int) (45.0f * ScreenScale.screenScale));
            this.guideIcon.setJoystick(false);
            this.guideIcon.setLayoutParams(iconParams);
            this.rootLayout.addView(this.guideIcon);
            // each step text is a plain part followed by a highlighted part
            String step1Prefix = AppConfig.appContext.getString(StringResourceIds.str_lib_text_408);
            String step1Suffix = AppConfig.appContext.getString(StringResourceIds.str_lib_text_409);
            SpannableStringBuilder step1Builder = new SpannableStringBuilder(new StringBuilder(String.valueOf(step1Prefix)).append(step1Suffix).toString());
            // Span flag 33 is SPAN_EXCLUSIVE_INCLUSIVE. The colored range runs from the end of the
            // prefix to the end of the joined text; a 6-character prefix with a 4-character suffix
            // colors characters 6 to 10.
            step1Builder.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(ColorRes.lib_color_8)), step1Prefix.length(), new StringBuilder(String.valueOf(step1Prefix)).append(step1Suffix).toString().length(), 33);
            this.guideStep1Text.setText(step1Builder);
            String step2Prefix = AppConfig.appContext.getString(StringResourceIds.str_lib_text_410);
            String step2Suffix = AppConfig.appContext.getString(StringResourceIds.str_lib_text_411);
            SpannableStringBuilder step2Builder = new SpannableStringBuilder(new StringBuilder(String.valueOf(step2Prefix)).append(step2Suffix).toString());
            step2Builder.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(ColorRes.lib_color_8)), step2Prefix.length(), new StringBuilder(String.valueOf(step2Prefix)).append(step2Suffix).toString().length(), 33);
            this.guideStep2Text.setText(step2Builder);
            String step3Prefix = AppConfig.appContext.getString(StringResourceIds.str_lib_text_412);
            String step3Suffix = AppConfig.appContext.getString(StringResourceIds.str_lib_text_413);
            SpannableStringBuilder step3Builder = new SpannableStringBuilder(new StringBuilder(String.valueOf(step3Prefix)).append(step3Suffix).toString());
            step3Builder.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(ColorRes.lib_color_8)), step3Prefix.length(), new StringBuilder(String.valueOf(step3Prefix)).append(step3Suffix).toString().length(), 33);
            this.guideStep3Text.setText(step3Builder);
            String step4Prefix = AppConfig.appContext.getString(StringResourceIds.str_lib_text_414);
            String step4Suffix = AppConfig.appContext.getString(StringResourceIds.str_lib_text_415);
            SpannableStringBuilder step4Builder = new SpannableStringBuilder(new StringBuilder(String.valueOf(step4Prefix)).append(step4Suffix).toString());
            step4Builder.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(ColorRes.lib_color_8)), step4Prefix.length(), new StringBuilder(String.valueOf(step4Prefix)).append(step4Suffix).toString().length(), 33);
            this.guideStep4Text.setText(step4Builder);
            // The feedback view is only built here. GuideFinishClickListener receives it for step
            // 4, and its no and yes buttons report through their own listeners.
            View feedbackView = View.inflate(this.context, R.layout.service_floating_config_guide_feedback, null);
            View noButton = feedbackView.findViewById(ResourceIds.layout_guide_feedback_button_no);
            View yesButton = feedbackView.findViewById(ResourceIds.layout_guide_feedback_button_yes);
            noButton.setOnClickListener(new UnusefulClickListener(this));
            yesButton.setOnClickListener(new UsefulClickListener(this));
            feedbackView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            this.guideStep4.findViewById(ResourceIds.layout_guide_step_4_center).setOnClickListener(new GuideFinishClickListener(this, feedbackView));
            this.guideFinish = this.guideRoot.findViewById(ResourceIds.layout_guide_finish);
            this.guideFinish.setOnClickListener(new GuideSkipListener(this));
        }
    }

    /**
     * Makes page the visible menu page. Buttons on that page show, buttons on other pages hide,
     * and placed buttons always show except those with dark icons. For type 0 the tab for page is
     * highlighted, so page must be 1 to 3 or get(page - 1) fails; the other types have no tabs.
     */
    final void selectPage(int page) {
        this.selectedPage = page;
        if (AppSettings.peripheralType == 0) {
            for (int i = 0; i < this.tabViews.size(); i++) {
                ((TextView) this.tabViews.get(i)).setBackgroundResource(ColorRes.lib_color_19);
            }
            ((TextView) this.tabViews.get(page - 1)).setBackgroundResource(ColorRes.lib_color_18);
        }
        for (int i = 0; i < this.buttonViews.size(); i++) {
            if (((Integer) ((FloatingButton) this.buttonViews.get(i)).getTag()).intValue() == page) {
                ((FloatingButton) this.buttonViews.get(i)).setVisibility(View.VISIBLE);
            } else if (((Integer) ((FloatingButton) this.buttonViews.get(i)).getTag()).intValue() == 0) {
                ((FloatingButton) this.buttonViews.get(i)).setVisibility(View.VISIBLE);
                // Each placed button moves to child index 0, the back of rootLayout's drawing
                // order, so the menu panel and page icons are drawn over it.
                this.rootLayout.removeView((View) this.buttonViews.get(i));
                this.rootLayout.addView((View) this.buttonViews.get(i), 0);
            } else {
                ((FloatingButton) this.buttonViews.get(i)).setVisibility(View.GONE);
            }
            // Checked after the branch above, so it overrides the VISIBLE just set.
            if (((Integer) ((FloatingButton) this.buttonViews.get(i)).getTag()).intValue() == 0 && ((FloatingButton) this.buttonViews.get(i)).getIconBlack()) {
                ((FloatingButton) this.buttonViews.get(i)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the header texts for editing steps 0 to 3, the index into tips; any other step throws.
     * For steps 1 to 3, key codes 6 and 14 of scaledButton swap in a warning, so scaledButton must
     * not be null. For 14, a third text applies when the device model code is 2. The action text
     * shows only on step 0.
     */
    final void updateTip(int step) {
        String[] tips = {this.context.getString(StringResourceIds.str_lib_text_307), this.context.getString(StringResourceIds.str_selfdefine_tips2), this.context.getString(StringResourceIds.str_selfdefine_tips3), this.context.getString(StringResourceIds.str_selfdefine_tips4)};
        this.titleText.setText(tips[step]);
        if (this.scaledButton.keyCode == 6 && (step == 1 || step == 2 || step == 3)) {
            this.titleText.setText(AppConfig.appContext.getString(StringResourceIds.str_warning_select));
        }
        if (this.scaledButton.keyCode == 14 && (step == 1 || step == 2 || step == 3)) {
            this.titleText.setText(AppConfig.appContext.getString(StringResourceIds.str_warning_thumbl));
            if (AppHelper.getDeviceModelCode() == 2) {
                this.titleText.setText(AppConfig.appContext.getString(StringResourceIds.str_warning_thumbl_wee));
            }
        }
        if (step == 0) {
            this.actionText.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_418));
        } else {
            this.actionText.setText("");
        }
    }

    /**
     * Builds the fixed parts under rootLayout: the header row, a centered panel holding the menu
     * and its icon column, the minus and mode buttons, and two invisible divider lines. rootLayout
     * must exist, and tabNames must be set for type 0. Sizes are base units times screenScale; at
     * scale 1.5 the 700 × 460 panel becomes 1050 × 690.
     */
    private void createMainViews() {
        this.centerPanel = new TVRelativeLayout(this.context);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams((int) (700.0f * ScreenScale.screenScale), (int) (460.0f * ScreenScale.screenScale));
        // Rule 14 is CENTER_HORIZONTAL.
        centerParams.addRule(14);
        centerParams.topMargin = (int) (50.0f * ScreenScale.screenScale);
        this.centerPanel.setLayoutParams(centerParams);
        this.menuPanel = new TVRelativeLayout(this.context);
        this.menuPanel.setBackgroundResource(ColorRes.lib_color_18);
        // Alpha 200 of 255 keeps the menu partly see-through. The menu is clickable with id 98,
        // which onClick does not handle, so taps on its background stop there instead of reaching
        // rootLayout's id-100 case.
        this.menuPanel.getBackground().setAlpha(200);
        this.menuPanel.setId(98);
        this.menuPanel.setOnClickListener(this);
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams((int) (600.0f * ScreenScale.screenScale), (int) (360.0f * ScreenScale.screenScale));
        // Rule 13 is CENTER_IN_PARENT.
        menuParams.addRule(13);
        this.menuPanel.setLayoutParams(menuParams);
        this.tabLayout = new TVLinearLayout(this.context);
        // Orientation 0 is HORIZONTAL.
        this.tabLayout.setOrientation(0);
        this.tabLayout.setBackgroundColor(this.context.getResources().getColor(ColorRes.lib_color_18));
        this.titleText = new TextView(this.context);
        this.titleText.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_307));
        this.titleText.setTextColor(this.context.getResources().getColor(ColorRes.lib_color_11));
        // Unit 0 is COMPLEX_UNIT_PX, so the size is in pixels already multiplied by screenScale.
        this.titleText.setTextSize(0, 25.0f * ScreenScale.screenScale);
        this.actionText = new TextView(this.context);
        this.actionText.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_418));
        this.actionText.setTextColor(this.context.getResources().getColor(ColorRes.lib_color_8));
        this.actionText.setTextSize(0, 25.0f * ScreenScale.screenScale);
        // Id 105 makes a tap on the action text reopen the guide in onClick.
        this.actionText.setId(105);
        this.actionText.setOnClickListener(this);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        titleParams.leftMargin = (int) (20.0f * ScreenScale.screenScale);
        this.titleText.setLayoutParams(titleParams);
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(-2, -2);
        actionParams.gravity = Gravity.CENTER_VERTICAL;
        actionParams.rightMargin = (int) (20.0f * ScreenScale.screenScale);
        this.actionText.setLayoutParams(actionParams);
        this.tabLayout.addView(this.titleText);
        this.tabLayout.addView(this.actionText);
        RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(-2, (int) (50.0f * ScreenScale.screenScale));
        tabParams.addRule(14);
        tabParams.topMargin = (int) (20.0f * ScreenScale.screenScale);
        this.tabLayout.setLayoutParams(tabParams);
        this.rootLayout.addView(this.tabLayout);
        // Only type 0 has pages 2 and 3, so only type 0 gets the tab bar.
        if (AppSettings.peripheralType == 0) {
            TVLinearLayout tabBar = new TVLinearLayout(this.context);
            tabBar.setOrientation(0);
            tabBar.setGravity(Gravity.CENTER_VERTICAL);
            for (int i = 0; i < this.tabNames.length; i++) {
                TextView tabView = new TextView(this.context);
                tabView.setText(this.tabNames[i]);
                tabView.setTextSize(0, 20.0f * ScreenScale.screenScale);
                tabView.setTextColor(Color.parseColor("#ffffff"));
                tabView.setGravity(Gravity.CENTER);
                tabView.setBackgroundResource(ColorRes.lib_color_19);
                tabView.getBackground().setAlpha(200);
                // Tab ids 102, 103 and 104 map to pages 1, 2 and 3 in onClick.
                tabView.setId(i + 102);
                tabView.setOnClickListener(this);
                this.tabViews.add(tabView);
                LinearLayout.LayoutParams tabViewParams = new LinearLayout.LayoutParams(0, -1);
                tabViewParams.weight = 1.0f;
                tabView.setLayoutParams(tabViewParams);
                tabBar.addView(tabView);
                View tabDivider = new View(this.context);
                tabDivider.setBackgroundResource(ColorRes.lib_color_18);
                tabDivider.setLayoutParams(new LinearLayout.LayoutParams((int) (2.0f * ScreenScale.screenScale), -1));
                // With three tabs, this puts dividers only between them.
                if (i < 2) {
                    tabBar.addView(tabDivider);
                }
            }
            RelativeLayout.LayoutParams tabBarParams = new RelativeLayout.LayoutParams((int) (480.0f * ScreenScale.screenScale), (int) (56.0f * ScreenScale.screenScale));
            // Rule 10 is ALIGN_PARENT_TOP.
            tabBarParams.addRule(10);
            tabBar.setLayoutParams(tabBarParams);
            this.menuPanel.addView(tabBar);
        }
        TVLinearLayout buttonColumn = new TVLinearLayout(this.context);
        buttonColumn.setBackgroundResource(ColorRes.lib_color_19);
        buttonColumn.getBackground().setAlpha(200);
        buttonColumn.setOrientation(1);
        buttonColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < this.settingIcons.length; i++) {
            TVRelativeLayout buttonCell = new TVRelativeLayout(this.context);
            Button button = new Button(this.context);
            button.setBackgroundResource(this.settingIcons[i]);
            button.setId(i + 111);
            button.setOnClickListener(this);
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams((int) (70.0f * ScreenScale.screenScale), (int) (70.0f * ScreenScale.screenScale));
            buttonParams.addRule(13);
            button.setLayoutParams(buttonParams);
            buttonCell.addView(button);
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(-1, 0);
            cellParams.weight = 1.0f;
            buttonCell.setLayoutParams(cellParams);
            buttonColumn.addView(buttonCell);
            View buttonDivider = new View(this.context);
            buttonDivider.setBackgroundResource(ColorRes.lib_color_18);
            buttonDivider.setLayoutParams(new LinearLayout.LayoutParams((int) (120.0f * ScreenScale.screenScale), (int) (2.0f * ScreenScale.screenScale)));
            // Dividers follow the first three of the four buttons, so none trails the last.
            if (i < 3) {
                buttonColumn.addView(buttonDivider);
            }
        }
        RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams((int) (120.0f * ScreenScale.screenScale), (int) (360.0f * ScreenScale.screenScale));
        // Rules 11 and 15 are ALIGN_PARENT_RIGHT and CENTER_VERTICAL.
        columnParams.addRule(11);
        columnParams.addRule(15);
        buttonColumn.setLayoutParams(columnParams);
        this.menuPanel.addView(buttonColumn);
        this.centerPanel.addView(this.menuPanel);
        RelativeLayout.LayoutParams minusParams = new RelativeLayout.LayoutParams((int) (50.0f * ScreenScale.screenScale), (int) (50.0f * ScreenScale.screenScale));
        minusParams.leftMargin = (int) (25.0f * ScreenScale.screenScale);
        minusParams.topMargin = (int) (25.0f * ScreenScale.screenScale);
        this.minusButton = new Button(this.context);
        this.minusButton.setBackgroundResource(R.drawable.x9_minus);
        this.minusButton.setLayoutParams(minusParams);
        // Id 101 toggles the menu in onClick, and the same button switches between the minus and
        // plus icons.
        this.minusButton.setId(101);
        this.minusButton.setOnClickListener(this);
        this.centerPanel.addView(this.minusButton);
        RelativeLayout.LayoutParams modeParams = new RelativeLayout.LayoutParams((int) (50.0f * ScreenScale.screenScale), (int) (50.0f * ScreenScale.screenScale));
        modeParams.topMargin = (int) (90.0f * ScreenScale.screenScale);
        modeParams.leftMargin = (int) (25.0f * ScreenScale.screenScale);
        this.modeButton = new Button(this.context);
        this.modeButton.setBackgroundResource(R.drawable.flymapping_setting);
        this.modeButton.setLayoutParams(modeParams);
        // Id 106 opens MouseSettingPanel in onClick.
        this.modeButton.setId(106);
        this.modeButton.setOnClickListener(this);
        this.centerPanel.addView(this.modeButton);
        this.rootLayout.addView(this.centerPanel);
        RelativeLayout.LayoutParams horizontalParams = new RelativeLayout.LayoutParams(-1, (int) (1.0f * ScreenScale.screenScale));
        horizontalParams.topMargin = (int) (90.0f * ScreenScale.screenScale);
        this.horizontalDivider = new View(this.context);
        this.horizontalDivider.setBackgroundColor(this.context.getResources().getColor(ColorRes.lib_color_8));
        this.horizontalDivider.setLayoutParams(horizontalParams);
        // Tags 121 and 122 tell these lines apart from the buttons, which carry tags 0 to 3. The
        // lines are not in buttonViews.
        this.horizontalDivider.setTag(121);
        this.horizontalDivider.setVisibility(View.INVISIBLE);
        this.rootLayout.addView(this.horizontalDivider);
        RelativeLayout.LayoutParams verticalParams = new RelativeLayout.LayoutParams((int) (1.0f * ScreenScale.screenScale), -1);
        verticalParams.leftMargin = (int) (90.0f * ScreenScale.screenScale);
        this.verticalDivider = new View(this.context);
        this.verticalDivider.setBackgroundColor(this.context.getResources().getColor(ColorRes.lib_color_8));
        this.verticalDivider.setLayoutParams(verticalParams);
        this.verticalDivider.setTag(122);
        this.verticalDivider.setVisibility(View.INVISIBLE);
        this.rootLayout.addView(this.verticalDivider);
    }

    /**
     * Restores the saved profile for FloatingConfig.mode onto the default buttons, so it must run
     * after those exist. It takes the first profile in the list for the peripheral type; an empty
     * list keeps the blank ConfigItem, and a null bundle goes straight to selectPage. Keys, then
     * joysticks, then macros are matched by key code to unplaced buttons, one saved entry per
     * copy. Matched buttons get tag 0 and the saved position.
     */
    private void loadConfig() {
        ConfigBundle bundle = ConfigStore.getLocal(FloatingConfig.mode);
        if (bundle != null) {
            if (AppSettings.peripheralType == 0) {
                if (bundle.gamepadList.size() > 0) {
                    this.currentConfig = (ConfigItem) bundle.gamepadList.get(0);
                }
            } else if (AppSettings.peripheralType == 1) {
                if (bundle.keydMosList.size() > 0) {
                    this.currentConfig = (ConfigItem) bundle.keydMosList.get(0);
                }
            } else if (AppSettings.peripheralType == 2 && bundle.v1List.size() > 0) {
                this.currentConfig = (ConfigItem) bundle.v1List.get(0);
            }
            // saved key entries are placed on matching unplaced buttons
            CopyOnWriteArrayList keyList = new CopyOnWriteArrayList();
            // A working copy: matched entries are removed from it, so each saved entry places at
            // most one button.
            keyList.addAll(this.currentConfig.keys);
            for (int i = 0; i < this.buttonViews.size(); i++) {
                int j = 0;
                while (true) {
                    if (j >= keyList.size()) {
                        break;
                    } else if (((FloatingButton) this.buttonViews.get(i)).keyCode != ((ConfigEntryData) keyList.get(j)).keyCode || ((Integer) ((FloatingButton) this.buttonViews.get(i)).getTag()).intValue() == 0) {
                        j++;
                    } else {
                        ((FloatingButton) this.buttonViews.get(i)).setReset(false);
                        ((FloatingButton) this.buttonViews.get(i)).setTag(0);
                        ((FloatingButton) this.buttonViews.get(i)).setX((((float) this.screenWidthBase) * ((ConfigEntryData) keyList.get(j)).x) - ((float) (((FloatingButton) this.buttonViews.get(i)).getLayoutParams().width / 2)));
                        ((FloatingButton) this.buttonViews.get(i)).setY((((float) this.screenHeightBase) * ((ConfigEntryData) keyList.get(j)).y) - ((float) (((FloatingButton) this.buttonViews.get(i)).getLayoutParams().height / 2)));
                        ((FloatingButton) this.buttonViews.get(i)).keyCode = ((ConfigEntryData) keyList.get(j)).keyCode;
                        ((FloatingButton) this.buttonViews.get(i)).keyName = ((ConfigEntryData) keyList.get(j)).key;
                        ((FloatingButton) this.buttonViews.get(i)).type = ((ConfigEntryData) keyList.get(j)).type;
                        ((FloatingButton) this.buttonViews.get(i)).subType = ((ConfigEntryData) keyList.get(j)).subType;
                        ((FloatingButton) this.buttonViews.get(i)).radius = ((ConfigEntryData) keyList.get(j)).radius;
                        ((FloatingButton) this.buttonViews.get(i)).sentyX = ((ConfigEntryData) keyList.get(j)).sentyX;
                        ((FloatingButton) this.buttonViews.get(i)).sentyY = ((ConfigEntryData) keyList.get(j)).sentyY;
                        ((FloatingButton) this.buttonViews.get(i)).duration = ((ConfigEntryData) keyList.get(j)).duration;
                        ((FloatingButton) this.buttonViews.get(i)).show = ((ConfigEntryData) keyList.get(j)).show;
                        ((FloatingButton) this.buttonViews.get(i)).clickTimes = ((ConfigEntryData) keyList.get(j)).clickTimes;
                        ((FloatingButton) this.buttonViews.get(i)).angle = ((ConfigEntryData) keyList.get(j)).angle;
                        ((FloatingButton) this.buttonViews.get(i)).range = ((ConfigEntryData) keyList.get(j)).range;
                        ((FloatingButton) this.buttonViews.get(i)).speedyGua = ((ConfigEntryData) keyList.get(j)).speedyGua;
                        ((FloatingButton) this.buttonViews.get(i)).jsLink = ((ConfigEntryData) keyList.get(j)).jsLink;
                        // Removing the entry and breaking moves on to the next button, so one
                        // entry never places two copies.
                        keyList.remove(j);
                        break;
                    }
                }
            }
            ArrayList pageKeyList = new ArrayList();
            for (int i = 0; i < this.pageKeyCodes.length; i++) {
                pageKeyList.add(Integer.valueOf(this.pageKeyCodes[i]));
            }
            // For type 1, leftover entries whose key code is not on the default page get a new
            // placed button. Leftovers with a default code but no free copy are dropped.
            if (AppSettings.peripheralType == 1) {
                for (int i = 0; i < keyList.size(); i++) {
                    if (!pageKeyList.contains(Integer.valueOf(((ConfigEntryData) keyList.get(i)).keyCode))) {
                        FloatingButton floatingButton = new FloatingButton(this.context);
                        floatingButton.setLayoutParams(new RelativeLayout.LayoutParams((int) (ScreenScale.screenScale * 45.0f), (int) (ScreenScale.screenScale * 45.0f)));
                        floatingButton.setReset(false);
                        floatingButton.setX((((float) this.screenWidthBase) * ((ConfigEntryData) keyList.get(i)).x) - ((float) (floatingButton.getLayoutParams().width / 2)));
                        floatingButton.setY((((float) this.screenHeightBase) * ((ConfigEntryData) keyList.get(i)).y) - ((float) (floatingButton.getLayoutParams().height / 2)));
                        floatingButton.keyCode = ((ConfigEntryData) keyList.get(i)).keyCode;
                        floatingButton.keyName = ((ConfigEntryData) keyList.get(i)).key;
                        floatingButton.type = ((ConfigEntryData) keyList.get(i)).type;
                        floatingButton.subType = ((ConfigEntryData) keyList.get(i)).subType;
                        floatingButton.radius = ((ConfigEntryData) keyList.get(i)).radius;
                        floatingButton.sentyX = ((ConfigEntryData) keyList.get(i)).sentyX;
                        floatingButton.sentyY = ((ConfigEntryData) keyList.get(i)).sentyY;
                        floatingButton.duration = ((ConfigEntryData) keyList.get(i)).duration;
                        floatingButton.show = ((ConfigEntryData) keyList.get(i)).show;
                        floatingButton.clickTimes = ((ConfigEntryData) keyList.get(i)).clickTimes;
                        floatingButton.angle = ((ConfigEntryData) keyList.get(i)).angle;
                        floatingButton.range = ((ConfigEntryData) keyList.get(i)).range;
                        floatingButton.speedyGua = ((ConfigEntryData) keyList.get(i)).speedyGua;
                        floatingButton.jsLink = ((ConfigEntryData) keyList.get(i)).jsLink;
                        floatingButton.setPage(1);
                        floatingButton.setVisibility(View.VISIBLE);
                        floatingButton.setBackgroundResource(KeyCodeUtil.getIcon(floatingButton.keyCode));
                        floatingButton.setClickable(true);
                        floatingButton.setOnTouchListener(this.touchListener);
                        floatingButton.setJoystick(false);
                        floatingButton.setTag(0);
                        this.rootLayout.addView(floatingButton);
                        this.buttonViews.add(floatingButton);
                    }
                }
            }
            // Joysticks are matched the same way. linkKeys and mappingKeys are appended to the
            // button's lists rather than replacing them.
            CopyOnWriteArrayList joystickList = new CopyOnWriteArrayList();
            joystickList.addAll(this.currentConfig.joysticks);
            for (int i = 0; i < this.buttonViews.size(); i++) {
                int j = 0;
                while (true) {
                    if (j >= joystickList.size()) {
                        break;
                    } else if (((FloatingButton) this.buttonViews.get(i)).keyCode != ((ConfigPayload) joystickList.get(j)).keyCode || ((Integer) ((FloatingButton) this.buttonViews.get(i)).getTag()).intValue() == 0) {
                        j++;
                    } else {
                        ((FloatingButton) this.buttonViews.get(i)).setReset(false);
                        ((FloatingButton) this.buttonViews.get(i)).setTag(0);
                        ((FloatingButton) this.buttonViews.get(i)).setX((((float) this.screenWidthBase) * ((ConfigPayload) joystickList.get(j)).x) - ((float) (((FloatingButton) this.buttonViews.get(i)).getLayoutParams().width / 2)));
                        ((FloatingButton) this.buttonViews.get(i)).setY((((float) this.screenHeightBase) * ((ConfigPayload) joystickList.get(j)).y) - ((float) (((FloatingButton) this.buttonViews.get(i)).getLayoutParams().height / 2)));
                        ((FloatingButton) this.buttonViews.get(i)).keyCode = ((ConfigPayload) joystickList.get(j)).keyCode;
                        ((FloatingButton) this.buttonViews.get(i)).keyName = ((ConfigPayload) joystickList.get(j)).key;
                        ((FloatingButton) this.buttonViews.get(i)).type = ((ConfigPayload) joystickList.get(j)).type;
                        ((FloatingButton) this.buttonViews.get(i)).radius = ((ConfigPayload) joystickList.get(j)).radius;
                        ((FloatingButton) this.buttonViews.get(i)).startDelay = ((ConfigPayload) joystickList.get(j)).startDelay;
                        ((FloatingButton) this.buttonViews.get(i)).sentyX = ((ConfigPayload) joystickList.get(j)).sentyX;
                        ((FloatingButton) this.buttonViews.get(i)).sentyY = ((ConfigPayload) joystickList.get(j)).sentyY;
                        ((FloatingButton) this.buttonViews.get(i)).ban = ((ConfigPayload) joystickList.get(j)).ban;
                        ((FloatingButton) this.buttonViews.get(i)).shieldKey = ((ConfigPayload) joystickList.get(j)).shieldKey;
                        ((FloatingButton) this.buttonViews.get(i)).linkKeys.addAll(((ConfigPayload) joystickList.get(j)).linkKeys);
                        ((FloatingButton) this.buttonViews.get(i)).mappingKeys.addAll(((ConfigPayload) joystickList.get(j)).mappingKeys);
                        joystickList.remove(j);
                        break;
                    }
                }
            }
            CopyOnWriteArrayList macroList = new CopyOnWriteArrayList();
            macroList.addAll(this.currentConfig.macros);
            // Counts every step of every saved macro, matched or not, into the static total.
            for (int i = 0; i < macroList.size(); i++) {
                macroKeyCount += ((KeyProfile) macroList.get(i)).steps.size();
            }
            for (int i = 0; i < this.buttonViews.size(); i++) {
                for (int j = 0; j < macroList.size(); j++) {
                    // The position comes from the first step's x and y, so each saved macro needs
                    // at least one step.
                    if (((FloatingButton) this.buttonViews.get(i)).keyCode == ((KeyProfile) macroList.get(j)).keyCode && ((Integer) ((FloatingButton) this.buttonViews.get(i)).getTag()).intValue() != 0) {
                        ((FloatingButton) this.buttonViews.get(i)).setReset(false);
                        ((FloatingButton) this.buttonViews.get(i)).setMacro(true);
                        ((FloatingButton) this.buttonViews.get(i)).setTag(0);
                        ((FloatingButton) this.buttonViews.get(i)).setX((((float) this.screenWidthBase) * ((MacroStep) ((KeyProfile) macroList.get(j)).steps.get(0)).x) - ((float) (((FloatingButton) this.buttonViews.get(i)).getLayoutParams().width / 2)));
                        ((FloatingButton) this.buttonViews.get(i)).setY((((float) this.screenHeightBase) * ((MacroStep) ((KeyProfile) macroList.get(j)).steps.get(0)).y) - ((float) (((FloatingButton) this.buttonViews.get(i)).getLayoutParams().height / 2)));
                        ((FloatingButton) this.buttonViews.get(i)).keyCode = ((KeyProfile) macroList.get(j)).keyCode;
                        ((FloatingButton) this.buttonViews.get(i)).keyName = ((KeyProfile) macroList.get(j)).key;
                        ((FloatingButton) this.buttonViews.get(i)).type = ((KeyProfile) macroList.get(j)).type;
                        ((FloatingButton) this.buttonViews.get(i)).cancelKeyCode = ((KeyProfile) macroList.get(j)).cancelKeyCode;
                        ((FloatingButton) this.buttonViews.get(i)).cancelKey = ((KeyProfile) macroList.get(j)).cancelKey;
                        ((FloatingButton) this.buttonViews.get(i)).steps.addAll(((KeyProfile) macroList.get(j)).steps);
                        // The matched macro leaves the working list, so the type-1 pass below does
                        // not build another button for it.
                        macroList.remove(j);
                    }
                }
            }
            // For type 1, unmatched macros with a key code outside the default page get a new
            // placed macro button at their first step's position.
            if (AppSettings.peripheralType == 1) {
                for (int i = 0; i < macroList.size(); i++) {
                    if (!pageKeyList.contains(Integer.valueOf(((KeyProfile) macroList.get(i)).keyCode))) {
                        FloatingButton macroButton = new FloatingButton(this.context);
                        macroButton.setLayoutParams(new RelativeLayout.LayoutParams((int) (ScreenScale.screenScale * 45.0f), (int) (ScreenScale.screenScale * 45.0f)));
                        macroButton.setReset(false);
                        macroButton.setX((((float) this.screenWidthBase) * ((MacroStep) ((KeyProfile) macroList.get(i)).steps.get(0)).x) - ((float) (macroButton.getLayoutParams().width / 2)));
                        macroButton.setY((((float) this.screenHeightBase) * ((MacroStep) ((KeyProfile) macroList.get(i)).steps.get(0)).y) - ((float) (macroButton.getLayoutParams().height / 2)));
                        macroButton.keyCode = ((KeyProfile) macroList.get(i)).keyCode;
                        macroButton.keyName = ((KeyProfile) macroList.get(i)).key;
                        macroButton.type = ((KeyProfile) macroList.get(i)).type;
                        macroButton.cancelKeyCode = ((KeyProfile) macroList.get(i)).cancelKeyCode;
                        macroButton.cancelKey = ((KeyProfile) macroList.get(i)).cancelKey;
                        macroButton.steps.addAll(((KeyProfile) macroList.get(i)).steps);
                        macroButton.setBackgroundResource(KeyCodeUtil.getIcon(macroButton.keyCode));
                        macroButton.setTag(0);
                        macroButton.setMacro(true);
                        macroButton.setPage(1);
                        macroButton.setVisibility(View.VISIBLE);
                        macroButton.setClickable(true);
                        macroButton.setOnTouchListener(this.touchListener);
                        macroButton.setJoystick(false);
                        this.rootLayout.addView(macroButton);
                        this.buttonViews.add(macroButton);
                    }
                }
            }
        }
        // Runs whether or not a bundle was found, so restored buttons show as placed and the rest
        // follow the current page.
        selectPage(this.selectedPage);
    }

    /**
     * Adds the three menu pages of type 0 from the three position sets, each button tagged with
     * its page and marked reset. The constructor calls it three times; only the first call adds
     * the two page-1 joysticks, while every other button is added each time.
     */
    private void addButtonsPage0() {
        for (int i = 0; i < this.keyCodes.length; i++) {
            FloatingButton floatingButton = new FloatingButton(this.context);
            floatingButton.setX0(((float) this.xPositions[i]) * ScreenScale.screenScale);
            floatingButton.setY0(((float) this.yPositions[i]) * ScreenScale.screenScale);
            floatingButton.setX(((float) this.xPositions[i]) * ScreenScale.screenScale);
            floatingButton.setY(((float) this.yPositions[i]) * ScreenScale.screenScale);
            floatingButton.setPage(1);
            floatingButton.setTag(1);
            floatingButton.setReset(true);
            floatingButton.setBackgroundResource(KeyCodeUtil.getIcon(this.keyCodes[i]));
            floatingButton.setClickable(true);
            floatingButton.setOnTouchListener(this.touchListener);
            floatingButton.keyCode = this.keyCodes[i];
            floatingButton.keyName = KeyCodeUtil.getKeyName(this.keyCodes[i]);
            // Indexes 0 and 1 are 100-unit joysticks and the rest are 45-unit keys; at scale 1.5
            // that makes 150 and 67 pixels.
            RelativeLayout.LayoutParams layoutParams = i < 2 ? new RelativeLayout.LayoutParams((int) (100.0f * ScreenScale.screenScale), (int) (100.0f * ScreenScale.screenScale)) : new RelativeLayout.LayoutParams((int) (45.0f * ScreenScale.screenScale), (int) (45.0f * ScreenScale.screenScale));
            if (i < 2) {
                floatingButton.setJoystick(true);
            } else {
                floatingButton.setJoystick(false);
            }
            floatingButton.setLayoutParams(layoutParams);
            // the two joysticks are added only on the first call
            if (i >= 2 || this.buttonViews.size() <= 2) {
                this.rootLayout.addView(floatingButton);
                this.buttonViews.add(floatingButton);
            }
        }
        // Page 2: the branches below decide, by the emulator check and
        // AppHelper.getDeviceModelCode(), which keys are active. An active key gets its normal
        // icon, the click flag and the touch listener. A dark key gets the disabled icon and
        // iconBlack but no touch listener.
        for (int i = 0; i < this.keyCodes2.length; i++) {
            FloatingButton floatingButton = new FloatingButton(this.context);
            floatingButton.setX0(((float) this.xPositions2[i]) * ScreenScale.screenScale);
            floatingButton.setY0(((float) this.yPositions2[i]) * ScreenScale.screenScale);
            floatingButton.setX(((float) this.xPositions2[i]) * ScreenScale.screenScale);
            floatingButton.setY(((float) this.yPositions2[i]) * ScreenScale.screenScale);
            floatingButton.setPage(2);
            floatingButton.setTag(2);
            floatingButton.setReset(true);
            // keys the connected device lacks get a dark, untouchable icon
            if (KeymappingUtils.isX86Emulator()) {
                floatingButton.setBackgroundResource(KeyCodeUtil.getIcon(this.keyCodes2[i]));
                floatingButton.setClickable(true);
                floatingButton.setOnTouchListener(this.touchListener);
            } else if (AppHelper.getDeviceModelCode() == 3) {
                floatingButton.setBackgroundResource(KeyCodeUtil.getIcon(this.keyCodes2[i]));
                floatingButton.setClickable(true);
                floatingButton.setOnTouchListener(this.touchListener);
            } else if (i <= 6) {
                if (i == 0 || i == 1 || i == 2 || i == 6) {
                    if (AppHelper.getDeviceModelCode() == 2 || AppHelper.getDeviceModelCode() == 4) {
                        floatingButton.setIconBlack(true);
                        floatingButton.setBackgroundResource(KeyCodeUtil.getDisabledIcon(this.keyCodes2[i]));
                    } else {
                        floatingButton.setBackgroundResource(KeyCodeUtil.getIcon(this.keyCodes2[i]));
                        floatingButton.setClickable(true);
                        floatingButton.setOnTouchListener(this.touchListener);
                    }
                } else {
                    floatingButton.setBackgroundResource(KeyCodeUtil.getIcon(this.keyCodes2[i]));
                    floatingButton.setClickable(true);
                    floatingButton.setOnTouchListener(this.touchListener);
                }
            } else if (i > 10 && AppHelper.getDeviceModelCode() == 4) {
                floatingButton.setBackgroundResource(KeyCodeUtil.getIcon(this.keyCodes2[i]));
                floatingButton.setClickable(true);
                floatingButton.setOnTouchListener(this.touchListener);
            } else {
                floatingButton.setIconBlack(true);
                floatingButton.setBackgroundResource(KeyCodeUtil.getDisabledIcon(this.keyCodes2[i]));
            }
            floatingButton.keyCode = this.keyCodes2[i];
            floatingButton.keyName = KeyCodeUtil.getKeyName(this.keyCodes2[i]);
            floatingButton.setLayoutParams(new RelativeLayout.LayoutParams((int) (45.0f * ScreenScale.screenScale), (int) (45.0f * ScreenScale.screenScale)));
            this.rootLayout.addView(floatingButton);
            this.buttonViews.add(floatingButton);
        }
        // Page 3 keys are chosen the same way.
        for (int i = 0; i < this.keyCodes3.length; i++) {
            FloatingButton floatingButton = new FloatingButton(this.context);
            floatingButton.setX0(((float) this.xPositions3[i]) * ScreenScale.screenScale);
            floatingButton.setY0(((float) this.yPositions3[i]) * ScreenScale.screenScale);
            floatingButton.setX(((float) this.xPositions3[i]) * ScreenScale.screenScale);
            floatingButton.setY(((float) this.yPositions3[i]) * ScreenScale.screenScale);
            floatingButton.setPage(3);
            floatingButton.setTag(3);
            floatingButton.setReset(true);
            if (KeymappingUtils.isX86Emulator()) {
                floatingButton.setBackgroundResource(KeyCodeUtil.getIcon(this.keyCodes3[i]));
                floatingButton.setClickable(true);
                floatingButton.setOnTouchListener(this.touchListener);
            } else if (AppHelper.getDeviceModelCode() == 3) {
                floatingButton.setBackgroundResource(KeyCodeUtil.getIcon(this.keyCodes3[i]));
                floatingButton.setClickable(true);
                floatingButton.setOnTouchListener(this.touchListener);
            } else if (i != 4 && i != 5 && i != 10 && i != 11 && i != 16 && i != 17 && i != 22 && i != 23 && i != 18 && i != 19 && i != 20 && i != 21) {
                floatingButton.setBackgroundResource(KeyCodeUtil.getIcon(this.keyCodes3[i]));
                floatingButton.setClickable(true);
                floatingButton.setOnTouchListener(this.touchListener);
            } else if (AppHelper.getDeviceModelCode() == 0 || AppHelper.getDeviceModelCode() == 1 || AppHelper.getDeviceModelCode() == 2 || AppHelper.getDeviceModelCode() == 4) {
                if (AppHelper.getDeviceModelCode() != 4 || (i != 18 && i != 19 && i != 20 && i != 21)) {
                    floatingButton.setIconBlack(true);
                    floatingButton.setBackgroundResource(KeyCodeUtil.getDisabledIcon(this.keyCodes3[i]));
                } else {
                    floatingButton.setBackgroundResource(KeyCodeUtil.getIcon(this.keyCodes3[i]));
                    floatingButton.setClickable(true);
                    floatingButton.setOnTouchListener(this.touchListener);
                }
            }
            floatingButton.keyCode = this.keyCodes3[i];
            floatingButton.keyName = KeyCodeUtil.getKeyName(this.keyCodes3[i]);
            floatingButton.setLayoutParams(new RelativeLayout.LayoutParams((int) (45.0f * ScreenScale.screenScale), (int) (45.0f * ScreenScale.screenScale)));
            this.rootLayout.addView(floatingButton);
            this.buttonViews.add(floatingButton);
        }
    }

    /**
     * Adds the single type-1 page: fourteen buttons, indexes 0 and 1 at 100 units, the last one
     * being the 999 question button. It is called three times, and indexes 0 and 1 are added on
     * the first call only. Indexes 2 to 13, the question button included, therefore get three
     * stacked copies.
     */
    private void addButtonsPage1() {
        for (int i = 0; i < this.pageKeyCodes.length; i++) {
            FloatingButton floatingButton = new FloatingButton(this.context);
            floatingButton.setX0(((float) this.pageXPositions[i]) * ScreenScale.screenScale);
            floatingButton.setY0(((float) this.pageYPositions[i]) * ScreenScale.screenScale);
            floatingButton.setX(((float) this.pageXPositions[i]) * ScreenScale.screenScale);
            floatingButton.setY(((float) this.pageYPositions[i]) * ScreenScale.screenScale);
            floatingButton.setPage(1);
            floatingButton.setTag(1);
            floatingButton.setReset(true);
            floatingButton.setVisibility(View.VISIBLE);
            floatingButton.setBackgroundResource(KeyCodeUtil.getIcon(this.pageKeyCodes[i]));
            floatingButton.setClickable(true);
            floatingButton.setOnTouchListener(this.touchListener);
            floatingButton.keyCode = this.pageKeyCodes[i];
            floatingButton.keyName = KeyCodeUtil.getKeyName(this.pageKeyCodes[i]);
            // Both inner choices give 100 × 100, so only i < 2 decides the size.
            RelativeLayout.LayoutParams layoutParams = i < 2 ? i == 0 ? new RelativeLayout.LayoutParams((int) (100.0f * ScreenScale.screenScale), (int) (100.0f * ScreenScale.screenScale)) : new RelativeLayout.LayoutParams((int) (100.0f * ScreenScale.screenScale), (int) (100.0f * ScreenScale.screenScale)) : new RelativeLayout.LayoutParams((int) (45.0f * ScreenScale.screenScale), (int) (45.0f * ScreenScale.screenScale));
            if (i == 0) {
                floatingButton.setJoystick(true);
            } else if (i >= 2) {
                floatingButton.setJoystick(false);
            }
            // The 999 key gets the question icon in place of the one from KeyCodeUtil.
            if (floatingButton.keyCode == 999) {
                floatingButton.setBackgroundResource(R.drawable.floatingsetting__icon_question);
            }
            floatingButton.setLayoutParams(layoutParams);
            // For i < 2 the size check passes only on the first call, while buttonViews holds 0
            // and then 1 button. Later calls see at least 14.
            if (i >= 2 || this.buttonViews.size() <= 2) {
                this.rootLayout.addView(floatingButton);
                this.buttonViews.add(floatingButton);
            }
        }
    }

    /**
     * Adds the type-2 page: index 0 is a 100-unit joystick, and the other four are 45-unit keys.
     */
    private void addButtonsPage2() {
        for (int i = 0; i < this.joystickKeyCodes.length; i++) {
            FloatingButton floatingButton = new FloatingButton(this.context);
            floatingButton.setX0(((float) this.joystickXPositions[i]) * ScreenScale.screenScale);
            floatingButton.setY0(((float) this.joystickYPositions[i]) * ScreenScale.screenScale);
            floatingButton.setX(((float) this.joystickXPositions[i]) * ScreenScale.screenScale);
            floatingButton.setY(((float) this.joystickYPositions[i]) * ScreenScale.screenScale);
            floatingButton.setPage(1);
            floatingButton.setTag(1);
            floatingButton.setReset(true);
            floatingButton.setVisibility(View.VISIBLE);
            floatingButton.setBackgroundResource(KeyCodeUtil.getIcon(this.joystickKeyCodes[i]));
            floatingButton.setClickable(true);
            floatingButton.setOnTouchListener(this.touchListener);
            floatingButton.keyCode = this.joystickKeyCodes[i];
            floatingButton.keyName = KeyCodeUtil.getKeyName(this.joystickKeyCodes[i]);
            RelativeLayout.LayoutParams layoutParams = i < 1 ? new RelativeLayout.LayoutParams((int) (100.0f * ScreenScale.screenScale), (int) (100.0f * ScreenScale.screenScale)) : new RelativeLayout.LayoutParams((int) (45.0f * ScreenScale.screenScale), (int) (45.0f * ScreenScale.screenScale));
            if (i < 1) {
                floatingButton.setJoystick(true);
            } else {
                floatingButton.setJoystick(false);
            }
            floatingButton.setLayoutParams(layoutParams);
            // The joystick is added only while buttonViews holds at most one button, that is, on
            // the first of the three calls. The four keys get three copies each.
            if (i >= 1 || this.buttonViews.size() <= 1) {
                this.rootLayout.addView(floatingButton);
                this.buttonViews.add(floatingButton);
            }
        }
    }

    /**
     * Creates rootLayout as a full-screen translucent window and adds it through WindowManager.
     * Its id 100 lets taps on bare background reach onClick. This must run before anything is
     * added to rootLayout.
     */
    private void createWindow() {
        this.rootLayout = new TVRelativeLayout(this.context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        this.rootLayout.setBackgroundResource(ColorRes.transparent_black);
        this.rootLayout.setId(100);
        this.rootLayout.setOnClickListener(this);
        this.rootLayout.setLayoutParams(layoutParams);
        // The string "window" is Context.WINDOW_SERVICE.
        this.windowManager = (WindowManager) this.context.getSystemService("window");
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        // overlay window type depends on the maker and the Android version
        if (!Build.MANUFACTURER.toLowerCase().contains("xiaomi") && Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 25) {
            // API levels 19 to 24 use TYPE_TOAST, except for one maker matched by name.
            // FLAG_FULLSCREEN and FLAG_LAYOUT_IN_SCREEN let the window span the whole screen.
            windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        } else {
            // Other cases use TYPE_PHONE. Devices matched by the AppHelper model check switch to
            // TYPE_SYSTEM_ERROR with the same full-screen flags.
            windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            if (AppHelper.isVivoX21OrY85()) {
                windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                windowParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                windowParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            }
        }
        // Not focusable, so key focus stays with the window below. Not touch modal, so touches
        // outside this window's bounds pass on to other windows.
        windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowParams.gravity = Gravity.CENTER;
        // -1 is MATCH_PARENT, and TRANSLUCENT keeps the transparent background see-through.
        windowParams.width = -1;
        windowParams.height = -1;
        windowParams.format = PixelFormat.TRANSLUCENT;
        this.windowManager.addView(this.rootLayout, windowParams);
    }

    /**
     * Returns every placed question button (key 999, tag 0) to its home X0/Y0 as an unplaced
     * page-1 button with scale, macro, remove and reset state back to defaults. onClick and
     * onDataReceived call it to undo a capture.
     */
    private void resetQuestionButton() {
        for (int i = 0; i < this.buttonViews.size(); i++) {
            if (((FloatingButton) this.buttonViews.get(i)).keyCode == 999 && ((Integer) ((FloatingButton) this.buttonViews.get(i)).getTag()).intValue() == 0) {
                ((FloatingButton) this.buttonViews.get(i)).setX(((FloatingButton) this.buttonViews.get(i)).getX0());
                ((FloatingButton) this.buttonViews.get(i)).setY(((FloatingButton) this.buttonViews.get(i)).getY0());
                ((FloatingButton) this.buttonViews.get(i)).setScaleX(1.0f);
                ((FloatingButton) this.buttonViews.get(i)).setScaleY(1.0f);
                ((FloatingButton) this.buttonViews.get(i)).setTag(1);
                ((FloatingButton) this.buttonViews.get(i)).reset();
                ((FloatingButton) this.buttonViews.get(i)).setReset(true);
                ((FloatingButton) this.buttonViews.get(i)).setMacro(false);
                ((FloatingButton) this.buttonViews.get(i)).setRemove(false);
                ((FloatingButton) this.buttonViews.get(i)).setScale(false);
                // Removing and re-adding puts the button last among rootLayout's children, so it
                // is drawn above the others.
                this.rootLayout.removeView((View) this.buttonViews.get(i));
                this.rootLayout.addView((View) this.buttonViews.get(i));
            }
        }
    }

    /**
     * Hides every unplaced button, leaving only the placed ones while the menu is collapsed.
     * selectPage shows them again.
     */
    private void hideUnselectedButtons() {
        for (int i = 0; i < this.buttonViews.size(); i++) {
            if (((Integer) ((FloatingButton) this.buttonViews.get(i)).getTag()).intValue() != 0) {
                ((FloatingButton) this.buttonViews.get(i)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the three lists of currentConfig from placed (tag 0) buttons only. Clearing first
     * means repeated saves never duplicate entries. Each button goes into exactly one list:
     * joysticks first, then macros, otherwise plain keys. It only fills currentConfig; the caller
     * stores it.
     */
    private void saveConfig() {
        this.currentConfig.keys.clear();
        this.currentConfig.joysticks.clear();
        this.currentConfig.macros.clear();
        for (int i = 0; i < this.buttonViews.size(); i++) {
            if (((Integer) ((FloatingButton) this.buttonViews.get(i)).getTag()).intValue() == 0) {
                if (((FloatingButton) this.buttonViews.get(i)).getJoystick()) {
                    ConfigPayload configPayload = new ConfigPayload();
                    configPayload.keyCode = ((FloatingButton) this.buttonViews.get(i)).keyCode;
                    configPayload.key = ((FloatingButton) this.buttonViews.get(i)).keyName;
                    // The position is stored as the button's center over the screen size captured
                    // in the constructor. A 45-pixel button at X 938 on a 1920 base saves (938 +
                    // 22) / 1920 = 0.5, which loadConfig turns back into 938.
                    configPayload.x = (((FloatingButton) this.buttonViews.get(i)).getX() + ((float) (((FloatingButton) this.buttonViews.get(i)).getWidth() / 2))) / ((float) this.screenWidthBase);
                    configPayload.y = (((FloatingButton) this.buttonViews.get(i)).getY() + ((float) (((FloatingButton) this.buttonViews.get(i)).getHeight() / 2))) / ((float) this.screenHeightBase);
                    configPayload.type = ((FloatingButton) this.buttonViews.get(i)).type;
                    configPayload.radius = ((FloatingButton) this.buttonViews.get(i)).radius;
                    configPayload.startDelay = ((FloatingButton) this.buttonViews.get(i)).startDelay;
                    configPayload.sentyX = ((FloatingButton) this.buttonViews.get(i)).sentyX;
                    configPayload.sentyY = ((FloatingButton) this.buttonViews.get(i)).sentyY;
                    configPayload.ban = ((FloatingButton) this.buttonViews.get(i)).ban;
                    configPayload.shieldKey = ((FloatingButton) this.buttonViews.get(i)).shieldKey;
                    configPayload.linkKeys.addAll(((FloatingButton) this.buttonViews.get(i)).linkKeys);
                    configPayload.mappingKeys.addAll(((FloatingButton) this.buttonViews.get(i)).mappingKeys);
                    this.currentConfig.joysticks.add(configPayload);
                } else if (((FloatingButton) this.buttonViews.get(i)).getMacro()) {
                    KeyProfile keyProfile = new KeyProfile();
                    keyProfile.keyCode = ((FloatingButton) this.buttonViews.get(i)).keyCode;
                    keyProfile.key = ((FloatingButton) this.buttonViews.get(i)).keyName;
                    keyProfile.type = ((FloatingButton) this.buttonViews.get(i)).type;
                    keyProfile.cancelKeyCode = ((FloatingButton) this.buttonViews.get(i)).cancelKeyCode;
                    keyProfile.cancelKey = ((FloatingButton) this.buttonViews.get(i)).cancelKey;
                    keyProfile.steps.addAll(((FloatingButton) this.buttonViews.get(i)).steps);
                    this.currentConfig.macros.add(keyProfile);
                } else {
                    ConfigEntryData configEntryData = new ConfigEntryData();
                    configEntryData.keyCode = ((FloatingButton) this.buttonViews.get(i)).keyCode;
                    configEntryData.key = ((FloatingButton) this.buttonViews.get(i)).keyName;
                    configEntryData.x = (((FloatingButton) this.buttonViews.get(i)).getX() + ((float) (((FloatingButton) this.buttonViews.get(i)).getWidth() / 2))) / ((float) this.screenWidthBase);
                    configEntryData.y = (((FloatingButton) this.buttonViews.get(i)).getY() + ((float) (((FloatingButton) this.buttonViews.get(i)).getHeight() / 2))) / ((float) this.screenHeightBase);
                    configEntryData.type = ((FloatingButton) this.buttonViews.get(i)).type;
                    configEntryData.subType = ((FloatingButton) this.buttonViews.get(i)).subType;
                    configEntryData.radius = ((FloatingButton) this.buttonViews.get(i)).radius;
                    configEntryData.sentyX = ((FloatingButton) this.buttonViews.get(i)).sentyX;
                    configEntryData.sentyY = ((FloatingButton) this.buttonViews.get(i)).sentyY;
                    configEntryData.duration = ((FloatingButton) this.buttonViews.get(i)).duration;
                    configEntryData.show = ((FloatingButton) this.buttonViews.get(i)).show;
                    configEntryData.clickTimes = ((FloatingButton) this.buttonViews.get(i)).clickTimes;
                    configEntryData.angle = ((FloatingButton) this.buttonViews.get(i)).angle;
                    configEntryData.range = ((FloatingButton) this.buttonViews.get(i)).range;
                    configEntryData.speedyGua = ((FloatingButton) this.buttonViews.get(i)).speedyGua;
                    configEntryData.jsLink = ((FloatingButton) this.buttonViews.get(i)).jsLink;
                    this.currentConfig.keys.add(configEntryData);
                }
            }
        }
    }

    /**
     * Each stop method dismisses its panel if one is open and drops the reference, so the next
     * open builds a fresh one.
     */
    private void stopJoystickTask() {
        if (this.joystickTask != null) {
            this.joystickTask.dismiss();
            this.joystickTask = null;
        }
    }

    private void stopMacroTask() {
        if (this.macroTask != null) {
            this.macroTask.close();
            this.macroTask = null;
        }
    }

    /**
     * Closes the MouseSettingPanel held in shapeTask.
     */
    final void stopPopupTask() {
        if (this.shapeTask != null) {
            this.shapeTask.dismiss();
            this.shapeTask = null;
        }
    }

    final void stopKeyTask() {
        if (this.keyTask != null) {
            this.keyTask.dismiss();
            this.keyTask = null;
        }
    }

    final void stopJoystickPopup() {
        if (this.joystickPopup != null) {
            this.joystickPopup.dismiss();
            this.joystickPopup = null;
        }
    }

    /**
     * Closes the ConfigImportWindow held in recordTask, despite the name.
     */
    final void stopShapeTask() {
        if (this.recordTask != null) {
            this.recordTask.dismiss();
            this.recordTask = null;
        }
    }

    /**
     * Closes the SaveAsDialog held in saveAsTask.
     */
    final void stopRecordTask() {
        if (this.saveAsTask != null) {
            this.saveAsTask.dismiss();
            this.saveAsTask = null;
        }
    }

    /**
     * For type 1 only, registers this object again as the window's data callback and restarts UART
     * mode, as the constructor does. It stops no panel, and other types do nothing.
     */
    public void stopTasks() {
        if (AppSettings.peripheralType == 1) {
            ((FloatingWindow) this.context).setDataCallback(this);
            AppHelper.sendUartModeStart();
        }
    }

    /**
     * While listening, turns a raw type-1 report into a key code, gives it to the placed question
     * button and adds a fresh question button. It reads indexes 5, 8 and 9, so data needs at least
     * 10 bytes. Only the first key found is used: a report with byte 5 = 4 and byte 9 = 129 yields
     * 4, not 100.
     */
    @Override
    public void onDataReceived(byte[] data) {
        // Every report is logged in hex, listening or not.
        Logger.debug("setttingconfig data:" + AppHelper.bytesToHexString(data));
        if (this.listening) {
            // bytes 5, 8 and 9 carry the pressed key; byte 9 rests at 128
            int byte5 = (data[5]) & 255;
            int byte8 = (data[8]) & 255;
            int byte9 = (data[9]) & 255;
            // A resting report (bytes 5 and 8 zero, byte 9 at 128) is skipped without leaving
            // listening mode.
            if (byte5 != 0 || byte8 != 0 || (byte9 & 255) != 128) {
                List pressedKeys = new ArrayList();
                if (byte5 != 0) {
                    pressedKeys.add(Integer.valueOf(byte5));
                }
                // Byte 8 values 1, 2, 4 and 8 map to key codes 109, 108, 111 and 110. The single
                // bits 16 to 128 only show a toast and add no key, and a mix such as 3 matches
                // nothing.
                if (byte8 == 1) {
                    pressedKeys.add(Integer.valueOf(109));
                }
                if (byte8 == 2) {
                    pressedKeys.add(Integer.valueOf(108));
                }
                if (byte8 == 4) {
                    pressedKeys.add(Integer.valueOf(111));
                }
                if (byte8 == 8) {
                    pressedKeys.add(Integer.valueOf(110));
                }
                if (byte8 == 16) {
                    AppHelper.showToast(AppConfig.appContext.getString(StringResourceIds.str_lib_text_312));
                }
                if (byte8 == 32) {
                    AppHelper.showToast(AppConfig.appContext.getString(StringResourceIds.str_lib_text_312));
                }
                if (byte8 == 64) {
                    AppHelper.showToast(AppConfig.appContext.getString(StringResourceIds.str_lib_text_312));
                }
                if (byte8 == 128) {
                    AppHelper.showToast(AppConfig.appContext.getString(StringResourceIds.str_lib_text_312));
                }
                // Byte 9 maps 129→100, 130→101, 132→102, 144→103, 136→104, 160→105 and 192→106.
                // Any other value, two bits set at once included, adds nothing.
                if (byte9 == 129) {
                    pressedKeys.add(Integer.valueOf(100));
                }
                if (byte9 == 130) {
                    pressedKeys.add(Integer.valueOf(101));
                }
                if (byte9 == 132) {
                    pressedKeys.add(Integer.valueOf(102));
                }
                if (byte9 == 144) {
                    pressedKeys.add(Integer.valueOf(103));
                }
                if (byte9 == 136) {
                    pressedKeys.add(Integer.valueOf(104));
                }
                if (byte9 == 160) {
                    pressedKeys.add(Integer.valueOf(105));
                }
                if (byte9 == 192) {
                    pressedKeys.add(Integer.valueOf(106));
                }
                pressedKeys.size();
                // A report that yields no key, such as one that only toasts, leaves listening on.
                if (pressedKeys.size() != 0) {
                    this.listening = false;
                    this.listenView.setVisibility(View.GONE);
                    // Counts placed buttons already bound to the new key. At three or more the
                    // capture is undone and the limit of 3 is shown in a toast.
                    int sameKeyCount = 0;
                    for (int i = 0; i < this.buttonViews.size(); i++) {
                        if (((FloatingButton) this.buttonViews.get(i)).keyCode == ((Integer) pressedKeys.get(0)).intValue() && ((Integer) ((FloatingButton) this.buttonViews.get(i)).getTag()).intValue() == 0) {
                            sameKeyCount++;
                        }
                    }
                    if (sameKeyCount >= 3) {
                        resetQuestionButton();
                        AppHelper.showToast(String.format(AppConfig.appContext.getString(StringResourceIds.str_lib_text_313), 3));
                        return;
                    }
                    // Overall cap: more than 60 placed buttons also undoes the capture.
                    int placedCount = 0;
                    for (int i = 0; i < this.buttonViews.size(); i++) {
                        if (((Integer) ((FloatingButton) this.buttonViews.get(i)).getTag()).intValue() == 0) {
                            placedCount++;
                        }
                    }
                    if (placedCount > 60) {
                        resetQuestionButton();
                        AppHelper.showToast(AppConfig.appContext.getString(StringResourceIds.str_lib_text_314));
                        return;
                    }
                    // Every placed question button takes the key, its name and its icon, and stays
                    // placed with tag 0.
                    for (int i = 0; i < this.buttonViews.size(); i++) {
                        if (((FloatingButton) this.buttonViews.get(i)).keyCode == 999 && ((Integer) ((FloatingButton) this.buttonViews.get(i)).getTag()).intValue() == 0) {
                            ((FloatingButton) this.buttonViews.get(i)).keyCode = ((Integer) pressedKeys.get(0)).intValue();
                            ((FloatingButton) this.buttonViews.get(i)).keyName = KeyCodeUtil.getKeyName(((Integer) pressedKeys.get(0)).intValue());
                            ((FloatingButton) this.buttonViews.get(i)).setBackgroundResource(KeyCodeUtil.getIcon(((Integer) pressedKeys.get(0)).intValue()));
                            ((FloatingButton) this.buttonViews.get(i)).setTag(0);
                            // If the key is a default page key, the button's home becomes that
                            // key's slot, and one unplaced default copy of the key is removed. Key
                            // 116, at list index 1, gets home (660, 190) before scaling.
                            if (this.addedKeyCodes.contains(pressedKeys.get(0))) {
                                for (int j = 0; j < this.addedKeyCodes.size(); j++) {
                                    if (this.addedKeyCodes.get(j) == pressedKeys.get(0)) {
                                        ((FloatingButton) this.buttonViews.get(i)).setX0(((float) this.pageXPositions[j]) * ScreenScale.screenScale);
                                        ((FloatingButton) this.buttonViews.get(i)).setY0(((float) this.pageYPositions[j]) * ScreenScale.screenScale);
                                        removeButtonByKey(((FloatingButton) this.buttonViews.get(i)).keyCode);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // a fresh question button waits for the next key
                    FloatingButton floatingButton = new FloatingButton(this.context);
                    // The new question button takes the last slot of the page arrays, (730, 380)
                    // in base units. It is tagged 1 as an unplaced page-1 button.
                    floatingButton.keyCode = this.pageKeyCodes[this.pageKeyCodes.length - 1];
                    floatingButton.keyName = KeyCodeUtil.getKeyName(this.pageKeyCodes[this.pageKeyCodes.length - 1]);
                    floatingButton.setX0(((float) this.pageXPositions[this.pageXPositions.length - 1]) * ScreenScale.screenScale);
                    floatingButton.setY0(((float) this.pageYPositions[this.pageXPositions.length - 1]) * ScreenScale.screenScale);
                    floatingButton.setX(((float) this.pageXPositions[this.pageXPositions.length - 1]) * ScreenScale.screenScale);
                    floatingButton.setY(((float) this.pageYPositions[this.pageXPositions.length - 1]) * ScreenScale.screenScale);
                    floatingButton.setBackgroundResource(R.drawable.floatingsetting__icon_question);
                    floatingButton.setPage(1);
                    floatingButton.setTag(1);
                    floatingButton.setReset(true);
                    floatingButton.setJoystick(false);
                    floatingButton.setVisibility(View.VISIBLE);
                    floatingButton.setClickable(true);
                    floatingButton.setOnTouchListener(this.touchListener);
                    floatingButton.setLayoutParams(new RelativeLayout.LayoutParams((int) (45.0f * ScreenScale.screenScale), (int) (45.0f * ScreenScale.screenScale)));
                    this.rootLayout.addView(floatingButton);
                    this.buttonViews.add(floatingButton);
                }
            }
        }
    }

    /**
     * show and hide only toggle visibility; the window stays attached until release().
     */
    public void show() {
        if (this.rootLayout != null) {
            this.rootLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (this.rootLayout != null) {
            this.rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * False after release(), since rootLayout is null from then on.
     */
    public boolean isShowing() {
        return this.rootLayout != null && this.rootLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Tears down in order: hides and removes the window, resumes mapping, ends UART mode for type
     * 1, then closes every open panel. A second call skips the window part but sends the resume
     * again. The overlay cannot be shown again after this.
     */
    public void release() {
        if (this.rootLayout != null) {
            this.rootLayout.setVisibility(View.GONE);
            this.windowManager.removeView(this.rootLayout);
            this.windowManager = null;
            this.rootLayout = null;
        }
        AppHelper.sendResumeMapping();
        if (AppSettings.peripheralType == 1) {
            AppHelper.sendUartModeEnd();
        }
        stopJoystickTask();
        stopMacroTask();
        stopPopupTask();
        stopShapeTask();
        stopRecordTask();
        stopKeyTask();
        stopJoystickPopup();
    }

    /**
     * Dispatches taps by view id, ignoring all of them while guideShowing is true. The ids are 99
     * for the listen view, 100 for the root, 101 for minus/plus, 102 to 104 for the tabs, 105 for
     * the action text, 106 for the mode button and 111 to 114 for the menu column.
     */
    @Override
    public void onClick(View view) {
        if (!guideShowing) {
            switch (view.getId()) {
                // Tapping the listen view cancels the wait and sends any placed question button
                // home.
                case 99:
                    this.listening = false;
                    this.listenView.setVisibility(View.GONE);
                    resetQuestionButton();
                    return;
                // A tap on bare background only unscales the scaled button, if there is one.
                case 100:
                    if (this.scaledButton != null) {
                        this.scaledButton.setScale(false);
                        this.scaledButton.setScaleX(1.0f);
                        this.scaledButton.setScaleY(1.0f);
                        this.scaledButton = null;
                        return;
                    }
                    return;
                // Toggles the menu. Showing it restores the mode button (never on type 2), the
                // minus icon and the page's buttons. Hiding it shows the plus icon and leaves only
                // placed buttons.
                case 101:
                    if (this.menuPanel.getVisibility() == View.GONE) {
                        this.menuHidden = false;
                        if (AppSettings.peripheralType != 2) {
                            this.modeButton.setVisibility(View.VISIBLE);
                        }
                        this.menuPanel.setVisibility(View.VISIBLE);
                        this.minusButton.setBackgroundResource(R.drawable.x9_minus);
                        selectPage(this.selectedPage);
                        return;
                    }
                    this.menuHidden = true;
                    this.modeButton.setVisibility(View.GONE);
                    this.menuPanel.setVisibility(View.GONE);
                    this.minusButton.setBackgroundResource(R.drawable.x9_plus);
                    hideUnselectedButtons();
                    return;
                case 102:
                    selectPage(1);
                    return;
                case 103:
                    selectPage(2);
                    return;
                case 104:
                    selectPage(3);
                    return;
                // Reopens the guide even if it was finished before, and reports the event each
                // time.
                case 105:
                    showGuide(false);
                    StatsReporter.reportEvent("guidetotal");
                    return;
                // Replaces any open MouseSettingPanel with one bound to the profile's mouse
                // settings and edge-reset value.
                case 106:
                    if (this.shapeTask != null) {
                        this.shapeTask.dismiss();
                    }
                    this.shapeTask = new MouseSettingPanel(this.context, this.callbackHandler, this.currentConfig.mouseSetting, this.currentConfig.screenEdgeReset);
                    return;
                // saveConfig runs first so currentConfig holds what is on screen before
                // ConfigStore stores it. The result comes back on saveHandler.
                case 111:
                    saveConfig();
                    ConfigStore.updateProfile(this.currentConfig, this.saveHandler, true);
                    return;
                // Passes the choice to the parent handler as message 404.
                case 112:
                    this.parentHandler.sendEmptyMessage(404);
                    return;
                case 113:
                    // When the stored profile is type 1, a save-as dialog opens in place of the
                    // import window. Without a stored bundle, the import window opens.
                    ConfigBundle storedBundle = ConfigStore.getLocal(FloatingConfig.mode);
                    if (storedBundle != null && storedBundle.modify == 1) {
                        // In both branches any open instance is dismissed before a new one
                        // replaces it.
                        if (this.saveAsTask != null) {
                            this.saveAsTask.dismiss();
                        }
                        this.saveAsTask = new SaveAsDialog(this.context, this.macroHandler, this.currentConfig, 1);
                        return;
                    }
                    if (this.recordTask != null) {
                        this.recordTask.dismiss();
                    }
                    this.recordTask = new ConfigImportWindow(this.context, this.settingHandler);
                    return;
                // Unlike id 113, this calls saveConfig first, then opens SaveAsDialog with 0 where
                // id 113 passes 1.
                case 114:
                    saveConfig();
                    if (this.saveAsTask != null) {
                        this.saveAsTask.dismiss();
                    }
                    this.saveAsTask = new SaveAsDialog(this.context, this.macroHandler, this.currentConfig, 0);
                    return;
                default:
                    return;
            }
        }
    }
}
