/*
 * Runs a full-screen floating window for setting what one controller key does. The first and
 * second lists pick a category and a mode; the third list's single row stands for macros. Each
 * choice maps to an option layout in layoutMap, inflated on first use. applyData loads a
 * ConfigEntryData or KeyProfile into those layouts and replays list clicks. sendSettings reads the
 * layouts back and posts the result to callbackHandler as message 101. As the FloatingWindow's
 * DataCallback, the panel gets raw input reports, which onDataReceived turns into a macro stop key
 * while armed; initViews must run before anything else.
 */
package com.tormeren.floating.newlayout;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.config2.Logger;
import com.tormeren.config.ConfigEntryData;
import com.tormeren.config.KeyCodeUtil;
import com.tormeren.config.KeyProfile;
import com.tormeren.config.MacroStep;
import com.tormeren.floating.DataCallback;
import com.tormeren.floating.FloatingConfig;
import com.tormeren.floating.FloatingWindow;
import com.tormeren.floating.layout.TVRelativeLayout;
import com.game.motionelf.ColorRes;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;
import com.game.motionelf.StringResourceIds;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener for the title-bar controls wired in initViews, and DataCallback
 * so the FloatingWindow can hand raw reports to onDataReceived. Most fields are package-private.
 * Each listener built here receives this panel, so those listeners can reach the same state.
 */
public class KeySettingPanel implements View.OnClickListener, DataCallback {
    /**
     * Receives message 101 from sendSettings, whose obj is a ConfigEntryData or a KeyProfile, and
     * an empty message 111 when cancel is clicked. Nothing is read back from it.
     */
    Handler callbackHandler;
    /**
     * Must be a FloatingWindow: the constructor and show2 cast it to register this panel as the
     * data callback, so any other Context throws ClassCastException there. It is also used to
     * inflate views, reach the window service and load strings.
     */
    Context context;
    View displayStateView;
    private WindowManager windowManager;
    private TVRelativeLayout settingRootLayout; // 根视图的布局
    private TVRelativeLayout settingContainer; // 视图容器
    /**
     * Becomes ConfigEntryData.show in sendSettings, 1 when true and 0 when false. Only the
     * displayStateView branch of onClick flips it, and that branch also swaps the icon and label,
     * so flag and display stay in step.
     */
    private boolean displayVisible = true; // 按键是否显示
    private TextView titleText; // 标题
    private TextView cancelText; // 取消按钮
    private TextView okText; // 确定按钮
    private ImageView displayStateImage; //按键显示图片
    private TextView displayStateText; //按键显示文字
    /**
     * Hidden by onClick when questionCloseButton is pressed; the view and questionDesc are
     * package-private, so listeners built with this panel can reach them.
     */
    View questionLayout; // 问号布局
    TextView questionDesc; // 问号的描述文字
    private Button questionCloseButton;

    /**
     * Category, mode and macro lists. In initViews each adapter gets its list, its item source and
     * a last argument of 1, 2 and 1. Tabs are selected in code by calling performItemClick on
     * these lists.
     */
    ListView firstListView;
    ListView secondListView;
    ListView thirdListView;

    ItemListAdapter firstAdapter;
    ItemListAdapter secondAdapter;
    ItemListAdapter thirdAdapter;

    private List firstItems = new ArrayList(); // 第一个列表的数据源
    List secondItems = new ArrayList(); // 第二个列表的数据源
    private List thirdItems = new ArrayList(); // 第三个列表的数据源

    /**
     * First-list labels, one per mainTab value 0 to 3; macros use the third list instead. The
     * strings are loaded from AppConfig.appContext during field initialization, so that context
     * must be set before any panel is built.
     */
    private String[] firstItemNames = new String[]{
            AppConfig.appContext.getString(StringResourceIds.str_lib_text_327),
            AppConfig.appContext.getString(StringResourceIds.str_lib_text_328),
            AppConfig.appContext.getString(StringResourceIds.str_lib_text_329),
            AppConfig.appContext.getString(StringResourceIds.str_lib_text_163)};

