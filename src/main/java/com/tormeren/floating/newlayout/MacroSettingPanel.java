/*
 * Builds a full-screen floating window for editing one macro step, and runs it until the user
 * confirms or cancels. A first list picks the kind of step and a second list picks a variant of
 * that kind, and a settings panel with one or two sliders is shown beneath them. The constructor
 * inflates the root view and adds it to the WindowManager, builds the first panel, fills the
 * lists, then loads the given MacroStep into the controls; other panels are inflated the first
 * time they are needed and kept in panelList and panelMap. Two shared sliders on the root view
 * hold the wait time and duration in seekValue1 and seekValue2. Confirming packs mode, subMode and
 * the chosen panel's values into a new MacroStep and sends it to the caller's Handler as message
 * 101; cancelling sends an empty message 111.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormeren.config.MacroStep;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.config2.Logger;
import com.tormeren.floating.layout.TVRelativeLayout;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;
import com.game.motionelf.StringResourceIds;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is also the click listener for the title bar's cancel and OK views, which initViews
 * registers; onClick tells the two apart by comparing view identity.
 */
public class MacroSettingPanel implements View.OnClickListener {
    /**
     * adapter1 and listView1 show the step kinds from names. adapter2 and listView2 show the
     * variants of the chosen kind, which are taken from the matching row of categories.
     */
    ItemListAdapter adapter1, adapter2;
    ListView listView1, listView2;
    /**
     * The shared sliders and their labels on the root view. They are separate from the per-panel
     * sliders that bindPanel looks up inside each panel under the same names.
     */
    SeekBar seekBar1, seekBar2;
    TextView value1, value2;
    private TextView titleView, cancelView, okView;
    private Context context;
    private Handler handler;
    private WindowManager windowManager;
    private TVRelativeLayout rootLayout, contentLayout;
    private Button btnPlus1, btnMinus1;
    private Button btnPlus2, btnMinus2;
    /**
     * Backing lists handed to the adapters in initViews. They are changed in place and followed by
     * notifyDataSetChanged, so the adapters keep working on these same list objects.
     */
    private List items1 = new ArrayList();
    List items2 = new ArrayList();