    /**
     * Second-list labels per mainTab: five groups of 6, 3, 6, 8 and 3 entries. These counts match
     * the subTab cases sendSettings handles for mainTab 0 to 4: 0-5, 0-2, 0-5, 0-7 and the three
     * macro types. loadItems shows group 0 first and may overwrite group 1's second label. The
     * array belongs to this instance only.
     */
    String[][] itemNamesByGroup = {
            {AppConfig.appContext.getString(StringResourceIds.str_lib_text_330),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_331),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_332),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_333),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_334),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_335)},
            {AppConfig.appContext.getString(StringResourceIds.str_lib_text_336),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_165),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_337)},
            {AppConfig.appContext.getString(StringResourceIds.str_lib_text_166),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_167),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_338),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_339),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_340),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_341)},
            {AppConfig.appContext.getString(StringResourceIds.str_lib_text_342),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_343),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_344),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_345),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_346),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_347),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_348),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_349)},
            {AppConfig.appContext.getString(StringResourceIds.str_lib_text_350),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_351),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_352)}};

    /**
     * The single third-list row; applyData clicks its position 0 when it loads a macro (position_1
     * of 4).
     */
    private String[] thirdItemNames = new String[]{
            AppConfig.appContext.getString(StringResourceIds.str_lib_text_353)};


    /**
     * mainTab and subTab pick the branch sendSettings builds. applyData never assigns them
     * directly; it posts performItemClick calls on the lists instead.
     */
    int mainTab = 0; // 第一个列表选中的项
    int subTab = 0; // 第二个列表选中的项

    boolean enabled = true;

    // 已添加的布局列表
    private ArrayList layoutList = new ArrayList();
    // 布局id对应的布局
    Map layoutMap = new HashMap();

    /**
     * The macro being edited. applyData sets it to the caller's KeyProfile object itself, not a
     * copy, so the type, step-type and cancel-key changes made later write into that object.
     * onDataReceived creates a new KeyProfile when a stop key is captured and none is loaded. Each
     * applyData call starts by clearing it to null.
     */
    KeyProfile currentMacro = null; //宏数据
    /**
     * Step-count label inside layout 51. addLayout(51) assigns it before calling resetLayout(51),
     * and that call reaches resetMacroUi, which writes to it. resetMacroUi therefore cannot run
     * before layout 51 exists.
     */
    TextView macroNumberText;

    /**
     * Key code of the key being configured, taken from the data in applyData. onDataReceived
     * refuses this same code as a stop key. It stays unchanged if the data is neither a
     * ConfigEntryData nor a KeyProfile.
     */
    int currentKeyId = 0;
    /**
     * Only ever cancelled and cleared here, through stopActionTimer, which close calls.
     */
    ActionTimer actionTimer = null;
    /**
     * Gate for onDataReceived: reports are ignored unless this is true. onDataReceived sets it
     * back to false once it accepts a stop key, so each arming captures one key.
     */
    boolean waitingForKey = false;
    /**
     * Value sendSettings sends as speedyGua for layout 22. resetLayout(22) sets it to 0 together
     * with the third slider, and applyData sets both from pkey.speedyGua. Those two paths keep it
     * equal to the slider.
     */
    int guaProgress = 0;
    /**
     * Overlay shown while a stop key is awaited. onDataReceived hides it after accepting a key;
     * clicking it runs ResetPanelClickListener.
     */
    View waitClickView;
    /**
     * The guide views are looked up only by showGuide while the guide is showing; otherwise they
     * stay null.
     */
    View guideLayout = null;
    View guideListView = null;
    View guideButton = null;
    View guideNotice = null;
    private View guideFinish = null;
    /**
     * The layout showLayout last made visible; the next showLayout call hides it. resetLayout also
     * hides layouts without touching this field, so it can refer to a layout that is already
     * hidden.
     */
    private View currentView = null;

    /**
     * The order here is needed. initViews creates settingContainer and the adapters and adds the
     * window. addLayout(11) needs the container, and loadItems needs the adapters. applyData
     * resets every entry of layoutList, so layout 11 must be in it first. useCurrentSetting goes
     * to applyData as hideWnd, so true applies only the title and key id.
     */
    public KeySettingPanel(Context activity, Handler callbackHandler, Object data, final boolean useCurrentSetting) {
        this.context = activity;
        this.callbackHandler = callbackHandler;
        initViews();
        addLayout(11);
        loadItems();
        applyData(data, useCurrentSetting);// 应用外部传入的数据到窗口

        ((FloatingWindow)context).setDataCallback(this);
        // The UART mode start goes out after the data callback is registered on the line above, so
        // onDataReceived is already in place. hide and close send the matching end call.
        AppHelper.sendUartModeStart();
    }

    /**
     * Although written after the constructor, this initializer runs before the constructor body,
     * like every instance field initializer, so the handler exists before initViews.
     */
    Handler uiHandler = new ResultHandler(this);

    /**
     * Inflates the option layout for one id and sets which rows and labels it shows. It then adds
     * the layout to settingContainer, layoutList and layoutMap and resets it, which hides it.
     * Every id sendSettings reads follows (mainTab + 1) * 10 + subTab + 1; for example, mainTab 3
     * with subTab 2 gives 43. The id must match a case, because resetLayout needs its layoutMap
     * entry. Callers check layoutMap first: a second call for the same id would add another view
     * and another layoutList entry.
     */
    private void addLayout(int layoutId) {
        switch (layoutId) {
            case 11:
                // Ids 11, 16, 34 and 36 hide the whole two-bar area and keep only the description.
                // sendSettings reads no values from them: it sends fixed types or subTypes, or a
                // fixed duration of 5 for 16.
                TVRelativeLayout layout11 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout11.setId(11);
                View layout11One = layout11.findViewById(ResourceIds.layout_two_bar);
                layout11One.setVisibility(View.GONE);
                settingContainer.addView(layout11);
                layoutList.add(layout11);
                layoutMap.put(11, layout11);
                TextView layout11Desc = (TextView) layout11.findViewById(ResourceIds.desc);
                layout11Desc.setText(context.getString(StringResourceIds.str_lib_text_201));
                break;
            case 12:
                // Single-slider form: the second bar, its title, both tip rows and the lock are
                // hidden. resetLayout gives this bar 0-9 with unit 1, so the shown count runs from
                // 1 to 10, and sendSettings sends value_1 as clickTimes.
                TVRelativeLayout layout12 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout12.setId(12);
                View layout12Two = layout12.findViewById(ResourceIds.layout_bar_2);
                layout12Two.setVisibility(View.GONE);
                layout12.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
                layout12.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                layout12.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                layout12.findViewById(ResourceIds.layout_tip_1).setVisibility(View.GONE);
                layout12.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                TextView layout12Tv1 = (TextView) layout12.findViewById(ResourceIds.tv_1);
                layout12Tv1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_89));
                settingContainer.addView(layout12);
                layoutList.add(layout12);
                layoutMap.put(12, layout12);
                TextView layout12Desc = (TextView) layout12.findViewById(ResourceIds.desc);
                layout12Desc.setText(context.getString(StringResourceIds.str_lib_text_202));
                break;
            case 13:
                // Ids 13, 14 and 15 share this single-slider form with the unit label shown and
                // the same title; only the description differs. resetLayout gives them 0-49 with
                // unit 0.04, and sendSettings sends value_1 times 5 as duration.
                TVRelativeLayout layout13 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout13.setId(13);
                View layout13Two = layout13.findViewById(ResourceIds.layout_bar_2);
                layout13Two.setVisibility(View.GONE);
                layout13.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
                layout13.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                layout13.findViewById(ResourceIds.layout_tip_1).setVisibility(View.GONE);
                layout13.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                TextView layout13Tv1 = (TextView) layout13.findViewById(ResourceIds.tv_1);
                layout13Tv1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_356));
                layout13.findViewById(ResourceIds.unit_1).setVisibility(View.VISIBLE);
                settingContainer.addView(layout13);
                layoutList.add(layout13);
                layoutMap.put(13, layout13);
                TextView layout13Desc = (TextView) layout13.findViewById(ResourceIds.desc);
                layout13Desc.setText(context.getString(StringResourceIds.str_lib_text_203));
                break;
            case 14:
                TVRelativeLayout layout14 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout14.setId(14);
                View layout14Two = layout14.findViewById(ResourceIds.layout_bar_2);
                layout14Two.setVisibility(View.GONE);
                layout14.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
                layout14.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                layout14.findViewById(ResourceIds.layout_tip_1).setVisibility(View.GONE);
                layout14.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                TextView layout14Tv1 = (TextView) layout14.findViewById(ResourceIds.tv_1);
                layout14Tv1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_356));
                layout14.findViewById(ResourceIds.unit_1).setVisibility(View.VISIBLE);
                settingContainer.addView(layout14);
                layoutList.add(layout14);
                layoutMap.put(14, layout14);
                TextView layout14Desc = (TextView) layout14.findViewById(ResourceIds.desc);
                layout14Desc.setText(context.getString(StringResourceIds.str_lib_text_204));
                break;
            case 15:
                TVRelativeLayout layout15 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout15.setId(15);
                View layout15Two = layout15.findViewById(ResourceIds.layout_bar_2);
                layout15Two.setVisibility(View.GONE);
                layout15.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
                layout15.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                layout15.findViewById(ResourceIds.layout_tip_1).setVisibility(View.GONE);
                layout15.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                TextView layout15Tv1 = (TextView) layout15.findViewById(ResourceIds.tv_1);
                layout15Tv1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_356));
                layout15.findViewById(ResourceIds.unit_1).setVisibility(View.VISIBLE);
                settingContainer.addView(layout15);
                layoutList.add(layout15);
                layoutMap.put(15, layout15);
                TextView layout15Desc = (TextView) layout15.findViewById(ResourceIds.desc);
                layout15Desc.setText(context.getString(StringResourceIds.str_lib_text_229));
                break;
            case 16:
                TVRelativeLayout layout16 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout16.setId(16);
                View layout16One = layout16.findViewById(ResourceIds.layout_two_bar);
                layout16One.setVisibility(View.GONE);
                settingContainer.addView(layout16);
                layoutList.add(layout16);
                layoutMap.put(16, layout16);
                TextView layout16Desc = (TextView) layout16.findViewById(ResourceIds.desc);
                layout16Desc.setText(context.getString(StringResourceIds.str_lib_text_230));
                break;
            case 21:
                // Two sliders with the lock row kept, plus the third checkbox row. That checkbox
                // ends up checked: tag true, the yes drawable and value_3 0. sendSettings sends
                // value_3 as subType for type 3, and applyData sets value_3 to 1 and unchecks the
                // box when pkey.subType is 1.
                TVRelativeLayout layout21 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout21.setId(21);
                TextView layout21Tv1 = (TextView) layout21.findViewById(ResourceIds.tv_1);
                layout21Tv1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_142));
                TextView layout21Tv2 = (TextView) layout21.findViewById(ResourceIds.tv_2);
                layout21Tv2.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_140));
                settingContainer.addView(layout21);
                layoutList.add(layout21);
                layoutMap.put(21, layout21);
                TextView layout21Desc = (TextView) layout21.findViewById(ResourceIds.desc);
                layout21Desc.setText(context.getString(StringResourceIds.str_lib_text_205));
                layout21.findViewById(ResourceIds.layout_checkbox_3).setVisibility(View.VISIBLE);
                // layoutMap.get(21) is the layout21 put just above, so these lookups rely on that
                // put having happened first.
                TextView layout21Checkbox3Name = (TextView) ((ExpandRelativeLayout) layoutMap.get(21)).findViewById(ResourceIds.checkbox_3_name);
                layout21Checkbox3Name.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_357));
                final ImageView layout21Checkbox3Image = (ImageView) ((ExpandRelativeLayout) layoutMap.get(21)).findViewById(ResourceIds.checkbox_3_image);
                // This false tag is replaced by true a few lines below, where value_3 and the
                // drawable are also set, so the row ends up checked.
                layout21Checkbox3Image.setTag(false);
                layout21Checkbox3Image.setOnClickListener(new CheckboxToggleClickListener(this, layout21Checkbox3Image));
                ((ExpandRelativeLayout) layoutMap.get(21)).setValue_3(0);
                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(21)).findViewById(ResourceIds.checkbox_3_image)).setTag(true);
                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(21)).findViewById(ResourceIds.checkbox_3_image)).setBackgroundResource(R.drawable.floatingsetting_checkbox_yes);
                break;
            case 22:
                // Same two sliders as 21, plus the layout_gua section with a third slider, its
                // value label and its own plus and minus buttons. This slider's range comes from
                // the inflated layout, since neither method here calls setMax on it.
                // resetLayout(22) returns it to 0.
                TVRelativeLayout layout22 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout22.setId(22);
                TextView layout22Tv1 = (TextView) layout22.findViewById(ResourceIds.tv_1);
                layout22Tv1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_142));
                TextView layout22Tv2 = (TextView) layout22.findViewById(ResourceIds.tv_2);
                layout22Tv2.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_140));
                settingContainer.addView(layout22);
                layoutList.add(layout22);
                layoutMap.put(22, layout22);
                TextView layout22Desc = (TextView) layout22.findViewById(ResourceIds.desc);
                layout22Desc.setText(context.getString(StringResourceIds.str_lib_text_206));
                layout22.findViewById(ResourceIds.layout_gua).setVisibility(View.VISIBLE);

                // A cover over the gua section is shown, with its own click listener, when
                // AppHelper's package check on FloatingConfig.mode is true, and hidden otherwise.
                // The check runs once, when layout 22 is first added.
                if (AppHelper.isPubgPackage(FloatingConfig.mode)) {
                    layout22.findViewById(ResourceIds.layout_gua_cover).setVisibility(View.VISIBLE);
                    layout22.findViewById(ResourceIds.layout_gua_cover).setOnClickListener(new ShowMessage284ClickListener(this));
                } else {
                    layout22.findViewById(ResourceIds.layout_gua_cover).setVisibility(View.GONE);
                }
                ImageView guaQuestion = (ImageView) layout22.findViewById(ResourceIds.question_gua);
                SeekBar guaOption = (SeekBar) layout22.findViewById(ResourceIds.seekbar_3);
                TextView guaValue = (TextView) layout22.findViewById(ResourceIds.value_3);
                Button guaMinus = (Button) layout22.findViewById(ResourceIds.btn_minus_3);
                Button guaPlus = (Button) layout22.findViewById(ResourceIds.btn_plus_3);
                guaQuestion.setOnClickListener(new ShowMessage231ClickListener(this));
                guaPlus.setOnClickListener(new SeekIncrementClickListener(this, guaOption));
                guaMinus.setOnClickListener(new SeekDecrementClickListener(this, guaOption));

                guaOption.setOnSeekBarChangeListener(new SeekBarValueListener(this, guaValue));
                break;
            case 23:
                // Single slider titled like 35, keeping the first tip row that 13 to 15 hide.
                // resetLayout gives it 0-126, and sendSettings sends value_1 as radius for type
                // 10.
                TVRelativeLayout baseLayout23 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                baseLayout23.setId(23);
                baseLayout23.findViewById(ResourceIds.layout_bar_2).setVisibility(View.GONE);
                baseLayout23.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
                baseLayout23.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                baseLayout23.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                TextView layout23Title = (TextView) baseLayout23.findViewById(ResourceIds.tv_1);
                layout23Title.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_86));
                settingContainer.addView(baseLayout23);
                layoutList.add(baseLayout23);
                layoutMap.put(23, baseLayout23);
                TextView layout23Desc = (TextView) baseLayout23.findViewById(ResourceIds.desc);
                layout23Desc.setText(context.getString(StringResourceIds.str_lib_text_232));
                break;
            case 31:
                // Ids 31, 32 and 33 are single-slider forms with the two-checkbox row shown.
                // sendSettings sends value_1 as radius and value_3 + value_4 as jsLink. applyData
                // rebuilds the checkboxes from that sum.
                TVRelativeLayout layout31 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout31.setId(31);
                layout31.findViewById(ResourceIds.layout_bar_2).setVisibility(View.GONE);
                layout31.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
                layout31.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                layout31.findViewById(ResourceIds.layout_tip_1).setVisibility(View.GONE);
                layout31.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                layout31.findViewById(ResourceIds.layout_checkbox).setVisibility(View.VISIBLE);
                TextView layout31Tv1 = (TextView) layout31.findViewById(ResourceIds.tv_1);
                layout31Tv1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_85));
                settingContainer.addView(layout31);
                layoutList.add(layout31);
                layoutMap.put(31, layout31);
                TextView layout31Desc = (TextView) layout31.findViewById(ResourceIds.desc);
                layout31Desc.setText(context.getString(StringResourceIds.str_lib_text_207));
                break;
            case 32:
                TVRelativeLayout layout32 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout32.setId(32);
                layout32.findViewById(ResourceIds.layout_bar_2).setVisibility(View.GONE);
                layout32.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
                layout32.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                layout32.findViewById(ResourceIds.layout_tip_1).setVisibility(View.GONE);
                layout32.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                layout32.findViewById(ResourceIds.layout_checkbox).setVisibility(View.VISIBLE);
                TextView layout32Tv1 = (TextView) layout32.findViewById(ResourceIds.tv_1);
                layout32Tv1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_85));
                settingContainer.addView(layout32);
                layoutList.add(layout32);
                layoutMap.put(32, layout32);
                TextView layout32Desc = (TextView) layout32.findViewById(ResourceIds.desc);
                layout32Desc.setText(context.getString(StringResourceIds.str_lib_text_208));
                break;
            case 33:
                TVRelativeLayout layout33 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout33.setId(33);
                layout33.findViewById(ResourceIds.layout_bar_2).setVisibility(View.GONE);
                layout33.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
                layout33.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                layout33.findViewById(ResourceIds.layout_tip_1).setVisibility(View.GONE);
                layout33.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                layout33.findViewById(ResourceIds.layout_checkbox).setVisibility(View.VISIBLE);
                TextView layout33Tv1 = (TextView) layout33.findViewById(ResourceIds.tv_1);
                layout33Tv1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_85));
                settingContainer.addView(layout33);
                layoutList.add(layout33);
                layoutMap.put(33, layout33);
                TextView layout33Desc = (TextView) layout33.findViewById(ResourceIds.desc);
                layout33Desc.setText(context.getString(StringResourceIds.str_lib_text_209));
                break;
            case 34:
                TVRelativeLayout layout34 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout34.setId(34);
                layout34.findViewById(ResourceIds.layout_two_bar).setVisibility(View.GONE);
                settingContainer.addView(layout34);
                layoutList.add(layout34);
                layoutMap.put(34, layout34);
                TextView layout34Desc = (TextView) layout34.findViewById(ResourceIds.desc);
                layout34Desc.setText(context.getString(StringResourceIds.str_lib_text_210));
                break;
            case 35:
                // Single slider with tip_1 kept, plus checkbox_3 defaulting to checked with
                // value_3 17. sendSettings sends value_3 directly as jsLink for type 8. applyData
                // loads any jsLink other than 17 as unchecked with value_3 1.
                TVRelativeLayout baseLayout35 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                baseLayout35.setId(35);
                baseLayout35.findViewById(ResourceIds.layout_bar_2).setVisibility(View.GONE);
                baseLayout35.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
                baseLayout35.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                baseLayout35.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                TextView layout35Tv1 = (TextView) baseLayout35.findViewById(ResourceIds.tv_1);
                layout35Tv1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_86));
                settingContainer.addView(baseLayout35);
                layoutList.add(baseLayout35);
                layoutMap.put(35, baseLayout35);
                TextView layout35Desc = (TextView) baseLayout35.findViewById(ResourceIds.desc);
                layout35Desc.setText(context.getString(StringResourceIds.str_lib_text_211));

                baseLayout35.findViewById(ResourceIds.layout_checkbox_3).setVisibility(View.VISIBLE);
                TextView crouchCheckbox3Name = (TextView) ((ExpandRelativeLayout) layoutMap.get(35)).findViewById(ResourceIds.checkbox_3_name);
                crouchCheckbox3Name.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_358));
                final ImageView crouchCheckbox3Image = (ImageView) ((ExpandRelativeLayout) layoutMap.get(35)).findViewById(ResourceIds.checkbox_3_image);
                crouchCheckbox3Image.setTag(false);
                crouchCheckbox3Image.setOnClickListener(new Value3CheckBoxListener(this, crouchCheckbox3Image));
                ((ExpandRelativeLayout) layoutMap.get(35)).setValue_3(17);
                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(35)).findViewById(ResourceIds.checkbox_3_image)).setTag(true);
                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(35)).findViewById(ResourceIds.checkbox_3_image)).setBackgroundResource(R.drawable.floatingsetting_checkbox_yes);
                break;
            case 36:
                TVRelativeLayout layout36 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout36.setId(36);
                layout36.findViewById(ResourceIds.layout_two_bar).setVisibility(View.GONE);
                settingContainer.addView(layout36);
                layoutList.add(layout36);
                layoutMap.put(36, layout36);
                TextView layout36Desc = (TextView) layout36.findViewById(ResourceIds.desc);
                layout36Desc.setText(context.getString(StringResourceIds.str_lib_text_212));
                break;
            case 41:
                // Ids 41 to 48 are identical two-slider forms: lock hidden, four tip labels set
                // and the second unit shown; only the description differs. In sendSettings, layout
                // 41 + subTab supplies range from bar 1 and duration from bar 2 times 5, and each
                // subTab fixes one angle.
                TVRelativeLayout layout41 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout41.setId(41);
                layout41.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                TextView layout41Tv1 = (TextView) layout41.findViewById(ResourceIds.tv_1);
                layout41Tv1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_359));
                TextView layout41Tv2 = (TextView) layout41.findViewById(ResourceIds.tv_2);
                layout41Tv2.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_360));
                TextView layout41TooltipRudder1 = (TextView) layout41.findViewById(ResourceIds.tip_left_1);
                layout41TooltipRudder1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_317));
                TextView layout41TooltipRudder2 = (TextView) layout41.findViewById(ResourceIds.tip_right_1);
                layout41TooltipRudder2.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_318));
                TextView layout41TooltipRudder3 = (TextView) layout41.findViewById(ResourceIds.tip_left_2);
                layout41TooltipRudder3.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_139));
                TextView layout41TooltipRudder4 = (TextView) layout41.findViewById(ResourceIds.tip_right_2);
                layout41TooltipRudder4.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_138));
                layout41.findViewById(ResourceIds.unit_2).setVisibility(View.VISIBLE);
                settingContainer.addView(layout41);
                layoutList.add(layout41);
                layoutMap.put(41, layout41);
                TextView layout41Desc = (TextView) layout41.findViewById(ResourceIds.desc);
                layout41Desc.setText(context.getString(StringResourceIds.str_lib_text_213));
                break;
            case 42:
                TVRelativeLayout layout42 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout42.setId(42);
                layout42.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                TextView layout42Tv1 = (TextView) layout42.findViewById(ResourceIds.tv_1);
                layout42Tv1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_359));
                TextView layout42Tv2 = (TextView) layout42.findViewById(ResourceIds.tv_2);
                layout42Tv2.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_360));
                TextView layout42TooltipRudder1 = (TextView) layout42.findViewById(ResourceIds.tip_left_1);
                layout42TooltipRudder1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_317));
                TextView layout42TooltipRudder2 = (TextView) layout42.findViewById(ResourceIds.tip_right_1);
                layout42TooltipRudder2.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_318));
                TextView layout42TooltipRudder3 = (TextView) layout42.findViewById(ResourceIds.tip_left_2);
                layout42TooltipRudder3.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_139));
                TextView layout42TooltipRudder4 = (TextView) layout42.findViewById(ResourceIds.tip_right_2);
                layout42TooltipRudder4.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_138));
                layout42.findViewById(ResourceIds.unit_2).setVisibility(View.VISIBLE);
                settingContainer.addView(layout42);
                layoutList.add(layout42);
                layoutMap.put(42, layout42);
                TextView layout42Desc = (TextView) layout42.findViewById(ResourceIds.desc);
                layout42Desc.setText(context.getString(StringResourceIds.str_lib_text_214));
                break;
            case 43:
                TVRelativeLayout layout43 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout43.setId(43);
                layout43.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                TextView layout43Tv1 = (TextView) layout43.findViewById(ResourceIds.tv_1);
                layout43Tv1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_359));
                TextView layout43Tv2 = (TextView) layout43.findViewById(ResourceIds.tv_2);
                layout43Tv2.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_360));
                TextView layout43TooltipRudder1 = (TextView) layout43.findViewById(ResourceIds.tip_left_1);
                layout43TooltipRudder1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_317));
                TextView layout43TooltipRudder2 = (TextView) layout43.findViewById(ResourceIds.tip_right_1);
                layout43TooltipRudder2.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_318));
                TextView layout43TooltipRudder3 = (TextView) layout43.findViewById(ResourceIds.tip_left_2);
                layout43TooltipRudder3.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_139));
                TextView layout43TooltipRudder4 = (TextView) layout43.findViewById(ResourceIds.tip_right_2);
                layout43TooltipRudder4.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_138));
                layout43.findViewById(ResourceIds.unit_2).setVisibility(View.VISIBLE);
                settingContainer.addView(layout43);
                layoutList.add(layout43);
                layoutMap.put(43, layout43);
                TextView layout43Desc = (TextView) layout43.findViewById(ResourceIds.desc);
                layout43Desc.setText(context.getString(StringResourceIds.str_lib_text_215));
                break;
            case 44:
                TVRelativeLayout layout44 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout44.setId(44);
                layout44.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                TextView layout44Tv1 = (TextView) layout44.findViewById(ResourceIds.tv_1);
                layout44Tv1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_359));
                TextView layout44Tv2 = (TextView) layout44.findViewById(ResourceIds.tv_2);
                layout44Tv2.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_360));
                TextView layout44TooltipRudder1 = (TextView) layout44.findViewById(ResourceIds.tip_left_1);
                layout44TooltipRudder1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_317));
                TextView layout44TooltipRudder2 = (TextView) layout44.findViewById(ResourceIds.tip_right_1);
                layout44TooltipRudder2.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_318));
                TextView layout44TooltipRudder3 = (TextView) layout44.findViewById(ResourceIds.tip_left_2);
                layout44TooltipRudder3.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_139));
                TextView layout44TooltipRudder4 = (TextView) layout44.findViewById(ResourceIds.tip_right_2);
                layout44TooltipRudder4.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_138));
                layout44.findViewById(ResourceIds.unit_2).setVisibility(View.VISIBLE);
                settingContainer.addView(layout44);
                layoutList.add(layout44);
                layoutMap.put(44, layout44);
                TextView layout44Desc = (TextView) layout44.findViewById(ResourceIds.desc);
                layout44Desc.setText(context.getString(StringResourceIds.str_lib_text_216));
                break;
            case 45:
                TVRelativeLayout layout45 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout45.setId(45);
                layout45.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                TextView layout45Tv1 = (TextView) layout45.findViewById(ResourceIds.tv_1);
                layout45Tv1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_359));
                TextView layout45Tv2 = (TextView) layout45.findViewById(ResourceIds.tv_2);
                layout45Tv2.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_360));
                TextView layout45TooltipRudder1 = (TextView) layout45.findViewById(ResourceIds.tip_left_1);
                layout45TooltipRudder1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_317));
                TextView layout45TooltipRudder2 = (TextView) layout45.findViewById(ResourceIds.tip_right_1);
                layout45TooltipRudder2.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_318));
                TextView layout45TooltipRudder3 = (TextView) layout45.findViewById(ResourceIds.tip_left_2);
                layout45TooltipRudder3.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_139));
                TextView layout45TooltipRudder4 = (TextView) layout45.findViewById(ResourceIds.tip_right_2);
                layout45TooltipRudder4.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_138));
                layout45.findViewById(ResourceIds.unit_2).setVisibility(View.VISIBLE);
                settingContainer.addView(layout45);
                layoutList.add(layout45);
                layoutMap.put(45, layout45);
                TextView layout45Desc = (TextView) layout45.findViewById(ResourceIds.desc);
                layout45Desc.setText(context.getString(StringResourceIds.str_lib_text_217));
                break;
            case 46:
                TVRelativeLayout layout46 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout46.setId(46);
                layout46.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                TextView layout46Tv1 = (TextView) layout46.findViewById(ResourceIds.tv_1);
                layout46Tv1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_359));
                TextView layout46Tv2 = (TextView) layout46.findViewById(ResourceIds.tv_2);
                layout46Tv2.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_360));
                TextView layout46TooltipRudder1 = (TextView) layout46.findViewById(ResourceIds.tip_left_1);
                layout46TooltipRudder1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_317));
                TextView layout46TooltipRudder2 = (TextView) layout46.findViewById(ResourceIds.tip_right_1);
                layout46TooltipRudder2.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_318));
                TextView layout46TooltipRudder3 = (TextView) layout46.findViewById(ResourceIds.tip_left_2);
                layout46TooltipRudder3.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_139));
                TextView layout46TooltipRudder4 = (TextView) layout46.findViewById(ResourceIds.tip_right_2);
                layout46TooltipRudder4.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_138));
                layout46.findViewById(ResourceIds.unit_2).setVisibility(View.VISIBLE);
                settingContainer.addView(layout46);
                layoutList.add(layout46);
                layoutMap.put(46, layout46);
                TextView layout46Desc = (TextView) layout46.findViewById(ResourceIds.desc);
                layout46Desc.setText(context.getString(StringResourceIds.str_lib_text_218));
                break;
            case 47:
                TVRelativeLayout layout47 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout47.setId(47);
                layout47.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                TextView layout47Tv1 = (TextView) layout47.findViewById(ResourceIds.tv_1);
                layout47Tv1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_359));
                TextView layout47Tv2 = (TextView) layout47.findViewById(ResourceIds.tv_2);
                layout47Tv2.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_360));
                TextView layout47TooltipRudder1 = (TextView) layout47.findViewById(ResourceIds.tip_left_1);
                layout47TooltipRudder1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_317));
                TextView layout47TooltipRudder2 = (TextView) layout47.findViewById(ResourceIds.tip_right_1);
                layout47TooltipRudder2.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_318));
                TextView layout47TooltipRudder3 = (TextView) layout47.findViewById(ResourceIds.tip_left_2);
                layout47TooltipRudder3.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_139));
                TextView layout47TooltipRudder4 = (TextView) layout47.findViewById(ResourceIds.tip_right_2);
                layout47TooltipRudder4.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_138));
                layout47.findViewById(ResourceIds.unit_2).setVisibility(View.VISIBLE);
                settingContainer.addView(layout47);
                layoutList.add(layout47);
                layoutMap.put(47, layout47);
                TextView layout47Desc = (TextView) layout47.findViewById(ResourceIds.desc);
                layout47Desc.setText(context.getString(StringResourceIds.str_lib_text_219));
                break;
            case 48:
                TVRelativeLayout layout48 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                layout48.setId(48);
                layout48.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                TextView layout48Tv1 = (TextView) layout48.findViewById(ResourceIds.tv_1);
                layout48Tv1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_359));
                TextView layout48Tv2 = (TextView) layout48.findViewById(ResourceIds.tv_2);
                layout48Tv2.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_360));
                TextView layout48TooltipRudder1 = (TextView) layout48.findViewById(ResourceIds.tip_left_1);
                layout48TooltipRudder1.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_317));
                TextView layout48TooltipRudder2 = (TextView) layout48.findViewById(ResourceIds.tip_right_1);
                layout48TooltipRudder2.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_318));
                TextView layout48TooltipRudder3 = (TextView) layout48.findViewById(ResourceIds.tip_left_2);
                layout48TooltipRudder3.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_139));
                TextView layout48TooltipRudder4 = (TextView) layout48.findViewById(ResourceIds.tip_right_2);
                layout48TooltipRudder4.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_138));
                layout48.findViewById(ResourceIds.unit_2).setVisibility(View.VISIBLE);
                settingContainer.addView(layout48);
                layoutList.add(layout48);
                layoutMap.put(48, layout48);
                TextView layout48Desc = (TextView) layout48.findViewById(ResourceIds.desc);
                layout48Desc.setText(context.getString(StringResourceIds.str_lib_text_220));
                break;
            case 51:
                // The macro form comes from its own layout file and hides itself here, because
                // resetLayout(51) only calls resetMacroUi and sets no visibility. macroNumberText
                // is assigned before that call, since resetMacroUi writes to it.
                TVRelativeLayout layout51 = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_macro, null);
                layout51.setId(51);
                layout51.setVisibility(View.GONE);
                settingContainer.addView(layout51);
                layoutList.add(layout51);
                layoutMap.put(51, layout51);
                layout51.findViewById(ResourceIds.add_stop_key).setOnClickListener(new StopKeyToggleListener(this));//添加停止键或者取消停止键
                TextView layout51Desc = (TextView) layout51.findViewById(ResourceIds.desc);
                layout51Desc.setText(context.getString(StringResourceIds.str_lib_text_226));
                macroNumberText = (TextView) layout51.findViewById(ResourceIds.tv_macro_number);
                layout51.findViewById(ResourceIds.btn_edit_macro).setOnClickListener(new ConfirmClickListener(this));//编辑宏
                break;
        }
        // Runs for every id, so a new layout starts with its default ranges, values and listeners,
        // and stays hidden until showLayout makes it visible.
        resetLayout(layoutId);
    }

    /**
     * Returns one option layout to its defaults. It hides the layout, replaces the plus, minus,
     * slider, lock and checkbox listeners, and clears both checkbox tags to false. It then applies
     * the per-id slider range, progress and unit, and rewrites the value labels. Id 51 only resets
     * the macro labels. The id must already be in layoutMap. The layout must contain both slider
     * rows, the lock and both checkboxes even where addLayout hid them, because every lookup here
     * is dereferenced.
     */
    private void resetLayout(int id) {
        if (id == 51) {
            resetMacroUi();
            return;
        }
        Logger.log("resetAllData");
        ExpandRelativeLayout resetLayout = (ExpandRelativeLayout) layoutMap.get(id);
        resetLayout.setVisibility(View.GONE);

        SeekBar seekbar_1 = (SeekBar) resetLayout.findViewById(ResourceIds.seekbar_1);
        TextView value_1 = (TextView) resetLayout.findViewById(ResourceIds.value_1);
        Button btn_minus_1 = (Button) resetLayout.findViewById(ResourceIds.btn_minus_1);
        Button btn_plus_1 = (Button) resetLayout.findViewById(ResourceIds.btn_plus_1);

        SeekBar seekbar_2 = (SeekBar) resetLayout.findViewById(ResourceIds.seekbar_2);
        TextView value_2 = (TextView) resetLayout.findViewById(ResourceIds.value_2);
        Button btn_minus_2 = (Button) resetLayout.findViewById(ResourceIds.btn_minus_2);
        Button btn_plus_2 = (Button) resetLayout.findViewById(ResourceIds.btn_plus_2);

        ImageView iv_locking = (ImageView) resetLayout.findViewById(ResourceIds.iv_locking);

        ImageView checkbox_1 = (ImageView) resetLayout.findViewById(ResourceIds.checkbox_1);
        ImageView checkbox_2 = (ImageView) resetLayout.findViewById(ResourceIds.checkbox_2);


        checkbox_1.setTag(false);
        checkbox_2.setTag(false);
        // Each bar's plus, minus and change listeners also receive the other bar and the layout,
        // and the lock toggle receives both bars. A change in one row therefore has access to the
        // other row and to the layout's locking flag.
        btn_plus_1.setOnClickListener(new SeekBarPlusLinkedListener(this, seekbar_1, resetLayout, seekbar_2));
        btn_minus_1.setOnClickListener(new SeekBarMinusLinkedListener(this, seekbar_1, resetLayout, seekbar_2));
        seekbar_1.setOnSeekBarChangeListener(new ValueSeekBarListener3(this, resetLayout, value_1, id, seekbar_2));
        btn_plus_2.setOnClickListener(new SeekBarPlusPairListener(this, seekbar_2, resetLayout, seekbar_1));
        btn_minus_2.setOnClickListener(new SeekBarMinusPairListener(this, seekbar_2, resetLayout, seekbar_1));
        seekbar_2.setOnSeekBarChangeListener(new SecondValueSeekBarListener(this, resetLayout, value_2, id, seekbar_1));
        iv_locking.setOnClickListener(new LockToggleListener2(this, resetLayout, iv_locking, seekbar_2, seekbar_1));

        checkbox_1.setOnClickListener(new Option3CheckListener(this, checkbox_1, id));
        checkbox_2.setOnClickListener(new Option4CheckListener(this, checkbox_2, id));
        // 按布局设置滑块的默认范围、默认值和单位
        switch (Integer.valueOf(resetLayout.getId())) {
            // Progress p is shown as (p + 1) * unit, so a range of 0-9 with unit 1 covers 1 to 10,
            // and the default 4 shows 5.
            case 12:
                seekbar_1.setMax(9);
                seekbar_1.setProgress(4);
                resetLayout.setUnit_1(1f);
                break;
            // Max 49 with unit 0.04 shows 0.04 to 2.00, and the default progress 2 shows (2 + 1) *
            // 0.04 = 0.12. Ids 14 and 15 below use the same values.
            case 13:
                seekbar_1.setMax(49);
                seekbar_1.setProgress(2);
                resetLayout.setUnit_1(0.04f);
                break;
            case 14:
                seekbar_1.setMax(49);
                seekbar_1.setProgress(2);
                resetLayout.setUnit_1(0.04f);
                break;
            case 15:
                seekbar_1.setMax(49);
                seekbar_1.setProgress(2);
                resetLayout.setUnit_1(0.04f);
                break;
            // Both bars are 0-126 starting at 63, so each shows 1 to 127 and starts at 64, with
            // the layout locked and the locking drawable. The checkbox_3 row goes back to checked
            // with value_3 0, as addLayout first set it.
            case 21:
                iv_locking.setBackgroundResource(R.drawable.floatingsetting_locking);
                resetLayout.setLocking(true);
                seekbar_1.setMax(126);
                seekbar_1.setProgress(63);
                resetLayout.setUnit_1(1f);
                seekbar_2.setMax(126);
                seekbar_2.setProgress(63);
                resetLayout.setUnit_2(1f);
                resetLayout.setLocking(true);
                ((ExpandRelativeLayout) layoutMap.get(21)).setValue_3(0);
                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(21)).findViewById(ResourceIds.checkbox_3_image)).setTag(true);
                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(21)).findViewById(ResourceIds.checkbox_3_image)).setBackgroundResource(R.drawable.floatingsetting_checkbox_yes);
                break;
            // Same two locked bars as 21. The third slider and guaProgress both return to 0, so
            // sendSettings sends speedyGua 0 until something changes them.
            case 22:
                iv_locking.setBackgroundResource(R.drawable.floatingsetting_locking);
                resetLayout.setLocking(true);
                seekbar_1.setMax(126);
                seekbar_1.setProgress(63);
                resetLayout.setUnit_1(1f);
                seekbar_2.setMax(126);
                seekbar_2.setProgress(63);
                resetLayout.setUnit_2(1f);
                resetLayout.setLocking(true);
                SeekBar guaOption = (SeekBar) ((ExpandRelativeLayout) layoutMap.get(22)).findViewById(ResourceIds.seekbar_3);
                guaOption.setProgress(0);
                guaProgress = 0;
                break;
            // Ids 23, 31, 32, 33 and 35 use one bar of 0-126 starting at 63, shown as 64. Id 35
            // also restores its checkbox to checked with value_3 17.
            case 23:
                seekbar_1.setMax(126);
                seekbar_1.setProgress(63);
                resetLayout.setUnit_1(1f);
                break;
            case 31:
                seekbar_1.setMax(126);
                seekbar_1.setProgress(63);
                resetLayout.setUnit_1(1f);
                break;
            case 32:
                seekbar_1.setMax(126);
                seekbar_1.setProgress(63);
                resetLayout.setUnit_1(1f);
                break;
            case 33:
                seekbar_1.setMax(126);
                seekbar_1.setProgress(63);
                resetLayout.setUnit_1(1f);
                break;
            case 35:
                seekbar_1.setMax(126);
                seekbar_1.setProgress(63);
                resetLayout.setUnit_1(1f);

                ((ExpandRelativeLayout) layoutMap.get(35)).setValue_3(17);
                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(35)).findViewById(ResourceIds.checkbox_3_image)).setTag(true);
                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(35)).findViewById(ResourceIds.checkbox_3_image)).setBackgroundResource(R.drawable.floatingsetting_checkbox_yes);
                break;
            // Ids 41 to 48: bar 1 is 0-126 from 63, shown as 64. Bar 2 is 0-24 with unit 0.04, so
            // it shows 0.04 to 1.00 and starts at (4 + 1) * 0.04 = 0.20.
            case 41:
                seekbar_1.setMax(126);
                seekbar_1.setProgress(63);
                resetLayout.setUnit_1(1f);
                seekbar_2.setMax(24);
                seekbar_2.setProgress(4);
                resetLayout.setUnit_2(0.04f);
                break;
            case 42:
                seekbar_1.setMax(126);
                seekbar_1.setProgress(63);
                resetLayout.setUnit_1(1f);
                seekbar_2.setMax(24);
                seekbar_2.setProgress(4);
                resetLayout.setUnit_2(0.04f);
                break;
            case 43:
                seekbar_1.setMax(126);
                seekbar_1.setProgress(63);
                resetLayout.setUnit_1(1f);
                seekbar_2.setMax(24);
                seekbar_2.setProgress(4);
                resetLayout.setUnit_2(0.04f);
                break;
            case 44:
                seekbar_1.setMax(126);
                seekbar_1.setProgress(63);
                resetLayout.setUnit_1(1f);
                seekbar_2.setMax(24);
                seekbar_2.setProgress(4);
                resetLayout.setUnit_2(0.04f);
                break;
            case 45:
                seekbar_1.setMax(126);
                seekbar_1.setProgress(63);
                resetLayout.setUnit_1(1f);
                seekbar_2.setMax(24);
                seekbar_2.setProgress(4);
                resetLayout.setUnit_2(0.04f);
                break;
            case 46:
                seekbar_1.setMax(126);
                seekbar_1.setProgress(63);
                resetLayout.setUnit_1(1f);
                seekbar_2.setMax(24);
                seekbar_2.setProgress(4);
                resetLayout.setUnit_2(0.04f);
                break;
            case 47:
                seekbar_1.setMax(126);
                seekbar_1.setProgress(63);
                resetLayout.setUnit_1(1f);
                seekbar_2.setMax(24);
                seekbar_2.setProgress(4);
                resetLayout.setUnit_2(0.04f);
                break;
            case 48:
                seekbar_1.setMax(126);
                seekbar_1.setProgress(63);
                resetLayout.setUnit_1(1f);
                seekbar_2.setMax(24);
                seekbar_2.setProgress(4);
                resetLayout.setUnit_2(0.04f);
                break;
        }
        // SeekBar.setProgress calls the change listener only when the value actually changes, so
        // these lines make the labels match the bars even when it did not. Unit 1 prints a whole
        // number and any other unit two decimals; for example, progress 2 at 0.04 prints 0.12.
        if (resetLayout.getUnit_1() == 1f) {
            value_1.setText(String.valueOf((seekbar_1.getProgress() + 1) * (int) resetLayout.getUnit_1()));
        } else {
            value_1.setText(new DecimalFormat("##0.00").format((seekbar_1.getProgress() + 1) * resetLayout.getUnit_1()));
        }
        if (resetLayout.getUnit_2() == 1f) {
            value_2.setText(String.valueOf((seekbar_2.getProgress() + 1) * (int) resetLayout.getUnit_2()));
        } else {
            value_2.setText(new DecimalFormat("##0.00").format((seekbar_2.getProgress() + 1) * resetLayout.getUnit_2()));
        }
    }

    /**
     * 显示指定layout，隐藏当前显示的layout
     */
    final void showLayout(int layoutId) {
        // Hides the previous layout first, so only one option layout is visible at a time. A new
        // id is inflated and reset here, and addLayout leaves it hidden, so the visibility is set
        // after the add.
        if (currentView != null) {
            currentView.setVisibility(View.GONE);
        }
        if (layoutMap.get(layoutId) == null) {
            addLayout(layoutId);
        }
        ((ExpandRelativeLayout) layoutMap.get(layoutId)).setVisibility(View.VISIBLE);
        currentView = (View) layoutMap.get(layoutId);
    }

    // 新用户引导
    private void showGuide() {
        // Only runs while the editor guide is showing. Otherwise the guide views are never
        // looked up and the guide fields stay null.
        if (FloatingSettingConfig.guideShowing) {
            guideLayout = settingRootLayout.findViewById(ResourceIds.layout_guide);
            guideLayout.setVisibility(View.VISIBLE);
            guideListView = settingRootLayout.findViewById(ResourceIds.layout_guide_listview);
            guideButton = settingRootLayout.findViewById(ResourceIds.layout_guide_button);
            guideNotice = settingRootLayout.findViewById(ResourceIds.layout_guide_notice);
            guideFinish = settingRootLayout.findViewById(ResourceIds.layout_guide_finish);
            guideListView.setVisibility(View.VISIBLE);
            guideButton.setVisibility(View.VISIBLE);
            guideNotice.setVisibility(View.VISIBLE);
            guideFinish.setVisibility(View.VISIBLE);

            // Touching the list area or the button area runs the guide's touch listeners, and the
            // finish view's click runs GuideDismissListener, set below.
            guideListView.setOnTouchListener(new TouchHideListener(this));
            guideButton.setOnTouchListener(new HidePanelTouchListener(this));
            TextView finish = (TextView) settingRootLayout.findViewById(ResourceIds.layout_guide_tv);
            String finishChar4 = AppConfig.appContext.getString(StringResourceIds.str_lib_text_416);
            String finishChar5 = AppConfig.appContext.getString(StringResourceIds.str_lib_text_417);
            // The text is the two strings joined, with lib_color_8 applied only to the second
            // part. For strings of 4 and 3 characters, the span covers offsets 4 to 7.
            // SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge uncolored.
            SpannableStringBuilder style = new SpannableStringBuilder(finishChar4 + finishChar5);
            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(ColorRes.lib_color_8)),
                    finishChar4.length(), (finishChar4 + finishChar5).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            finish.setText(style);
            guideFinish.setOnClickListener(new GuideDismissListener(this));
        }
    }

    /**
     * Fills the three list sources from the name arrays and notifies each adapter; calling it
     * again would append duplicates. The second list starts with group 0's six labels. A
     * first-list click is then posted by AppSettings.peripheralType: type 1 selects row 1, type 2
     * row 0, and any other type posts nothing.
     */
    private void loadItems() {
        for (int i = 0; i < firstItemNames.length; i++) {
            firstItems.add(firstItemNames[i]);
        }
        firstAdapter.notifyDataSetChanged();
        for (int i = 0; i < itemNamesByGroup[0].length; i++) {
            secondItems.add(itemNamesByGroup[0][i]);
        }
        secondAdapter.notifyDataSetChanged();
        for (int i = 0; i < thirdItemNames.length; i++) {
            thirdItems.add(thirdItemNames[i]);
        }
        thirdAdapter.notifyDataSetChanged();
        // For peripheral type 1 this also replaces group 1's second label. secondItems already
        // holds group 0, so the new text appears only once group 1 is loaded into the second list.
        if (AppSettings.peripheralType == 1) {
            // post runs the click later on the UI queue, after the adapter is set. When applyData,
            // called next by the constructor, posts its own first-list click, that one is queued
            // behind this one and decides the tab.
            firstListView.post(new Runnable() {

                @Override
                public void run() {
                    firstListView.performItemClick(firstAdapter.getView(1, null, null), 1,
                            firstListView.getAdapter().getItemId(1));
                }
            });
            itemNamesByGroup[1][1] = AppConfig.appContext.getString(StringResourceIds.str_lib_text_354);
        }
        if (AppSettings.peripheralType == 2) {
            firstListView.post(new Runnable() {

                @Override
                public void run() {
                    firstListView.performItemClick(firstAdapter.getView(0, null, null), 0,
                            firstListView.getAdapter().getItemId(0));
                }
            });
        }

    }

    /**
     * Inflates the root, looks up each fixed control, builds the three adapters over the item
     * lists and adds the root to WindowManager as a full-screen overlay. It must run before
     * addLayout and loadItems, which use settingContainer and the adapters.
     */
    private void initViews() {
        // 绑定布局、获取组件
        settingRootLayout = (TVRelativeLayout) View.inflate(context, R.layout.service_floating_setting_key, null);
        waitClickView = settingRootLayout.findViewById(ResourceIds.layout_wait_click);
        TextView waitClickText = (TextView) waitClickView.findViewById(ResourceIds.wait_click_text);
        // The waiting overlay's text comes from KeyCodeUtil; the overlay itself is shown while a
        // stop key is awaited.
        waitClickText.setText(KeyCodeUtil.getWaitClickText());
        waitClickView.setOnClickListener(new ResetPanelClickListener(this));
        titleText = (TextView) settingRootLayout.findViewById(ResourceIds.tv_title);
        cancelText = (TextView) settingRootLayout.findViewById(ResourceIds.tv_cancel); // 取消按钮
        okText = (TextView) settingRootLayout.findViewById(ResourceIds.tv_ok); // 确定按钮
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);
        displayStateView = settingRootLayout.findViewById(ResourceIds.key_display_state);
        displayStateImage = (ImageView) settingRootLayout.findViewById(ResourceIds.key_display_state_image);
        displayStateText = (TextView) settingRootLayout.findViewById(ResourceIds.key_display_state_text);
        displayStateView.setOnClickListener(this);
        questionLayout = settingRootLayout.findViewById(ResourceIds.layout_question);
        questionDesc = (TextView) settingRootLayout.findViewById(ResourceIds.question_desc);
        questionCloseButton = (Button) settingRootLayout.findViewById(ResourceIds.layout_question_close);
        questionCloseButton.setOnClickListener(this);
        settingContainer = (TVRelativeLayout) settingRootLayout.findViewById(ResourceIds.layout_relativeLayout);
        firstListView = (ListView) settingRootLayout.findViewById(ResourceIds.listview_1);
        secondListView = (ListView) settingRootLayout.findViewById(ResourceIds.listview_2);
        thirdListView = (ListView) settingRootLayout.findViewById(ResourceIds.listview_3);

        firstAdapter = new ItemListAdapter(context, firstListView, firstItems, 1);
        secondAdapter = new ItemListAdapter(context, secondListView, secondItems, 2);
        thirdAdapter = new ItemListAdapter(context, thirdListView, thirdItems, 1);

        firstListView.setAdapter(firstAdapter);
        secondListView.setAdapter(secondAdapter);
        thirdListView.setAdapter(thirdAdapter);

        // Each list gets its own item listener built with this panel. The performItemClick calls
        // in loadItems and applyData go through these same listeners.
        firstListView.setOnItemClickListener(new CategoryItemClickListener(this));
        secondListView.setOnItemClickListener(new ItemSelectListener2(this));
        thirdListView.setOnItemClickListener(new ListItemClickListener(this));

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // 设置window type
        final String brand = Build.MANUFACTURER;
        final boolean isXiaoMi = brand.toLowerCase().contains("xiaomi"); // 是否小米
        final boolean aboveKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT; // 是否 KitKat 以上
        final boolean belowNMr1 = Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
        if (!isXiaoMi && aboveKitKat && belowNMr1) {
            wmParams.type = LayoutParams.TYPE_TOAST;
            wmParams.flags |= LayoutParams.FLAG_FULLSCREEN;
            wmParams.flags |= LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        } else {
            wmParams.type = LayoutParams.TYPE_PHONE;
            if (AppHelper.isVivoX21OrY85()) {
                wmParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
                wmParams.flags |= LayoutParams.FLAG_FULLSCREEN;
                wmParams.flags |= LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            }
        }

        // FLAG_NOT_FOCUSABLE keeps key focus away from this window. FLAG_NOT_TOUCH_MODAL passes
        // touches outside its bounds on, though MATCH_PARENT in both directions makes it cover the
        // screen. TRANSPARENT format lets unpainted areas show what lies below.
        wmParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.flags |= LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.gravity = Gravity.CENTER;
        wmParams.width = LayoutParams.MATCH_PARENT;
        wmParams.height = LayoutParams.MATCH_PARENT;
        wmParams.format = PixelFormat.TRANSPARENT;
        // The root is added once here and stays attached until close removes it; hide and show2
        // only change its visibility.
        windowManager.addView(settingRootLayout, wmParams);
    }

    /**
     * 收集并发送设置信息
     */
    final void sendSettings() {
        // Builds a ConfigEntryData from mainTab and subTab, reading the layout with id (mainTab +
        // 1) * 10 + subTab + 1 where values are needed. Those lookups are dereferenced directly,
        // so the matching layout must have been added before OK is pressed.
        ConfigEntryData pkey = new ConfigEntryData();
        pkey.show = displayVisible ? 1 : 0;
        // mainTab 0 sends type 1 with subType 0, 1, 4, 5, 6 or 7 for subTab 0 to 5; subTypes 2 and
        // 3 come from mainTab 2 below. applyData maps each subType back to the same positions.
        switch (mainTab) {
            case 0:
                switch (subTab) {
                    case 0:
                        pkey.type = 1;
                        pkey.subType = 0;
                        break;
                    case 1:
                        pkey.type = 1;
                        pkey.subType = 1;
                        // clickTimes is layout 12's value_1. applyData restores the bar as
                        // clickTimes - 1, so 5 clicks gives progress 4, the default.
                        pkey.clickTimes = ((ExpandRelativeLayout) layoutMap.get(12)).getValue_1();
                        break;
                    case 2:
                        pkey.type = 1;
                        pkey.subType = 4;
                        // Durations are value_1 times 5. applyData inverts this with duration / 5
                        // - 1, so a duration of 15 restores progress 2.
                        pkey.duration = ((ExpandRelativeLayout) layoutMap.get(13)).getValue_1() * 5;
                        break;
                    case 3:
                        pkey.type = 1;
                        pkey.subType = 5;
                        pkey.duration = ((ExpandRelativeLayout) layoutMap.get(14)).getValue_1() * 5;
                        break;
                    case 4:
                        pkey.type = 1;
                        pkey.subType = 6;
                        pkey.duration = ((ExpandRelativeLayout) layoutMap.get(15)).getValue_1() * 5;
                        break;
                    case 5:
                        pkey.type = 1;
                        pkey.subType = 7;
                        // This mode has no slider, so duration is fixed at 5.
                        pkey.duration = 5;
                        break;
                }
                break;
            case 1:
                switch (subTab) {
                    case 0:
                        pkey.type = 3;
                        // Type 3 sends both bars of layout 21 and uses subType for the checkbox_3
                        // state: 0 when checked, which is the default, and 1 when applyData loaded
                        // it unchecked.
                        pkey.sentyX = ((ExpandRelativeLayout) layoutMap.get(21)).getValue_1();
                        pkey.sentyY = ((ExpandRelativeLayout) layoutMap.get(21)).getValue_2();
                        pkey.subType = ((ExpandRelativeLayout) layoutMap.get(21)).getValue_3();
                        break;
                    case 1:
                        pkey.type = 4;
                        pkey.sentyX = ((ExpandRelativeLayout) layoutMap.get(22)).getValue_1();
                        pkey.sentyY = ((ExpandRelativeLayout) layoutMap.get(22)).getValue_2();
                        // speedyGua comes from guaProgress, not from reading the third slider.
                        pkey.speedyGua = guaProgress;
                        break;
                    case 2:
                        // Type 10 sends layout 23's bar as radius with jsLink fixed at 5;
                        // applyData maps type 10 back to position (1, 2).
                        pkey.type = 10;
                        pkey.radius = ((ExpandRelativeLayout) layoutMap.get(23)).getValue_1();
                        pkey.jsLink = 5;
                        break;
                }
                break;
            case 2:
                switch (subTab) {
                    case 0: {
                        // Types 5 and 6 send jsLink as value_3 + value_4 of layouts 31 and 32.
                        // applyData decodes 2, 4 and 6 by clicking checkbox_2, checkbox_1 or both.
                        pkey.type = 5;
                        pkey.radius = ((ExpandRelativeLayout) layoutMap.get(31)).getValue_1();
                        int reverseY2 = ((ExpandRelativeLayout) layoutMap.get(31)).getValue_3();
                        int reverseX2 = ((ExpandRelativeLayout) layoutMap.get(31)).getValue_4();
                        pkey.jsLink = reverseY2 + reverseX2;
                        break;
                    }
                    case 1: {
                        pkey.type = 6;
                        pkey.radius = ((ExpandRelativeLayout) layoutMap.get(32)).getValue_1();
                        int reverseY3 = ((ExpandRelativeLayout) layoutMap.get(32)).getValue_3();
                        int reverseX3 = ((ExpandRelativeLayout) layoutMap.get(32)).getValue_4();
                        pkey.jsLink = reverseY3 + reverseX3;
                        break;
                    }
                    case 2: {
                        pkey.type = 7;
                        pkey.radius = ((ExpandRelativeLayout) layoutMap.get(33)).getValue_1();
                        // Type 7 adds 8 to the sum, and applyData subtracts 8 before decoding. A
                        // sum of 6 is sent as 14 and restored by clicking both checkboxes.
                        int reverseY4 = ((ExpandRelativeLayout) layoutMap.get(33)).getValue_3() + 8;
                        int reverseX4 = ((ExpandRelativeLayout) layoutMap.get(33)).getValue_4();
                        pkey.jsLink = reverseY4 + reverseX4;
                        break;
                    }
                    case 3:
                        // subTabs 3 and 5 carry no values: they send type 1 with subType 2 and 3,
                        // which applyData maps back to positions (2, 3) and (2, 5).
                        pkey.type = 1;
                        pkey.subType = 2;
                        break;
                    case 4:
                        pkey.type = 8;
                        pkey.radius = ((ExpandRelativeLayout) layoutMap.get(35)).getValue_1();
                        pkey.jsLink = ((ExpandRelativeLayout) layoutMap.get(35)).getValue_3();
                        break;
                    case 5:
                        pkey.type = 1;
                        pkey.subType = 3;
                        break;
                }
                break;
            case 3:
                switch (subTab) {
                    case 0:
                        // mainTab 3 always sends type 2, with one fixed angle per subTab 0 to 7:
                        // 0, 180, 270, 90, 315, 45, 225, 135. applyData's angle switch maps each
                        // angle back to the same subTab and to layout 41 + subTab.
                        pkey.type = 2;
                        pkey.range = ((ExpandRelativeLayout) layoutMap.get(41)).getValue_1();
                        pkey.duration = ((ExpandRelativeLayout) layoutMap.get(41)).getValue_2() * 5;
                        pkey.angle = 0;
                        break;
                    case 1:
                        pkey.type = 2;
                        pkey.range = ((ExpandRelativeLayout) layoutMap.get(42)).getValue_1();
                        pkey.duration = ((ExpandRelativeLayout) layoutMap.get(42)).getValue_2() * 5;
                        pkey.angle = 180;
                        break;
                    case 2:
                        pkey.type = 2;
                        pkey.range = ((ExpandRelativeLayout) layoutMap.get(43)).getValue_1();
                        pkey.duration = ((ExpandRelativeLayout) layoutMap.get(43)).getValue_2() * 5;
                        pkey.angle = 270;
                        break;
                    case 3:
                        pkey.type = 2;
                        pkey.range = ((ExpandRelativeLayout) layoutMap.get(44)).getValue_1();
                        pkey.duration = ((ExpandRelativeLayout) layoutMap.get(44)).getValue_2() * 5;
                        pkey.angle = 90;
                        break;
                    case 4:
                        pkey.type = 2;
                        pkey.range = ((ExpandRelativeLayout) layoutMap.get(45)).getValue_1();
                        pkey.duration = ((ExpandRelativeLayout) layoutMap.get(45)).getValue_2() * 5;
                        pkey.angle = 315;
                        break;
                    case 5:
                        pkey.type = 2;
                        pkey.range = ((ExpandRelativeLayout) layoutMap.get(46)).getValue_1();
                        pkey.duration = ((ExpandRelativeLayout) layoutMap.get(46)).getValue_2() * 5;
                        pkey.angle = 45;
                        break;
                    case 6:
                        pkey.type = 2;
                        pkey.range = ((ExpandRelativeLayout) layoutMap.get(47)).getValue_1();
                        pkey.duration = ((ExpandRelativeLayout) layoutMap.get(47)).getValue_2() * 5;
                        pkey.angle = 225;
                        break;
                    case 7:
                        pkey.type = 2;
                        pkey.range = ((ExpandRelativeLayout) layoutMap.get(48)).getValue_1();
                        pkey.duration = ((ExpandRelativeLayout) layoutMap.get(48)).getValue_2() * 5;
                        pkey.angle = 135;
                        break;
                }
                break;
        }

        // In the macro branch pkey is discarded, since its switch has no mainTab 4 case, and
        // currentMacro is sent instead.
        if (mainTab == 4) {
            // 宏设置：没有宏步骤时提示并不发送
            if (currentMacro == null || (currentMacro != null && currentMacro.steps.size() == 0)) {
                Toast.makeText(context, AppConfig.appContext.getString(StringResourceIds.str_lib_text_363), Toast.LENGTH_SHORT).show();
                // Returns before hide, so the panel stays open and nothing is posted.
                return;
            }
            // The macro type equals subTab. The last step's type becomes 1 only for subTab 2, and
            // 0 otherwise. Both changes are written into the KeyProfile object itself.
            switch (subTab) {
                case 0:
                    currentMacro.type = 0;
                    ((MacroStep) currentMacro.steps.get(currentMacro.steps.size() - 1)).type = 0;
                    break;
                case 1:
                    currentMacro.type = 1;
                    ((MacroStep) currentMacro.steps.get(currentMacro.steps.size() - 1)).type = 0;
                    break;
                case 2:
                    currentMacro.type = 2;
                    ((MacroStep) currentMacro.steps.get(currentMacro.steps.size() - 1)).type = 1;
                    break;
            }
            // Both branches post message 101: obj is a KeyProfile for mainTab 4 and a
            // ConfigEntryData otherwise.
            Message callbackMessage = new Message();
            callbackMessage.what = 101;
            callbackMessage.obj = currentMacro;
            callbackHandler.sendMessage(callbackMessage);
        } else {
            Message callbackMessage = new Message();
            callbackMessage.what = 101;
            callbackMessage.obj = pkey;
            callbackHandler.sendMessage(callbackMessage);
        }
        // hide also sends the UART mode end; the window stays attached so show2 can reopen it.
        hide();

    }

    /**
     * Resets only the macro form's labels: the step count, the stop-key button text and the hidden
     * stop-key icon. currentMacro is left as it is. Layout 51 and macroNumberText must already
     * exist.
     */
    final void resetMacroUi() {
        Logger.log("resetMacroUI");
        // The zero is a literal, so this shows zero steps whatever currentMacro holds. applyData
        // writes the real count after calling this.
        macroNumberText.setText("0" + AppConfig.appContext.getString(StringResourceIds.str_lib_text_355));
        TextView addOk = (TextView) ((ExpandRelativeLayout) layoutMap.get(51)).findViewById(ResourceIds.add_stop_key);
        addOk.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_319));
        TextView stopKey = (TextView) ((ExpandRelativeLayout) layoutMap.get(51)).findViewById(ResourceIds.value_stop_key);
        stopKey.setVisibility(View.GONE);
    }

    /**
     * Clearing the field makes a second call find null and do nothing.
     */
    final void stopActionTimer() {
        if (actionTimer != null) {
            actionTimer.cancel();
            actionTimer = null;
        }
    }

    /**
     * Re-shows the panel after hide without reloading any data: the callback is registered again
     * and the UART mode start is sent again before the root is made visible. After close the root
     * is null, so only the callback and the start call happen.
     */
    public void show2() {
        ((FloatingWindow)context).setDataCallback(this);
        AppHelper.sendUartModeStart();
        if (settingRootLayout != null) {
            settingRootLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Loads the state for one key. It shows the guide if enabled, resets every added layout, drops
     * the current macro and sets the title and currentKeyId. Unless hideWnd is true, it then
     * copies the data's values into the option layouts. It ends by posting list clicks for the
     * computed positions. Data of any other class keeps the old title and key id and selects (0,
     * 0).
     */
    public void applyData(Object data,
                          boolean hideWnd) {
        showGuide();
        // Resetting hides every layout, including the one currentView refers to; the list clicks
        // posted at the end select the tab again.
        for (int i = 0; i < layoutList.size(); i++) {
            resetLayout(((ExpandRelativeLayout) layoutList.get(i)).getId());
        }
        currentMacro = null;
        // The title is the key's name plus a suffix string, and currentKeyId takes the same
        // keyCode; the KeyProfile branch below does the same.
        if(data instanceof ConfigEntryData){
            ConfigEntryData pkey = (ConfigEntryData) data;
            titleText.setText(KeyCodeUtil.getKeyName(pkey.keyCode)
                    + AppConfig.appContext.getString(StringResourceIds.str_lib_text_322));
            Logger.log("pkey.key_id" + pkey.keyCode);
            currentKeyId = pkey.keyCode;
        }

        if(data instanceof KeyProfile){
            KeyProfile mMacro = (KeyProfile) data;
            titleText.setText(KeyCodeUtil.getKeyName(mMacro.keyCode)
                    + AppConfig.appContext.getString(StringResourceIds.str_lib_text_322));
            Logger.log("mMacro.key_id" + mMacro.keyCode);
            currentKeyId = mMacro.keyCode;
        }
        // These are the rows to select in the first and second lists; position_1 of 4 stands for
        // the macro row in the third list.
        int position_1 = 0;
        int position_2 = 0;
        // With hideWnd true none of the values below are applied: the positions stay (0, 0) and
        // currentMacro stays null, so the first category's first mode is selected with defaults.
        if (!hideWnd) {

            if (data instanceof ConfigEntryData) {
                ConfigEntryData pkey = (ConfigEntryData) data;
                // The flag is set to the opposite of the data and then flipped back by the click
                // handler, which also updates the icon and label. show 1 ends with displayVisible
                // true and the display drawable; show 0 ends false.
                displayVisible = pkey.show == 1 ? false : true;
                displayStateView.performClick();
                // The type selects which layout to fill, adding it first if it was never shown. A
                // stored value v becomes progress v - 1, and a duration d becomes d / 5 - 1.
                switch (pkey.type) {
                    case 1:
                        switch (pkey.subType) {
                            case 0:
                                position_1 = 0;
                                position_2 = 0;
                                break;
                            case 1:
                                position_1 = 0;
                                position_2 = 1;

                                // Layout 12 is added here if missing, since only layout 11 exists
                                // after construction; clickTimes 1 to 10 become progress 0 to 9.
                                if (layoutMap.get(12) == null) {
                                    addLayout(12);
                                }
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(12)).findViewById(ResourceIds.seekbar_1)).setProgress(pkey.clickTimes - 1);
                                break;
                            case 2:
                                position_1 = 2;
                                position_2 = 3;
                                break;
                            case 3:
                                position_1 = 2;
                                position_2 = 5;
                                break;
                            case 4:
                                position_1 = 0;
                                position_2 = 2;

                                if (layoutMap.get(13) == null) {
                                    addLayout(13);
                                }
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(13)).findViewById(ResourceIds.seekbar_1)).setProgress((pkey.duration / 5) - 1);
                                break;
                            case 5:
                                position_1 = 0;
                                position_2 = 3;

                                if (layoutMap.get(14) == null) {
                                    addLayout(14);
                                }
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(14)).findViewById(ResourceIds.seekbar_1)).setProgress((pkey.duration / 5) - 1);
                                break;
                            case 6:
                                position_1 = 0;
                                position_2 = 4;

                                if (layoutMap.get(15) == null) {
                                    addLayout(15);
                                }
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(15)).findViewById(ResourceIds.seekbar_1)).setProgress((pkey.duration / 5) - 1);
                                break;
                            case 7:
                                position_1 = 0;
                                position_2 = 5;
                                break;
                        }
                        break;
                    case 2:
                    {
                        // Each stored angle picks the subTab (position_2) and the layout 41 +
                        // position_2 that sendSettings used for it. An angle outside these eight
                        // leaves the positions at (0, 0).
                        switch (pkey.angle) {
                            case 0:
                                position_1 = 3;
                                position_2 = 0;

                                if (layoutMap.get(41) == null) {
                                    addLayout(41);
                                }
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(41)).findViewById(ResourceIds.seekbar_1)).setProgress(pkey.range - 1);
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(41)).findViewById(ResourceIds.seekbar_2)).setProgress((pkey.duration / 5) - 1);
                                break;
                            case 45:
                                position_1 = 3;
                                position_2 = 5;

                                if (layoutMap.get(46) == null) {
                                    addLayout(46);
                                }
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(46)).findViewById(ResourceIds.seekbar_1)).setProgress(pkey.range - 1);
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(46)).findViewById(ResourceIds.seekbar_2)).setProgress((pkey.duration / 5) - 1);
                                break;
                            case 90:
                                position_1 = 3;
                                position_2 = 3;

                                if (layoutMap.get(44) == null) {
                                    addLayout(44);
                                }
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(44)).findViewById(ResourceIds.seekbar_1)).setProgress(pkey.range - 1);
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(44)).findViewById(ResourceIds.seekbar_2)).setProgress((pkey.duration / 5) - 1);
                                break;
                            case 135:
                                position_1 = 3;
                                position_2 = 7;

                                if (layoutMap.get(48) == null) {
                                    addLayout(48);
                                }
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(48)).findViewById(ResourceIds.seekbar_1)).setProgress(pkey.range - 1);
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(48)).findViewById(ResourceIds.seekbar_2)).setProgress((pkey.duration / 5) - 1);
                                break;
                            case 180:
                                position_1 = 3;
                                position_2 = 1;

                                if (layoutMap.get(42) == null) {
                                    addLayout(42);
                                }
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(42)).findViewById(ResourceIds.seekbar_1)).setProgress(pkey.range - 1);
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(42)).findViewById(ResourceIds.seekbar_2)).setProgress((pkey.duration / 5) - 1);
                                break;
                            case 225:
                                position_1 = 3;
                                position_2 = 6;

                                if (layoutMap.get(47) == null) {
                                    addLayout(47);
                                }
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(47)).findViewById(ResourceIds.seekbar_1)).setProgress(pkey.range - 1);
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(47)).findViewById(ResourceIds.seekbar_2)).setProgress((pkey.duration / 5) - 1);
                                break;
                            case 270:
                                position_1 = 3;
                                position_2 = 2;

                                if (layoutMap.get(43) == null) {
                                    addLayout(43);
                                }
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(43)).findViewById(ResourceIds.seekbar_1)).setProgress(pkey.range - 1);
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(43)).findViewById(ResourceIds.seekbar_2)).setProgress((pkey.duration / 5) - 1);
                                break;
                            case 315:
                                position_1 = 3;
                                position_2 = 4;

                                if (layoutMap.get(45) == null) {
                                    addLayout(45);
                                }
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(45)).findViewById(ResourceIds.seekbar_1)).setProgress(pkey.range - 1);
                                ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(45)).findViewById(ResourceIds.seekbar_2)).setProgress((pkey.duration / 5) - 1);
                                break;
                        }
                        break;
                    }
                    case 3:
                    {
                        // Type 3 fills layout 21: both bars come from sentyX and sentyY, so a
                        // value of 64 restores the default progress 63. checkbox_3 follows
                        // subType.
                        position_1 = 1;
                        position_2 = 0;

                        if (layoutMap.get(21) == null) {
                            addLayout(21);
                        }
                        //X、Y值相同时处于锁定状态
                        if (pkey.sentyX == pkey.sentyY) {
                            ((ExpandRelativeLayout) layoutMap.get(21)).setLocking(true);
                            ((ImageView) ((ExpandRelativeLayout) layoutMap.get(21)).findViewById(ResourceIds.iv_locking)).setBackgroundResource(R.drawable.floatingsetting_locking);
                        } else {
                            ((ExpandRelativeLayout) layoutMap.get(21)).setLocking(false);
                            ((ImageView) ((ExpandRelativeLayout) layoutMap.get(21)).findViewById(ResourceIds.iv_locking)).setBackgroundResource(R.drawable.floatingsetting_notlocking);
                        }

                        ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(21)).findViewById(ResourceIds.seekbar_1)).setProgress(pkey.sentyX - 1);
                        ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(21)).findViewById(ResourceIds.seekbar_2)).setProgress(pkey.sentyY - 1);
                        // Any subType other than 1, including 0, restores the checked default with
                        // value_3 0.
                        if (pkey.subType == 1) {
                            ((ExpandRelativeLayout) layoutMap.get(21)).setValue_3(1);
                            ((ImageView) ((ExpandRelativeLayout) layoutMap.get(21)).findViewById(ResourceIds.checkbox_3_image)).setTag(false);
                            ((ImageView) ((ExpandRelativeLayout) layoutMap.get(21)).findViewById(ResourceIds.checkbox_3_image)).setBackgroundResource(R.drawable.floatingsetting_checkbox_no);
                        } else {
                            ((ExpandRelativeLayout) layoutMap.get(21)).setValue_3(0);
                            ((ImageView) ((ExpandRelativeLayout) layoutMap.get(21)).findViewById(ResourceIds.checkbox_3_image)).setTag(true);
                            ((ImageView) ((ExpandRelativeLayout) layoutMap.get(21)).findViewById(ResourceIds.checkbox_3_image)).setBackgroundResource(R.drawable.floatingsetting_checkbox_yes);
                        }
                        break;
                    }
                    case 4:
                    {
                        // Type 4 fills layout 22 the same way, and also sets the third slider and
                        // guaProgress together from speedyGua, so sendSettings sends the same
                        // value back.
                        position_1 = 1;
                        position_2 = 1;

                        if (layoutMap.get(22) == null) {
                            addLayout(22);
                        }
                        //X、Y值相同时处于锁定状态
                        if (pkey.sentyX == pkey.sentyY) {
                            ((ExpandRelativeLayout) layoutMap.get(22)).setLocking(true);
                            ((ImageView) ((ExpandRelativeLayout) layoutMap.get(22)).findViewById(ResourceIds.iv_locking)).setBackgroundResource(R.drawable.floatingsetting_locking);
                        } else {
                            ((ExpandRelativeLayout) layoutMap.get(22)).setLocking(false);
                            ((ImageView) ((ExpandRelativeLayout) layoutMap.get(22)).findViewById(ResourceIds.iv_locking)).setBackgroundResource(R.drawable.floatingsetting_notlocking);
                        }

                        ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(22)).findViewById(ResourceIds.seekbar_1)).setProgress(pkey.sentyX - 1);
                        ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(22)).findViewById(ResourceIds.seekbar_2)).setProgress(pkey.sentyY - 1);
                        ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(22)).findViewById(ResourceIds.seekbar_3)).setProgress(pkey.speedyGua);
                        guaProgress = pkey.speedyGua;
                        break;
                    }
                    case 5:
                        // Types 5, 6 and 7 decode jsLink into clicks on checkboxes whose tags
                        // resetLayout left false. 2 clicks checkbox_2, 4 clicks checkbox_1, 6
                        // clicks both, and any other value clicks neither.
                        position_1 = 2;
                        position_2 = 0;

                        if (layoutMap.get(31) == null) {
                            addLayout(31);
                        }
                        ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(31)).findViewById(ResourceIds.seekbar_1)).setProgress(pkey.radius - 1);
                        switch (pkey.jsLink) {
                            case 2:
                                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(31)).findViewById(ResourceIds.checkbox_2)).performClick();
                                break;
                            case 4:
                                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(31)).findViewById(ResourceIds.checkbox_1)).performClick();
                                break;
                            case 6:
                                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(31)).findViewById(ResourceIds.checkbox_1)).performClick();
                                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(31)).findViewById(ResourceIds.checkbox_2)).performClick();
                                break;
                        }
                        break;
                    case 6:
                        position_1 = 2;
                        position_2 = 1;

                        if (layoutMap.get(32) == null) {
                            addLayout(32);
                        }
                        ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(32)).findViewById(ResourceIds.seekbar_1)).setProgress(pkey.radius - 1);
                        switch (pkey.jsLink) {
                            case 2:
                                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(32)).findViewById(ResourceIds.checkbox_2)).performClick();
                                break;
                            case 4:
                                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(32)).findViewById(ResourceIds.checkbox_1)).performClick();
                                break;
                            case 6:
                                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(32)).findViewById(ResourceIds.checkbox_1)).performClick();
                                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(32)).findViewById(ResourceIds.checkbox_2)).performClick();
                                break;
                        }
                        break;
                    case 7:
                        position_1 = 2;
                        position_2 = 2;

                        if (layoutMap.get(33) == null) {
                            addLayout(33);
                        }
                        ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(33)).findViewById(ResourceIds.seekbar_1)).setProgress(pkey.radius - 1);
                        // Removes the 8 that sendSettings added for type 7, so jsLink 14 becomes 6
                        // and both checkboxes are clicked.
                        switch (pkey.jsLink - 8) {
                            case 2:
                                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(33)).findViewById(ResourceIds.checkbox_2)).performClick();
                                break;
                            case 4:
                                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(33)).findViewById(ResourceIds.checkbox_1)).performClick();
                                break;
                            case 6:
                                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(33)).findViewById(ResourceIds.checkbox_1)).performClick();
                                ((ImageView) ((ExpandRelativeLayout) layoutMap.get(33)).findViewById(ResourceIds.checkbox_2)).performClick();
                                break;
                        }
                        break;
                    case 8: {
                        position_1 = 2;
                        position_2 = 4;

                        if (layoutMap.get(35) == null) {
                            addLayout(35);
                        }
                        ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(35)).findViewById(ResourceIds.seekbar_1)).setProgress(pkey.radius - 1);
                        // Only jsLink 17 loads as checked. Any other value, including 0, loads as
                        // unchecked with value_3 1.
                        if (pkey.jsLink == 17) {
                            ((ExpandRelativeLayout) layoutMap.get(35)).setValue_3(17);
                            ((ImageView) ((ExpandRelativeLayout) layoutMap.get(35)).findViewById(ResourceIds.checkbox_3_image)).setTag(true);
                            ((ImageView) ((ExpandRelativeLayout) layoutMap.get(35)).findViewById(ResourceIds.checkbox_3_image)).setBackgroundResource(R.drawable.floatingsetting_checkbox_yes);
                        } else {
                            ((ExpandRelativeLayout) layoutMap.get(35)).setValue_3(1);
                            ((ImageView) ((ExpandRelativeLayout) layoutMap.get(35)).findViewById(ResourceIds.checkbox_3_image)).setTag(false);
                            ((ImageView) ((ExpandRelativeLayout) layoutMap.get(35)).findViewById(ResourceIds.checkbox_3_image)).setBackgroundResource(R.drawable.floatingsetting_checkbox_no);
                        }
                        break;
                    }
                    case 10:
                        // Type 10 fills layout 23 and selects position (1, 2).
                        position_1 = 1;
                        position_2 = 2;
                        if (layoutMap.get(23) == null) {
                            addLayout(23);
                        }
                        ((SeekBar) ((ExpandRelativeLayout) layoutMap.get(23)).findViewById(ResourceIds.seekbar_1)).setProgress(pkey.radius - 1);
                        break;
                }
            }
            // A KeyProfile goes to layout 51: its labels are reset, currentMacro becomes this same
            // object, and position_2 follows the macro type 0, 1 or 2. Any other type keeps 0.
            if (data instanceof KeyProfile) {
                // The macro layout is added on demand here as well.
                if (layoutMap.get(51) == null) {
                    addLayout(51);
                }
                resetMacroUi();
                currentMacro = (KeyProfile) data;
                position_1 = 4;
                switch (currentMacro.type) {
                    case 0:
                        position_2 = 0;
                        break;
                    case 1:
                        position_2 = 1;
                        break;
                    case 2:
                        position_2 = 2;
                        break;
                }
                // 255 表示没有停止键
                if (currentMacro.cancelKeyCode != 255) {
                    ((TextView) ((ExpandRelativeLayout) layoutMap.get(51)).findViewById(ResourceIds.add_stop_key)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_315));
                    ((TextView) ((ExpandRelativeLayout) layoutMap.get(51)).findViewById(ResourceIds.value_stop_key)).setVisibility(View.VISIBLE);
                    ((TextView) ((ExpandRelativeLayout) layoutMap.get(51)).findViewById(ResourceIds.value_stop_key)).setBackgroundResource(KeyCodeUtil.getIcon(currentMacro.cancelKeyCode));
                } else {
                    ((TextView) ((ExpandRelativeLayout) layoutMap.get(51)).findViewById(ResourceIds.add_stop_key)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_319));
                    ((TextView) ((ExpandRelativeLayout) layoutMap.get(51)).findViewById(ResourceIds.value_stop_key)).setVisibility(View.GONE);
                }
                // The count is the size of the step list followed by the unit string.
                macroNumberText.setText(currentMacro.steps.size() + AppConfig.appContext.getString(StringResourceIds.str_lib_text_355));
            }
        }
        Logger.log("position_1" + position_1);
        Logger.log("position_2" + position_2);
        // Macros select the third list's only row; other types select the first-list row. In both
        // cases the second-list row is posted 300 ms later, so it runs after the click posted just
        // before it.
        if (position_1 > 3) {
            thirdListView.post(new Runnable() {

                @Override
                public void run() {
                    thirdListView.performItemClick(thirdAdapter.getView(0, null, null), 0,
                            thirdListView.getAdapter().getItemId(0));
                }
            });
            // Copied into a final local because the anonymous Runnable can capture only final
            // values.
            final int finalPosition_2 = position_2;
            secondListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    secondListView.performItemClick(secondAdapter.getView(finalPosition_2, null, null), finalPosition_2,
                            secondListView.getAdapter().getItemId(finalPosition_2));
                }
            }, 300L);
        } else {
            final int finalPosition_1 = position_1;
            firstListView.post(new Runnable() {

                @Override
                public void run() {
                    firstListView.performItemClick(firstAdapter.getView(finalPosition_1, null, null), finalPosition_1,
                            firstListView.getAdapter().getItemId(finalPosition_1));
                }
            });
            final int finalPosition_2 = position_2;
            secondListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    secondListView.performItemClick(secondAdapter.getView(finalPosition_2, null, null), finalPosition_2,
                            secondListView.getAdapter().getItemId(finalPosition_2));
                }
            }, 300L);
        }

    }

    /**
     * Parses one raw report while a stop key is awaited. Bytes 4, 5, 8 and 9 are read as unsigned,
     * turned into key codes according to AppSettings.peripheralType, and the first code is used.
     * The report must be at least 10 bytes long. A report with no recognized button, or with the
     * key being configured, leaves the panel waiting.
     */
    @Override
    public void onDataReceived(byte[] data) {
        if (waitingForKey) {
            // & 0xff maps each signed byte to 0-255, so a byte of -128 becomes 128 and passes the
            // 0x80 tests.
            int button00 = data[4] & 0xff;
            int button11 = data[5] & 0xff;
            int button20 = data[8] & 0xff;
            int button21 = data[9] & 0xff;

            List<Integer> pressedKeyItems = new ArrayList<Integer>();
            // Peripheral types 0 and 2 test bits, so one report can list several keys. Only the
            // first entry is used, so the order of the checks decides which key wins. Bit 0x40 of
            // byte 4 (code 6) is tested after bit 1 of byte 5 (code 8), so pressing both gives
            // code 8.
            if (AppSettings.peripheralType == 0 || AppSettings.peripheralType == 2) {
                // 按位解析按下的按键
                if ((button00 & 1) != 0) {
                    pressedKeyItems.add(0);
                }
                if ((button00 & 2) != 0) {
                    pressedKeyItems.add(1);
                }
                if ((button00 & 4) != 0) {
                    pressedKeyItems.add(2);
                }
                if ((button00 & 8) != 0) {
                    pressedKeyItems.add(3);
                }
                if ((button00 & 0x10) != 0) {
                    pressedKeyItems.add(4);
                }
                if ((button00 & 0x20) != 0) {
                    pressedKeyItems.add(5);
                }
                if ((button00 & 0x80) != 0) {
                    pressedKeyItems.add(7);
                }
                if ((button11 & 1) != 0) {
                    pressedKeyItems.add(8);
                }
                if ((button00 & 0x40) != 0) {
                    pressedKeyItems.add(6);
                }
                if ((button11 & 2) != 0) {
                    pressedKeyItems.add(9);
                }
                if ((button11 & 4) != 0) {
                    pressedKeyItems.add(10);
                }
                if ((button11 & 8) != 0) {
                    pressedKeyItems.add(11);
                }
                if ((button11 & 0x10) != 0) {
                    pressedKeyItems.add(12);
                }
                if ((button11 & 0x20) != 0) {
                    pressedKeyItems.add(13);
                }
                if ((button11 & 0x40) != 0) {
                    pressedKeyItems.add(14);
                }
                if ((button11 & 0x80) != 0) {
                    pressedKeyItems.add(15);
                }
                // Byte 8 bits 0x10, 0x08 and 0x01 give codes 18, 19 and 20. Byte 9's six low bits
                // give codes 37 to 42.
                if ((button20 & 0x10) != 0) {
                    pressedKeyItems.add(18);
                }
                if ((button20 & 8) != 0) {
                    pressedKeyItems.add(19);
                }
                if ((button20 & 1) != 0) {
                    pressedKeyItems.add(20);
                }
                if ((button21 & 1) != 0) {
                    pressedKeyItems.add(37);
                }
                if ((button21 & 2) != 0) {
                    pressedKeyItems.add(38);
                }
                if ((button21 & 4) != 0) {
                    pressedKeyItems.add(39);
                }
                if ((button21 & 8) != 0) {
                    pressedKeyItems.add(40);
                }
                if ((button21 & 0x10) != 0) {
                    pressedKeyItems.add(41);
                }
                if ((button21 & 0x20) != 0) {
                    pressedKeyItems.add(42);
                }
            } else if (AppSettings.peripheralType == 1) {
                // Type 1 compares whole byte values instead of bits. A nonzero byte 5 is taken as
                // the key code itself and listed first. Byte 8 must equal one value of each pair
                // exactly: 0x01 or 0x10 gives 109, but a combined value such as 0x03 matches none.
                // Byte 9 values 0x81 to 0xc0 give codes 100 to 106; for example, 0x84 gives 102.
                if (button11 == 0x0 && button20 == 0x0 && button21 == Integer.parseInt("80", 16)) {
                    // 按键都松开了
                    return;
                }
                if (button11 != 0) {
                    pressedKeyItems.add(button11);
                }
                if (button20 == Integer.parseInt("01", 16) || button20 == Integer.parseInt("10", 16)) {
                    pressedKeyItems.add(109);
                }
                if (button20 == Integer.parseInt("02", 16) || button20 == Integer.parseInt("20", 16)) {
                    pressedKeyItems.add(108);
                }
                if (button20 == Integer.parseInt("04", 16) || button20 == Integer.parseInt("40", 16)) {
                    pressedKeyItems.add(111);
                }
                if (button20 == Integer.parseInt("08", 16) || button20 == Integer.parseInt("80", 16)) {
                    pressedKeyItems.add(110);
                }
                if (button21 == Integer.parseInt("81", 16)) {
                    pressedKeyItems.add(100);
                }
                if (button21 == Integer.parseInt("82", 16)) {
                    pressedKeyItems.add(101);
                }
                if (button21 == Integer.parseInt("84", 16)) {
                    pressedKeyItems.add(102);
                }
                if (button21 == Integer.parseInt("90", 16)) {
                    pressedKeyItems.add(103);
                }
                if (button21 == Integer.parseInt("88", 16)) {
                    pressedKeyItems.add(104);
                }
                if (button21 == Integer.parseInt("a0", 16)) {
                    pressedKeyItems.add(105);
                }

                if (button21 == Integer.parseInt("c0", 16)) {
                    pressedKeyItems.add(106);
                }
            }

            // Any other peripheralType lists nothing, so the panel keeps waiting.
            if (pressedKeyItems.size() != 0) {
                // get(0) returns an Integer that is unboxed against the int field, so the
                // comparison is by value. Picking the key being configured only shows a toast and
                // keeps waiting.
                if (pressedKeyItems.get(0) == currentKeyId) {
                    AppHelper.showToast(AppConfig.appContext.getString(StringResourceIds.str_lib_text_364));
                } else {
                    // Accepting a key stops waiting and hides the overlay. It then shows the key's
                    // icon and relabels the stop-key button in layout 51, which must exist.
                    // Finally it stores the code and its name in currentMacro, creating an empty
                    // KeyProfile if none was loaded.
                    waitingForKey = false;
                    waitClickView.setVisibility(View.GONE);
                    ((TextView) ((ExpandRelativeLayout) layoutMap.get(51)).findViewById(ResourceIds.value_stop_key)).setVisibility(View.VISIBLE);
                    ((TextView) ((ExpandRelativeLayout) layoutMap.get(51)).findViewById(ResourceIds.value_stop_key)).setBackgroundResource(KeyCodeUtil.getIcon((Integer) pressedKeyItems.get(0)));
                    ((TextView) ((ExpandRelativeLayout) layoutMap.get(51)).findViewById(ResourceIds.add_stop_key)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_315));
                    if (currentMacro == null) {
                        currentMacro = new KeyProfile();
                    }
                    currentMacro.cancelKeyCode = (int) pressedKeyItems.get(0);
                    currentMacro.cancelKey = KeyCodeUtil.getKeyName((int) pressedKeyItems.get(0));
                }
            }
        }
    }

    /**
     * Hides the root without detaching it, so show2 can bring it back. The UART mode end is sent
     * even when the root is already null.
     */
    public void hide() {
        AppHelper.sendUartModeEnd();
        if (settingRootLayout != null) {
            settingRootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches and drops the window: later hide, show2 and close calls skip the view work because
     * settingRootLayout is null. The timer is stopped and the UART mode end is sent on every call.
     */
    public void close() {
        if (settingRootLayout != null) {
            settingRootLayout.setVisibility(View.GONE);
            windowManager.removeView(settingRootLayout);
            windowManager = null;
            settingRootLayout = null;
        }
        stopActionTimer();
        AppHelper.sendUartModeEnd();
    }

    /**
     * Cancel hides first, so the UART mode end goes out before the empty message 111. OK leaves
     * everything to sendSettings, which hides only when it actually posts something.
     */
    @Override
    public void onClick(View v) {
        if (v == cancelText) {
            hide();
            callbackHandler.sendEmptyMessage(111);
        } else if (v == okText) {
            KeySettingPanel.this.sendSettings();
        } else if (v == displayStateView) {
            // Flag, icon and label change together here; applyData relies on this through
            // performClick to show the display state it loaded.
            if (displayVisible) {
                displayVisible = false;
                displayStateImage.setBackgroundResource(R.drawable.floatingsetting_notdisplay);
                displayStateText.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_361));
            } else {
                displayVisible = true;
                displayStateImage.setBackgroundResource(R.drawable.floatingsetting_display);
                displayStateText.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_362));
            }
        } else if (v == questionCloseButton) {
            questionLayout.setVisibility(View.GONE);
        }
    }
}