    /**
     * Labels for the first list. Index i here selects categories[i] for the second list and
     * becomes mode when that row is clicked.
     */
    private String[] names = new String[]{AppConfig.appContext.getString(StringResourceIds.str_lib_text_327), AppConfig.appContext.getString(StringResourceIds.str_lib_text_329), AppConfig.appContext.getString(StringResourceIds.str_lib_text_163)};
    /**
     * Second-list labels for each first-list entry, with 1, 2 and 8 items. The eight entries of
     * the last row map in order to panels 31 to 38, and sendResult maps those to the angles 0,
     * 180, 270, 90, 315, 45, 225 and 135.
     */
    String[][] categories = new String[][]{
            {AppConfig.appContext.getString(StringResourceIds.str_lib_text_330)},
            {AppConfig.appContext.getString(StringResourceIds.str_lib_text_166), AppConfig.appContext.getString(StringResourceIds.str_lib_text_167)},
            {AppConfig.appContext.getString(StringResourceIds.str_lib_text_342), AppConfig.appContext.getString(StringResourceIds.str_lib_text_343),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_344), AppConfig.appContext.getString(StringResourceIds.str_lib_text_345),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_346), AppConfig.appContext.getString(StringResourceIds.str_lib_text_347),
                    AppConfig.appContext.getString(StringResourceIds.str_lib_text_348), AppConfig.appContext.getString(StringResourceIds.str_lib_text_349)}};
    /**
     * mode is the clicked first-list position and subMode the clicked second-list position.
     * subMode goes back to -1 whenever the kind changes, so sendResult matches no variant until a
     * second-list item is clicked again.
     */
    int mode = 0;
    int subMode = 0;
    boolean running = true;


    /**
     * Each built panel is held twice: in build order in panelList, used to hide all panels and to
     * rebind all of them, and under its id in panelMap, used for lookup. A missing map entry is
     * how the code tells that a panel has not been built yet.
     */
    private ArrayList panelList = new ArrayList();
    Map panelMap = new HashMap();
    /**
     * Values sent as waitTime and duration. They are set from the shared sliders in the plus and
     * minus handlers, when a drag ends, and at load time in applyConfig, but not on every progress
     * change.
     */
    int seekValue1 = 0, seekValue2 = 0;

    /**
     * The panel that the last showPanel call made visible; it is hidden before the next one is
     * shown. It is null until showPanel first runs.
     */
    private View currentPanel = null;

    /**
     * The call order matters. initViews creates contentLayout and the adapters that buildPanel and
     * initLists use, and applyConfig needs panel 11 and the filled lists in place before it
     * rebinds panels and queues the list clicks. The window is already attached by the time
     * initViews returns.
     */
    public MacroSettingPanel(Context context, Handler handler, MacroStep macroStep, String gameName, boolean isCreate) {
        this.context = context;
        this.handler = handler;

        initViews();
        buildPanel(11);
        initLists();
        applyConfig(macroStep, gameName, isCreate);

    }

    /**
     * Inflates the shared key-setting layout for panelId and hides the rows that this kind of
     * panel does not use. It then sets the labels and description, adds the panel to
     * contentLayout, registers it in panelList and panelMap, and hands it to bindPanel for wiring.
     * Only ids 11, 21, 22 and 31 to 38 have a case, and callers check panelMap first, so each of
     * these ids is inflated only once.
     */
    private void buildPanel(int panelId) {
        TVRelativeLayout panel;
        switch (panelId) {
            case 11:
                panel = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                // The view id doubles as the panel id. bindPanel reads it back with getId to
                // choose the slider ranges, and applyConfig reads it to rebind each panel.
                panel.setId(11);
                // Panel 11 hides layout_two_bar and adds only its description text.
                panel.findViewById(ResourceIds.layout_two_bar).setVisibility(View.GONE);
                // The panel fills the width of the content area, and its height wraps its content.
                panel.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));

                contentLayout.addView(panel);
                panelList.add(panel);
                // The key is the boxed int 11, which matches the boxed int that panelMap.get(11)
                // uses later.
                panelMap.put(11, panel);
                ((TextView) panel.findViewById(ResourceIds.desc)).setText(context.getString(StringResourceIds.str_lib_text_425));
                break;

            // Panel 21 keeps a single slider row and shows the two checkboxes. It hides the second
            // bar, tv_2, the lock and both tip rows.
            case 21:
                panel = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                panel.setId(21);
                panel.findViewById(ResourceIds.layout_bar_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_tip_1).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_checkbox).setVisibility(View.VISIBLE);
                ((TextView) panel.findViewById(ResourceIds.tv_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_85));

                contentLayout.addView(panel);
                panelList.add(panel);
                panelMap.put(21, panel);
                ((TextView) panel.findViewById(ResourceIds.desc)).setText(context.getString(StringResourceIds.str_lib_text_207));
                break;

            // Same steps as panel 21; only the id and the description text differ.
            case 22:
                panel = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                panel.setId(22);
                panel.findViewById(ResourceIds.layout_bar_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_tip_1).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_checkbox).setVisibility(View.VISIBLE);
                ((TextView) panel.findViewById(ResourceIds.tv_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_85));

                contentLayout.addView(panel);
                panelList.add(panel);
                panelMap.put(22, panel);
                ((TextView) panel.findViewById(ResourceIds.desc)).setText(context.getString(StringResourceIds.str_lib_text_208));
                break;

            // Panels 31 to 38 are built alike and differ only in id and description. Each one
            // hides the lock, layout_bar_2, tv_2 and the second tip row, and keeps the first
            // slider row with its tips.
            case 31://点击0°
                panel = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                panel.setId(31);
                panel.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_bar_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                ((TextView) panel.findViewById(ResourceIds.tv_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_359));
                ((TextView) panel.findViewById(ResourceIds.tv_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_360));
                ((TextView) panel.findViewById(ResourceIds.tip_left_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_317));
                ((TextView) panel.findViewById(ResourceIds.tip_right_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_318));
                ((TextView) panel.findViewById(ResourceIds.tip_left_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_139));
                ((TextView) panel.findViewById(ResourceIds.tip_right_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_138));
                // unit_2 is made visible for the direction panels only.
                panel.findViewById(ResourceIds.unit_2).setVisibility(View.VISIBLE);

                contentLayout.addView(panel);
                panelList.add(panel);
                panelMap.put(31, panel);
                ((TextView) panel.findViewById(ResourceIds.desc)).setText(context.getString(StringResourceIds.str_lib_text_213));
                break;
            case 32://点击180°

                // Same steps as panel 31, with a different id and description.
                panel = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                panel.setId(32);
                panel.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_bar_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                ((TextView) panel.findViewById(ResourceIds.tv_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_359));
                ((TextView) panel.findViewById(ResourceIds.tv_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_360));
                ((TextView) panel.findViewById(ResourceIds.tip_left_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_317));
                ((TextView) panel.findViewById(ResourceIds.tip_right_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_318));
                ((TextView) panel.findViewById(ResourceIds.tip_left_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_139));
                ((TextView) panel.findViewById(ResourceIds.tip_right_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_138));
                panel.findViewById(ResourceIds.unit_2).setVisibility(View.VISIBLE);


                contentLayout.addView(panel);
                panelList.add(panel);
                panelMap.put(32, panel);
                ((TextView) panel.findViewById(ResourceIds.desc)).setText(context.getString(StringResourceIds.str_lib_text_214));
                break;
            case 33://点击270°

                panel = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                panel.setId(33);
                panel.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_bar_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                ((TextView) panel.findViewById(ResourceIds.tv_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_359));
                ((TextView) panel.findViewById(ResourceIds.tv_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_360));
                ((TextView) panel.findViewById(ResourceIds.tip_left_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_317));
                ((TextView) panel.findViewById(ResourceIds.tip_right_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_318));
                ((TextView) panel.findViewById(ResourceIds.tip_left_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_139));
                ((TextView) panel.findViewById(ResourceIds.tip_right_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_138));
                panel.findViewById(ResourceIds.unit_2).setVisibility(View.VISIBLE);


                contentLayout.addView(panel);
                panelList.add(panel);
                panelMap.put(33, panel);
                ((TextView) panel.findViewById(ResourceIds.desc)).setText(context.getString(StringResourceIds.str_lib_text_215));
                break;
            case 34://点击90°

                panel = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                panel.setId(34);
                panel.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_bar_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                ((TextView) panel.findViewById(ResourceIds.tv_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_359));
                ((TextView) panel.findViewById(ResourceIds.tv_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_360));
                ((TextView) panel.findViewById(ResourceIds.tip_left_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_317));
                ((TextView) panel.findViewById(ResourceIds.tip_right_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_318));
                ((TextView) panel.findViewById(ResourceIds.tip_left_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_139));
                ((TextView) panel.findViewById(ResourceIds.tip_right_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_138));
                panel.findViewById(ResourceIds.unit_2).setVisibility(View.VISIBLE);


                contentLayout.addView(panel);
                panelList.add(panel);
                panelMap.put(34, panel);
                ((TextView) panel.findViewById(ResourceIds.desc)).setText(context.getString(StringResourceIds.str_lib_text_216));
                break;
            case 35:// 点击315°

                panel = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                panel.setId(35);
                panel.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_bar_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                ((TextView) panel.findViewById(ResourceIds.tv_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_359));
                ((TextView) panel.findViewById(ResourceIds.tv_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_360));
                ((TextView) panel.findViewById(ResourceIds.tip_left_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_317));
                ((TextView) panel.findViewById(ResourceIds.tip_right_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_318));
                ((TextView) panel.findViewById(ResourceIds.tip_left_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_139));
                ((TextView) panel.findViewById(ResourceIds.tip_right_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_138));
                panel.findViewById(ResourceIds.unit_2).setVisibility(View.VISIBLE);


                contentLayout.addView(panel);
                panelList.add(panel);
                panelMap.put(35, panel);
                ((TextView) panel.findViewById(ResourceIds.desc)).setText(context.getString(StringResourceIds.str_lib_text_217));
                break;
            case 36:// 点击45°

                panel = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                panel.setId(36);
                panel.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_bar_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                ((TextView) panel.findViewById(ResourceIds.tv_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_359));
                ((TextView) panel.findViewById(ResourceIds.tv_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_360));
                ((TextView) panel.findViewById(ResourceIds.tip_left_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_317));
                ((TextView) panel.findViewById(ResourceIds.tip_right_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_318));
                ((TextView) panel.findViewById(ResourceIds.tip_left_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_139));
                ((TextView) panel.findViewById(ResourceIds.tip_right_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_138));
                panel.findViewById(ResourceIds.unit_2).setVisibility(View.VISIBLE);


                contentLayout.addView(panel);
                panelList.add(panel);
                panelMap.put(36, panel);
                ((TextView) panel.findViewById(ResourceIds.desc)).setText(context.getString(StringResourceIds.str_lib_text_218));
                break;
            case 37:// 点击225°

                panel = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                panel.setId(37);
                panel.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_bar_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                ((TextView) panel.findViewById(ResourceIds.tv_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_359));
                ((TextView) panel.findViewById(ResourceIds.tv_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_360));
                ((TextView) panel.findViewById(ResourceIds.tip_left_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_317));
                ((TextView) panel.findViewById(ResourceIds.tip_right_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_318));
                ((TextView) panel.findViewById(ResourceIds.tip_left_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_139));
                ((TextView) panel.findViewById(ResourceIds.tip_right_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_138));
                panel.findViewById(ResourceIds.unit_2).setVisibility(View.VISIBLE);


                contentLayout.addView(panel);
                panelList.add(panel);
                panelMap.put(37, panel);
                ((TextView) panel.findViewById(ResourceIds.desc)).setText(context.getString(StringResourceIds.str_lib_text_219));
                break;
            case 38:// 点击135°

                panel = (TVRelativeLayout) View.inflate(context, R.layout.layout_floatingsetting_tool_key, null);
                panel.setId(38);
                panel.findViewById(ResourceIds.layout_locking).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_bar_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
                panel.findViewById(ResourceIds.layout_tip_2).setVisibility(View.GONE);
                ((TextView) panel.findViewById(ResourceIds.tv_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_359));
                ((TextView) panel.findViewById(ResourceIds.tv_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_360));
                ((TextView) panel.findViewById(ResourceIds.tip_left_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_317));
                ((TextView) panel.findViewById(ResourceIds.tip_right_1)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_318));
                ((TextView) panel.findViewById(ResourceIds.tip_left_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_139));
                ((TextView) panel.findViewById(ResourceIds.tip_right_2)).setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_138));
                panel.findViewById(ResourceIds.unit_2).setVisibility(View.VISIBLE);


                contentLayout.addView(panel);
                panelList.add(panel);
                panelMap.put(38, panel);
                ((TextView) panel.findViewById(ResourceIds.desc)).setText(context.getString(StringResourceIds.str_lib_text_220));
                break;
        }
        // Runs for each panel as soon as it is built, so the panel starts hidden with its
        // listeners, ranges and starting values in place; showPanel makes it visible later.
        bindPanel(panelId);
    }

    /**
     * Wires one panel's controls and puts it back to its starting state: both boxes unchecked with
     * values 3 and 4 at zero, slider ranges and positions chosen by panel id, and the labels
     * redrawn. It runs once from buildPanel and again for every built panel from applyConfig. A
     * reload therefore discards earlier edits and replaces the old listeners with new ones. The
     * locals below shadow the fields of the same names and point at views inside this panel.
     */
    private void bindPanel(int panelId) {
        ExpandRelativeLayout panel = (ExpandRelativeLayout) panelMap.get(panelId);

        // Keeps the panel hidden until showPanel asks for it. During a rebind from applyConfig
        // this also hides a panel that was showing, until the queued list clicks show it again.
        panel.setVisibility(View.GONE);


        SeekBar seekBar1 = (SeekBar) panel.findViewById(ResourceIds.seekbar_1);
        TextView value1 = (TextView) panel.findViewById(ResourceIds.value_1);
        Button btnMinus1 = (Button) panel.findViewById(ResourceIds.btn_minus_1);
        Button btnPlus1 = (Button) panel.findViewById(ResourceIds.btn_plus_1);

        SeekBar seekBar2 = (SeekBar) panel.findViewById(ResourceIds.seekbar_2);
        TextView value2 = (TextView) panel.findViewById(ResourceIds.value_2);
        Button btnMinus2 = (Button) panel.findViewById(ResourceIds.btn_minus_2);
        Button btnPlus2 = (Button) panel.findViewById(ResourceIds.btn_plus_2);
        // Lock icon; the lock flag itself is read and written through the panel's getLocking and
        // setLocking.
        ImageView enableLock = panel.findViewById(ResourceIds.iv_locking);


        ImageView iv1 = panel.findViewById(ResourceIds.checkbox_1);
        ImageView iv2 = panel.findViewById(ResourceIds.checkbox_2);

        // The Boolean tag holds each checkbox's state, and the click handlers read it. It has to
        // be set before any click, because unboxing a null tag in those handlers would throw.
        iv1.setTag(false);
        iv2.setTag(false);
        iv1.setBackgroundResource(com.game.motionelf.R.drawable.unchecked);
        iv2.setBackgroundResource(com.game.motionelf.R.drawable.unchecked);
        // Values 3 and 4 mirror the two checkboxes, as 4 and 2 when checked and 0 when not.
        // sendResult adds them together into jsLink.
        panel.setValue_3(0);
        panel.setValue_4(0);

        //滑动条按钮+的监听事件
        btnPlus1.setOnClickListener(v -> {
            // Steps up by one and stops at the bar's max. setProgress fires onProgressChanged,
            // which updates the label and the stored value; with the lock on, slider 2 is moved to
            // the same progress.
            int progress = seekBar1.getProgress();
            if (progress < seekBar1.getMax()) {
                progress++;
                seekBar1.setProgress(progress);
                if (panel.getLocking()) {
                    seekBar2.setProgress(progress);
                }
            }
        });
        //滑动条按钮-的监听事件
        btnMinus1.setOnClickListener(v -> {
            // Stops at progress 0. That position still stands for the value 1, because the stored
            // value is progress plus one.
            int progress = seekBar1.getProgress();
            if (progress > 0) {
                progress--;
                seekBar1.setProgress(progress);
                if (panel.getLocking()) {
                    seekBar2.setProgress(progress);
                }
            }
        });
        //滑动条的监听事件
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean formUser) {
                // A unit of exactly 1 is printed as an integer; any other unit is printed with two
                // decimals. For example, progress 63 with unit 1 shows 64.
                if (panel.getUnit_1() == 1f) {
                    value1.setText(String.valueOf((progress + 1) * (int) panel.getUnit_1()));
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("##0.00");
                    // The pattern gives at least one integer digit and exactly two decimals.
                    value1.setText(decimalFormat.format((progress + 1) * panel.getUnit_1()));
                }
                // Mirroring slider 2 fires slider 2's listener, which sets slider 1 back to the
                // same progress. setProgress makes no callback when the value is unchanged, so the
                // two listeners stop there.
                if (panel.getLocking()) {
                    seekBar2.setProgress(progress);
                }
                // Stores a 1-based value: progress 0 is recorded as 1, and the max of 126 as 127.
                // sendResult reads this value back as the radius.
                panel.setValue_1(progress + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //滑动条按钮+的监听事件
        btnPlus2.setOnClickListener(v -> {
            // Same as the slider 1 plus button, but for slider 2; with the lock on, slider 1 is
            // moved to match.
            int progress = seekBar2.getProgress();
            if (progress < seekBar2.getMax()) {
                progress++;
                seekBar2.setProgress(progress);
                if (panel.getLocking()) {
                    seekBar1.setProgress(progress);
                }
            }
        });
        //滑动条按钮-的监听事件
        btnMinus2.setOnClickListener(v -> {
            // Stops at 0; with the lock on, slider 1 is moved down with slider 2.
            int progress = seekBar2.getProgress();
            if (progress > 0) {
                progress--;
                seekBar2.setProgress(progress);
                if (panel.getLocking()) {
                    seekBar1.setProgress(progress);
                }
            }
        });
        //滑动条的监听事件
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean formUser) {
                // Same label rule as slider 1. For example, progress 5 with unit 0.04 shows (5 +
                // 1) × 0.04 = 0.24, and the max of 24 shows 1.00.
                if (panel.getUnit_2() == 1f) {
                    value2.setText(String.valueOf((progress + 1) * (int) panel.getUnit_2()));
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("##0.00");
                    value2.setText(decimalFormat.format((progress + 1) * panel.getUnit_2()));
                }
                if (panel.getLocking()) {
                    seekBar1.setProgress(progress);
                }
                // Stored 1-based, like value 1.
                panel.setValue_2(progress + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Each branch flips the lock and its icon. When turning the lock on, slider 2 is first
        // aligned to slider 1.
        enableLock.setOnClickListener(v -> {
            if (panel.getLocking()) {
                panel.setLocking(false);
                enableLock.setImageResource(com.game.motionelf.R.drawable.unlock);
            } else {
                panel.setLocking(true);
                enableLock.setImageResource(com.game.motionelf.R.drawable.locking);
                //两个Seekbar的值设置成一样
                if (seekBar2.getProgress() != seekBar1.getProgress()) {
                    // Only slider 2 moves to match. Its listener then updates label 2 and value 2
                    // as well.
                    seekBar2.setProgress(seekBar1.getProgress());
                }
            }
        });

        // 勾选值相加后作为宏步骤的标志位
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the checked state, not the drawable. Checking stores 4 in value 3,
                // and unchecking stores 0.
                if ((boolean) iv1.getTag()) {
                    v.setBackgroundResource(com.game.motionelf.R.drawable.unchecked);
                    iv1.setTag(false);
                    panel.setValue_3(0);
                } else {
                    v.setBackgroundResource(com.game.motionelf.R.drawable.checked);
                    iv1.setTag(true);
                    panel.setValue_3(4);
                }
            }
        });
        // Works like the first box but stores 2 in value 4. The sum in jsLink is then 0, 2, 4 or
        // 6, and each sum stands for one combination of the two boxes.
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads and writes through iv2, which is the same view as v here.
                if ((boolean) iv2.getTag()) {
                    iv2.setBackgroundResource(com.game.motionelf.R.drawable.unchecked);
                    iv2.setTag(false);
                    panel.setValue_4(0);
                } else {
                    iv2.setBackgroundResource(com.game.motionelf.R.drawable.checked);
                    iv2.setTag(true);
                    panel.setValue_4(2);
                }
            }
        });

        // 添加值的范围
        switch (Integer.valueOf(panel.getId())) {
            // Panel 11 has no case, so its sliders keep the range and position from the layout.
            // Panels 21 and 22 set only slider 1.
            case 21:
                // A max of 126 gives 127 positions, stored as 1 to 127. Starting at 63 fires the
                // listener, which stores and shows 64.
                seekBar1.setMax(126);
                seekBar1.setProgress(63);
                panel.setUnit_1(1f);
                break;
            case 22:
                seekBar1.setMax(126);
                seekBar1.setProgress(63);
                panel.setUnit_1(1f);
                break;
            // The direction panels also set up a second slider running from 0.04 to 1.00; the
            // starting progress of 5 shows 0.24.
            case 31:
                seekBar1.setMax(126);
                seekBar1.setProgress(63);
                panel.setUnit_1(1f);

                seekBar2.setMax(24);//25个刻度；0.04-1.00
                seekBar2.setProgress(5);
                panel.setUnit_2(0.04f);
                break;
            case 32:
                seekBar1.setMax(126);
                seekBar1.setProgress(63);
                panel.setUnit_1(1f);

                seekBar2.setMax(24);//25个刻度；0.04-1.00
                seekBar2.setProgress(5);
                panel.setUnit_2(0.04f);
                break;
            case 33:
                seekBar1.setMax(126);
                seekBar1.setProgress(63);
                panel.setUnit_1(1f);

                seekBar2.setMax(24);//25个刻度；0.04-1.00
                seekBar2.setProgress(5);
                panel.setUnit_2(0.04f);
                break;
            case 34:
                seekBar1.setMax(126);
                seekBar1.setProgress(63);
                panel.setUnit_1(1f);

                seekBar2.setMax(24);//25个刻度；0.04-1.00
                seekBar2.setProgress(5);
                panel.setUnit_2(0.04f);
                break;
            case 35:
                seekBar1.setMax(126);
                seekBar1.setProgress(63);
                panel.setUnit_1(1f);

                seekBar2.setMax(24);//25个刻度；0.04-1.00
                seekBar2.setProgress(5);
                panel.setUnit_2(0.04f);
                break;
            case 36:
                seekBar1.setMax(126);
                seekBar1.setProgress(63);
                panel.setUnit_1(1f);

                seekBar2.setMax(24);//25个刻度；0.04-1.00
                seekBar2.setProgress(5);
                panel.setUnit_2(0.04f);
                break;
            case 37:
                seekBar1.setMax(126);
                seekBar1.setProgress(63);
                panel.setUnit_1(1f);

                seekBar2.setMax(24);//25个刻度；0.04-1.00
                seekBar2.setProgress(5);
                panel.setUnit_2(0.04f);
                break;
            case 38:
                seekBar1.setMax(126);
                seekBar1.setProgress(63);
                panel.setUnit_1(1f);

                seekBar2.setMax(24);//25个刻度；0.04-1.00
                seekBar2.setProgress(5);
                panel.setUnit_2(0.04f);
                break;
        }


        // The labels are redrawn here as well. setProgress makes no callback when the slider is
        // already at that progress, as happens when an unchanged panel is rebound; panel 11's
        // sliders are never set above.
        if (panel.getUnit_1() == 1f) {
            value1.setText(String.valueOf((seekBar1.getProgress() + 1) * (int) panel.getUnit_1()));
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            value1.setText(decimalFormat.format((seekBar1.getProgress() + 1) * panel.getUnit_1()));
        }
        if (panel.getUnit_2() == 1f) {
            value2.setText(String.valueOf((seekBar2.getProgress() + 1) * (int) panel.getUnit_2()));
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            value2.setText(decimalFormat.format((seekBar2.getProgress() + 1) * panel.getUnit_2()));
        }
    }

    /**
     * Hides the previous panel, builds the requested one on first use, shows it and remembers it
     * as current. The ids passed in come from the second-list handler, and buildPanel has a case
     * for each of them.
     */
    final void showPanel(int panelId) {
        if (currentPanel != null) {
            currentPanel.setVisibility(View.GONE);
        }
        // A null entry means the panel is not built yet. buildPanel leaves the new panel hidden,
        // so the next line shows it.
        if (panelMap.get(panelId) == null) {
            buildPanel(panelId);
        }
        ((ExpandRelativeLayout) panelMap.get(panelId)).setVisibility(View.VISIBLE);
        currentPanel = (View) panelMap.get(panelId);
    }

    /**
     * Fills the first list with all three names, and the second list with the one entry of
     * categories[0], which matches the starting mode of 0. For AppSettings.peripheralType 1 or 2
     * it queues a click on first-list row 0 or 1; for any other value it queues nothing.
     */
    private void initLists() {
        for (int i = 0; i < names.length; i++) {
            items1.add(names[i]);
        }
        adapter1.notifyDataSetChanged();

        for (int i = 0; i < categories[0].length; i++) {
            items2.add(categories[0][i]);
        }
        adapter2.notifyDataSetChanged();
        if (AppSettings.peripheralType == 1) {

            // Posted so that the click runs once the list has laid out its rows. performItemClick
            // calls the same handler as a tap on the row.
            listView1.post(new Runnable() {
                @Override
                public void run() {
                    listView1.performItemClick(listView1.getChildAt(0), 0, listView1.getItemIdAtPosition(0));
                }
            });
        }
        if (AppSettings.peripheralType == 2) {

            listView1.post(new Runnable() {
                @Override
                public void run() {
                    listView1.performItemClick(listView1.getChildAt(1), 1, listView1.getItemIdAtPosition(1));
                }
            });
        }
    }

    /**
     * Inflates the root window, wires the title buttons, both lists and the shared sliders, and
     * adds the root view to the window manager as a full-screen overlay. Every other method
     * reaches the views through the fields set here, so this has to run first.
     */
    private void initViews() {
        rootLayout = (TVRelativeLayout) View.inflate(context, R.layout.service_floating_setting_macro, null);
        titleView = (TextView) rootLayout.findViewById(ResourceIds.tv_title);
        cancelView = (TextView) rootLayout.findViewById(ResourceIds.tv_cancel);
        okView = (TextView) rootLayout.findViewById(ResourceIds.tv_ok);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);

        contentLayout = (TVRelativeLayout) rootLayout.findViewById(ResourceIds.layout_relativeLayout);

        listView1 = (ListView) rootLayout.findViewById(ResourceIds.listview_1);
        listView2 = (ListView) rootLayout.findViewById(ResourceIds.listview_2);
        adapter1 = new ItemListAdapter(context, listView1, items1, 1);
        adapter2 = new ItemListAdapter(context, listView2, items2, 2);
        listView1.setAdapter(adapter1);
        listView2.setAdapter(adapter2);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter1.highlight(position);
                // Choosing a kind records it in mode and resets subMode to -1, then swaps the
                // second list's items for categories[position]. Panels stay as they were until a
                // second-list item is clicked.
                mode = position;
                subMode = -1;
                items2.clear();
                switch (position) {
                    case 0:
                        for (int i = 0; i < categories[position].length; i++) {
                            items2.add(categories[position][i]);
                        }
                        adapter2.notifyDataSetChanged();
                        break;
                    case 1:
                        for (int i = 0; i < categories[position].length; i++) {
                            items2.add(categories[position][i]);
                        }
                        adapter2.notifyDataSetChanged();
                        //默认第一个选中
                        listView2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView2.performItemClick(listView2.getChildAt(0), 0, listView2.getItemIdAtPosition(0));
                            }
                        }, 300);
                        break;
                    case 2:


                        // The eight direction entries are loaded, but unlike case 1 no second-list
                        // click is queued.
                        for (int i = 0; i < categories[position].length; i++) {
                            items2.add(categories[position][i]);
                        }


                        adapter2.notifyDataSetChanged();
                        break;
                }
            }
        });

        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter2.highlight(position);
                // Records the variant, hides every built panel, then shows the panel for the pair
                // (mode, position). Mode 0 always gives 11, mode 1 gives 21 or 22, and mode 2
                // gives 31 to 38 in list order.
                subMode = position;


                // Every built panel is hidden here, including any that currentPanel does not point
                // to.
                for (int i = 0; i < panelList.size(); i++) {
                    ((View) panelList.get(i)).setVisibility(View.GONE);
                }


                switch (mode) {
                    case 0:
                        showPanel(11);
                        break;
                    case 1:
                        // A position other than 0 or 1 shows nothing and leaves all panels hidden.
                        switch (position) {
                            case 0:
                                showPanel(21);
                                break;
                            case 1:
                                showPanel(22);
                                break;
                        }
                        break;
                    case 2:

                        switch (position) {
                            case 0:
                                showPanel(31);
                                break;
                            case 1:
                                showPanel(32);
                                break;
                            case 2:
                                showPanel(33);
                                break;
                            case 3:
                                showPanel(34);
                                break;
                            case 4:
                                showPanel(35);
                                break;
                            case 5:
                                showPanel(36);
                                break;
                            case 6:
                                showPanel(37);
                                break;
                            case 7:
                                showPanel(38);
                                break;
                        }
                        break;
                }
            }
        });


        // These controls are looked up in the root layout rather than in a panel, so every step
        // kind shares them.
        btnPlus1 = (Button) rootLayout.findViewById(ResourceIds.macro_btn_plus_1);
        btnMinus1 = (Button) rootLayout.findViewById(ResourceIds.macro_btn_minus_1);
        seekBar1 = (SeekBar) rootLayout.findViewById(ResourceIds.macro_seekbar_1);
        value1 = (TextView) rootLayout.findViewById(ResourceIds.macro_value_1);

        btnPlus2 = (Button) rootLayout.findViewById(ResourceIds.macro_btn_plus_2);
        btnMinus2 = (Button) rootLayout.findViewById(ResourceIds.macro_btn_minus_2);
        seekBar2 = (SeekBar) rootLayout.findViewById(ResourceIds.macro_seekbar_2);
        value2 = (TextView) rootLayout.findViewById(ResourceIds.macro_value_2);

        // A max of 374 gives 375 positions. The listener shows (progress + 1) × 0.008 to three
        // decimals, which runs from 0.008 to 3.000. No listener is set yet, so the start label is
        // written directly as progress × 0.008: 25 shows 0.200, and seekValue1 starts at 25.
        seekBar1.setMax(374);
        seekBar1.setProgress(25);
        DecimalFormat decimalFormat = new DecimalFormat("##0.000");
        value1.setText(decimalFormat.format(((float) seekBar1.getProgress() * 0.008f)));
        seekValue1 = seekBar1.getProgress();

        seekBar2.setMax(374);
        // Slider 2 starts at 13, shown as 13 × 0.008 = 0.104, and seekValue2 starts at 13.
        seekBar2.setProgress(13);
        DecimalFormat decimalFormat2 = new DecimalFormat("##0.000");
        value2.setText(decimalFormat2.format(((float) seekBar2.getProgress() * 0.008f)));
        seekValue2 = seekBar2.getProgress();


        btnPlus1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps up by one and stops at the max. Example: from 25 the progress becomes 26,
                // the listener shows 27 × 0.008 = 0.216, and 27 is stored.
                int progress = seekBar1.getProgress();
                if (progress < seekBar1.getMax()) {
                    progress++;
                    seekBar1.setProgress(progress);
                }
                // At the max the progress stays the same, but seekValue1 is still written, as 374
                // + 1 = 375.
                if (progress != 0) {
                    seekValue1 = progress + 1;
                }
            }
        });

        btnMinus1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reaching 0 stores 0; any other result stores progress plus one. For example, 26
                // down to 25 stores 26.
                int progress = seekBar1.getProgress();
                if (progress > 0) {
                    progress--;
                    seekBar1.setProgress(progress);
                }
                if (progress == 0) {
                    seekValue1 = 0;
                } else {
                    seekValue1 = progress + 1;
                }
            }
        });

        // The label follows every progress change, but seekValue1 is written only when a drag
        // ends. When applyConfig calls setProgress, this listener updates only the label.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DecimalFormat decimalFormat = new DecimalFormat("##0.000");
                value1.setText(decimalFormat.format(((progress + 1) * 0.008f)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stores progress plus one, so a drag to 0 stores 1 and a drag to 374 stores 375.
                seekValue1 = ((int) (seekBar.getProgress()) + 1);
            }
        });

        btnPlus2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int progress = seekBar2.getProgress();
                if (progress < seekBar2.getMax()) {
                    progress++;
                    seekBar2.setProgress(progress);
                }
                // When the progress ends at 0, the plus and minus buttons of slider 2 both skip
                // the store, and seekValue2 keeps its previous value.
                if (progress != 0) {
                    seekValue2 = progress + 1;
                }
            }
        });


        btnMinus2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int progress = seekBar2.getProgress();
                if (progress > 0) {
                    progress--;
                    seekBar2.setProgress(progress);
                }
                if (progress != 0) {
                    seekValue2 = progress + 1;
                }
            }
        });

        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DecimalFormat decimalFormat = new DecimalFormat("##0.000");
                value2.setText(decimalFormat.format(((float) (progress + 1) * 0.008f)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // seekBar2 is the same slider as the seekBar argument here.
                seekValue2 = ((int) (seekBar2.getProgress()) + 1);
            }
        });

        // 下面编写添加悬浮窗口的代码
        // 初始化WindowManager
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // TYPE_TOAST is used on API 19 to 24, except on the one manufacturer named in the check;
        // the first branch also asks for a fullscreen layout over the whole screen. Everywhere
        // else the window uses TYPE_PHONE, which becomes TYPE_SYSTEM_ERROR with the fullscreen
        // flags on the models that AppHelper detects.
        if (!Build.MANUFACTURER.toLowerCase().contains("xiaomi")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
            if (AppHelper.isVivoX21OrY85()) {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            }
        }

        // 设置悬浮窗口长宽数据
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // FLAG_NOT_FOCUSABLE leaves key input with the windows below this one.
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window's bounds go on to the windows
        // behind. MATCH_PARENT in both directions makes the window cover the screen.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // With a transparent pixel format, areas the layout does not paint show what is behind the
        // window.
        params.format = PixelFormat.TRANSPARENT;

        // The window is attached at once. After this, show and hide only toggle its visibility,
        // and only destroy removes it.
        windowManager.addView(rootLayout, params);
    }

    /**
     * Builds the result from mode and subMode. Mode 0 gives type 1. Mode 1 gives type 5 or 6, with
     * the radius taken from value 1 and jsLink = value 4 + value 3 of panel 21 or 22. Mode 2 gives
     * type 2, with the panel's value 1 as the radius and a fixed angle for each list entry.
     * waitTime and duration come from the shared sliders in every case, and the window is hidden
     * before the message goes out.
     */
    private void sendResult() {
        MacroStep macroStep = new MacroStep();
        switch (mode) {
            case 0:
                macroStep.type = 1;
                break;
            case 1:
                // A subMode of -1, left by a first-list click with no second-list click after it,
                // matches no case, so the step carries only waitTime and duration.
                switch (subMode) {
                    case 0:
                        macroStep.type = 5;
                        // Panel 21 exists here, because selecting subMode 0 under mode 1 built it
                        // through showPanel.
                        macroStep.radius = ((ExpandRelativeLayout) panelMap.get(21)).getValue_1();
                        int i = ((ExpandRelativeLayout) panelMap.get(21)).getValue_3();
                        // Example: both boxes checked gives 2 + 4 = 6; only the first box gives 4,
                        // and only the second gives 2.
                        macroStep.jsLink = ((ExpandRelativeLayout) panelMap.get(21)).getValue_4() + i;
                        break;
                    case 1:
                        macroStep.type = 6;
                        macroStep.radius = ((ExpandRelativeLayout) panelMap.get(22)).getValue_1();
                        int j = ((ExpandRelativeLayout) panelMap.get(22)).getValue_3();
                        macroStep.jsLink = ((ExpandRelativeLayout) panelMap.get(22)).getValue_4() + j;
                        break;
                }
                break;
            case 2:
                switch (subMode) {
                    case 0:
                        macroStep.type = 2;
                        macroStep.radius = ((ExpandRelativeLayout) panelMap.get(31)).getValue_1();
                        // List rows 0 to 7 map to the angles 0, 180, 270, 90, 315, 45, 225 and
                        // 135. applyConfig reverses this same pairing when it loads a step.
                        macroStep.angle = 0;

                        break;
                    case 1:
                        macroStep.type = 2;
                        macroStep.radius = ((ExpandRelativeLayout) panelMap.get(32)).getValue_1();
                        macroStep.angle = 180;
                        break;
                    case 2:
                        macroStep.type = 2;
                        macroStep.radius = ((ExpandRelativeLayout) panelMap.get(33)).getValue_1();
                        macroStep.angle = 270;
                        break;
                    case 3:
                        macroStep.type = 2;
                        macroStep.radius = ((ExpandRelativeLayout) panelMap.get(34)).getValue_1();
                        macroStep.angle = 90;
                        break;
                    case 4:
                        macroStep.type = 2;
                        macroStep.radius = ((ExpandRelativeLayout) panelMap.get(35)).getValue_1();
                        macroStep.angle = 315;
                        break;
                    case 5:
                        macroStep.type = 2;
                        macroStep.radius = ((ExpandRelativeLayout) panelMap.get(36)).getValue_1();
                        macroStep.angle = 45;
                        break;
                    case 6:
                        macroStep.type = 2;
                        macroStep.radius = ((ExpandRelativeLayout) panelMap.get(37)).getValue_1();
                        macroStep.angle = 225;
                        break;
                    case 7:
                        macroStep.type = 2;
                        macroStep.radius = ((ExpandRelativeLayout) panelMap.get(38)).getValue_1();
                        macroStep.angle = 135;
                        break;
                }
                break;
        }
        // These are the stored slider values, not the label text. For example, seekValue1 27 is
        // shown as 0.216.
        macroStep.waitTime = seekValue1;
        macroStep.duration = seekValue2;
        hide();
        // The handler receives what = 101 with the MacroStep in obj; cancelling uses 111 and
        // attaches no object.
        Message msg = new Message();
        msg.what = 101;
        msg.obj = macroStep;
        handler.sendMessage(msg);
    }

    /**
     * Makes the existing window visible again. After destroy has nulled rootLayout, this does
     * nothing.
     */
    public void show() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Rebinds every built panel, sets the title and resets the shared sliders. When editing, it
     * then loads macroStep into the controls and picks the first- and second-list rows that lead
     * to its panel. For a new step, or for a type or angle with no case, both indices stay 0, so
     * the first kind and its first variant get clicked. The clicks are posted, so they run after
     * this method returns and after any click that initLists queued.
     */
    public void applyConfig(MacroStep macroStep, String gameName, boolean isCreate) {
        int menu1Index = 0, menu2Index = 0;
        for (int i = 0; i < panelList.size(); i++) {
            // Rebinding puts each built panel back to its default slider positions and unchecked
            // boxes before any stored values are applied.
            bindPanel(((ExpandRelativeLayout) panelList.get(i)).getId());
        }

        // The title is gameName followed by a fixed string.
        titleView.setText(gameName + AppConfig.appContext.getString(StringResourceIds.str_lib_text_322));
        // Same defaults as initViews: 25 and 13, with labels of progress × 0.008 and stored values
        // equal to the raw progress. The listeners are set by now, so a change here also fires
        // onProgressChanged, but the label lines below overwrite its text.
        seekBar1.setProgress(25);
        DecimalFormat decimalFormat = new DecimalFormat("##0.000");
        value1.setText(decimalFormat.format(((float) seekBar1.getProgress() * 0.008f)));
        seekValue1 = seekBar1.getProgress();

        seekBar2.setProgress(13);
        DecimalFormat decimalFormat2 = new DecimalFormat("##0.000");
        value2.setText(decimalFormat2.format(((float) seekBar2.getProgress() * 0.008f)));
        seekValue2 = seekBar2.getProgress();
        if (isCreate) {
            //新建宏脚本
        } else {
            Logger.log("wait_time:" + macroStep.waitTime + "  duration" + macroStep.duration);
            // The stored waitTime and duration are 1-based, so one is subtracted to get the
            // progress and added back for the stored value. For example, waitTime 50 gives
            // progress 49, seekValue1 50 and the label 0.400. The slider clamps values out of
            // range: 0 becomes progress 0 and is stored as 1, and 400 becomes progress 374 and is
            // stored as 375.
            seekBar1.setProgress(macroStep.waitTime - 1);
            seekValue1 = seekBar1.getProgress() + 1;
            DecimalFormat decimalFormat3 = new DecimalFormat("##0.000");
            value1.setText(decimalFormat3.format(((float) seekValue1 * 0.008f)));

            seekBar2.setProgress(macroStep.duration - 1);
            seekValue2 = seekBar2.getProgress() + 1;
            DecimalFormat decimalFormat4 = new DecimalFormat("##0.000");
            value2.setText(decimalFormat4.format(((float) seekValue2 * 0.008f)));

            // Each case records the list rows that lead to the step's panel, builds that panel if
            // needed, and sets its sliders from the step. Type 1 sets no panel values and keeps
            // both indices at 0.
            switch (macroStep.type) {
                case 1:
                    break;
                case 2:
                    // Angles map back to their second-list row: 0 to 0, 180 to 1, 270 to 2, 90 to
                    // 3, 315 to 4, 45 to 5, 225 to 6 and 135 to 7. Any other angle leaves both
                    // indices at 0.
                    switch (macroStep.angle) {
                        case 0:
                            menu1Index = 2;
                            menu2Index = 0;
                            // After the constructor only panel 11 exists, so the panel may need
                            // building here. buildPanel binds it at once, so the slider values set
                            // next are not reset later.
                            if (panelMap.get(31) == null) {
                                buildPanel(31);

                            }
                            ((SeekBar) ((ExpandRelativeLayout) panelMap.get(31)).findViewById(ResourceIds.seekbar_1)).setProgress(macroStep.radius - 1);
                            ((SeekBar) ((ExpandRelativeLayout) panelMap.get(31)).findViewById(ResourceIds.seekbar_2)).setProgress(macroStep.duration / 5 - 1);
                            break;
                        case 45:
                            menu1Index = 2;
                            menu2Index = 5;
                            // As for angle 0: radius r sets slider 1 to r - 1, whose listener
                            // stores r. Slider 2 goes to duration / 5 - 1 using integer division,
                            // so a duration of 30 or 32 both give 5, which shows 0.24.
                            if (panelMap.get(36) == null) {
                                buildPanel(36);
                            }
                            ((SeekBar) ((ExpandRelativeLayout) panelMap.get(36)).findViewById(ResourceIds.seekbar_1)).setProgress(macroStep.radius - 1);
                            ((SeekBar) ((ExpandRelativeLayout) panelMap.get(36)).findViewById(ResourceIds.seekbar_2)).setProgress(macroStep.duration / 5 - 1);
                            break;
                        case 90:
                            menu1Index = 2;
                            menu2Index = 3;
                            if (panelMap.get(34) == null) {
                                buildPanel(34);
                            }
                            ((SeekBar) ((ExpandRelativeLayout) panelMap.get(34)).findViewById(ResourceIds.seekbar_1)).setProgress(macroStep.radius - 1);
                            ((SeekBar) ((ExpandRelativeLayout) panelMap.get(34)).findViewById(ResourceIds.seekbar_2)).setProgress(macroStep.duration / 5 - 1);
                            break;
                        case 135:
                            menu1Index = 2;
                            menu2Index = 7;
                            if (panelMap.get(38) == null) {
                                buildPanel(38);
                            }
                            ((SeekBar) ((ExpandRelativeLayout) panelMap.get(38)).findViewById(ResourceIds.seekbar_1)).setProgress(macroStep.radius - 1);
                            ((SeekBar) ((ExpandRelativeLayout) panelMap.get(38)).findViewById(ResourceIds.seekbar_2)).setProgress(macroStep.duration / 5 - 1);
                            menu1Index = 2;
                            break;
                        case 180:
                            menu1Index = 2;
                            menu2Index = 1;
                            if (panelMap.get(32) == null) {
                                buildPanel(32);
                            }
                            ((SeekBar) ((ExpandRelativeLayout) panelMap.get(32)).findViewById(ResourceIds.seekbar_1)).setProgress(macroStep.radius - 1);
                            ((SeekBar) ((ExpandRelativeLayout) panelMap.get(32)).findViewById(ResourceIds.seekbar_2)).setProgress(macroStep.duration / 5 - 1);
                            break;
                        case 225:
                            menu1Index = 2;
                            menu2Index = 6;
                            if (panelMap.get(37) == null) {
                                buildPanel(37);
                            }
                            ((SeekBar) ((ExpandRelativeLayout) panelMap.get(37)).findViewById(ResourceIds.seekbar_1)).setProgress(macroStep.radius - 1);
                            ((SeekBar) ((ExpandRelativeLayout) panelMap.get(37)).findViewById(ResourceIds.seekbar_2)).setProgress(macroStep.duration / 5 - 1);
                            break;
                        case 270:
                            menu1Index = 2;

                            if (panelMap.get(33) == null) {
                                buildPanel(33);
                            }
                            ((SeekBar) ((ExpandRelativeLayout) panelMap.get(33)).findViewById(ResourceIds.seekbar_1)).setProgress(macroStep.radius - 1);
                            ((SeekBar) ((ExpandRelativeLayout) panelMap.get(33)).findViewById(ResourceIds.seekbar_2)).setProgress(macroStep.duration / 5 - 1);
                            menu1Index = 2;
                            menu2Index = 2;
                            break;
                        case 315:
                            menu1Index = 2;
                            menu2Index = 4;
                            if (panelMap.get(35) == null) {
                                buildPanel(35);
                            }
                            ((SeekBar) ((ExpandRelativeLayout) panelMap.get(35)).findViewById(ResourceIds.seekbar_1)).setProgress(macroStep.radius - 1);
                            ((SeekBar) ((ExpandRelativeLayout) panelMap.get(35)).findViewById(ResourceIds.seekbar_2)).setProgress(macroStep.duration / 5 - 1);
                            break;
                    }
                    break;
                case 5:

                    // Type 5 is the first variant of kind 1, which is panel 21. Its radius goes to
                    // slider 1, and its jsLink is replayed as checkbox clicks.
                    menu1Index = 1;
                    menu2Index = 0;
                    if (panelMap.get(21) == null) {
                        buildPanel(21);

                    }
                    ((SeekBar) ((ExpandRelativeLayout) panelMap.get(21)).findViewById(ResourceIds.seekbar_1)).setProgress(macroStep.radius - 1);
                    // bindPanel has just unchecked both boxes, so each performClick checks one: 2
                    // checks the second box, 4 the first, and 6 both. 0 and any other value check
                    // none.
                    switch (macroStep.jsLink) {
                        case 0:
                            break;
                        default:
                            break;
                        case 2:
                            ((ImageView) ((ExpandRelativeLayout) panelMap.get(21)).findViewById(ResourceIds.checkbox_2)).performClick();
                            break;
                        case 4:
                            ((ImageView) ((ExpandRelativeLayout) panelMap.get(21)).findViewById(ResourceIds.checkbox_1)).performClick();
                            break;
                        case 6:
                            ((ImageView) ((ExpandRelativeLayout) panelMap.get(21)).findViewById(ResourceIds.checkbox_1)).performClick();
                            ((ImageView) ((ExpandRelativeLayout) panelMap.get(21)).findViewById(ResourceIds.checkbox_2)).performClick();
                            break;
                    }
                    break;
                case 6:
                    // Type 6 works like type 5 but uses panel 22, the second row of kind 1.
                    menu1Index = 1;
                    menu2Index = 1;
                    if (panelMap.get(22) == null) {
                        buildPanel(22);

                    }
                    ((SeekBar) ((ExpandRelativeLayout) panelMap.get(22)).findViewById(ResourceIds.seekbar_1)).setProgress(macroStep.radius - 1);
                    switch (macroStep.jsLink) {
                        case 0:
                            break;
                        default:
                            break;
                        case 2:
                            ((ImageView) ((ExpandRelativeLayout) panelMap.get(22)).findViewById(ResourceIds.checkbox_2)).performClick();

                            break;
                        case 4:
                            ((ImageView) ((ExpandRelativeLayout) panelMap.get(22)).findViewById(ResourceIds.checkbox_1)).performClick();

                            break;
                        case 6:
                            ((ImageView) ((ExpandRelativeLayout) panelMap.get(22)).findViewById(ResourceIds.checkbox_1)).performClick();
                            ((ImageView) ((ExpandRelativeLayout) panelMap.get(22)).findViewById(ResourceIds.checkbox_2)).performClick();
                            break;
                    }
                    break;
            }
        }


        // The indices are copied into final locals so the anonymous Runnables can use them.
        final int finalMenu1Index = menu1Index;
        // The first-list click runs first and fills the second list. The second-list click is
        // delayed 300 ms, and it shows the panel. For kind 1, the first-list handler also queues
        // its own delayed click on row 0.
        listView1.post(new Runnable() {
            @Override
            public void run() {
                listView1.performItemClick(listView1.getChildAt(finalMenu1Index), finalMenu1Index, listView1.getItemIdAtPosition(finalMenu1Index));
            }
        });
        final int finalMenu2Index = menu2Index;
        listView2.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView2.performItemClick(listView2.getChildAt(finalMenu2Index), finalMenu2Index, listView2.getItemIdAtPosition(finalMenu2Index));
            }
        }, 300);


    }

    /**
     * Only hides the window; it stays attached, and show brings it back.
     */
    public void hide() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Removes the window and drops both references, so any later show, hide or destroy call finds
     * rootLayout null and does nothing.
     */
    public void destroy() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
            windowManager.removeView(rootLayout);
            windowManager = null;
            rootLayout = null;

        }
    }


    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            hide();
            // The cancel message carries no data.
            handler.sendEmptyMessage(111);
        } else if (v == okView) {
            sendResult();
        }
    }
}
