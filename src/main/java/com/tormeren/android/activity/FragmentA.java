/*
 * Home screen fragment that shows the state of the gamepad, the key mapping driver and an optional
 * keyboard entry, together with device details, a help grid and remote tips. onCreateView binds
 * the views and fills the device info, which also queues the tips request. onResume and refresh
 * both run refreshConnectionState, which reads the shared AppSettings values and rewrites the
 * cards, and onClick picks its target screen from the same values. mappingPending and mappingReady
 * carry a mapping start from a click across later refreshes. firstResume limits one startup prompt
 * to the first resume.
 */
package com.tormeren.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tormeren.android.tutorial.connect.Activity_Gamepad_Connect;
import com.tormeren.android.tutorial.connect.Activity_Gamepad_Connect_Q1;
import com.tormeren.android.tutorial.connect.Activity_Gamepad_Connect_Wee2;
import com.tormeren.android.tutorial.flymapping.ActivityTutorialFlymapping;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.config2.EventReporter;
import com.tormeren.config2.Logger;
import com.tormeren.config2.StatsReporter;
import com.tormeren.config2.SystemCheck;
import com.tormeren.floating.layout.ScreenScale;
import com.tormeren.floating.layout.TVLinearLayout;
import com.game.motionelf.FZApplication;
import com.game.motionelf.R;
import com.game.motionelf.activity.manager.ActivityAndroid8Tips_Other;
import com.game.motionelf.activity.manager.ActivityMiGodMode;
import com.game.motionelf.activity.manager.ActivityVivoX21FullScreen;
import com.game.motionelf.activity.manager.Activity_Unavailable_Tcpip;
import com.game.motionelf.activity.manager.Activity_Warn_Wasp_Oppo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentA extends Fragment implements View.OnClickListener {
    private View rootView;
    private TextView manufactureText;

    private ImageView gamepadImage;
    private TextView gamepadTitle;
    private TextView gamepadSubtitle;
    private TextView gamepadButton;

    private ImageView mappingImage;
    private TextView mappingTitle;
    private TextView mappingSubtitle;
    private TextView mappingButton;
    private ProgressBar mappingProgress;

    private TextView appVersionValue;
    private TextView phoneBrandValue;
    private TextView androidVersionValue;
    private TextView phoneMacValue;

    private View keyboardLayout;
    private ImageView keyboardImage;
    private TextView keyboardTitle;
    private TextView keyboardSubtitle;
    private TextView keyboardButton;

    private TVLinearLayout tipsLayout;
    private ImageView backButton;
    private View cloudSyncView;

    private TextView cjzcButton;
    /**
     * Holds every tip view added by loadTips, in the same order as in tipsLayout.
     */
    private List tipViews;
    private GridView gridView;
    private SimpleAdapter questionAdapter;
    /**
     * questionNames, questionUrls and questionImages are parallel arrays: index i of each
     * describes the same help grid entry, so all three must keep the same length.
     */
    private String[] questionNames;
    String[] questionUrls;
    private int[] questionImages;

    /**
     * Set when the mapping button asks for the driver to start. Cleared when a refresh finds
     * driverState non-zero. A driverState of zero leaves it set.
     */
    private boolean mappingPending;
    /**
     * Set when a refresh finds the driver running while a start was pending; it forces the warning
     * check once and is then cleared.
     */
    private boolean mappingReady;
    /**
     * True until the end of the first onResume, so the god-mode prompt is considered only once per
     * fragment instance.
     */
    private boolean firstResume;

    /**
     * Starts with no mapping request pending and firstResume true; the grid arrays are filled here
     * because bindViews reads them.
     */
    public FragmentA() {
        this.tipViews = new ArrayList();
        this.questionNames = new String[]{"升级手柄", "常见问题", "产品手册", "其他"};
        this.questionUrls = new String[]{"http://www.vendor.example/a/u.php?u=1516700960",
                "http://www.vendor.example/a/u.php?u=1516701027",
                "http://www.vendor.example/a/u.php?u=1516700772",
                "http://www.vendor.example/a/u.php?u=1516701180"};
        this.questionImages = new int[]{R.drawable.home_gridview_1, R.drawable.home_gridview_2,
                R.drawable.home_gridview_3, R.drawable.home_gridview_4};
        this.mappingPending = false;
        this.mappingReady = false;
        this.firstResume = true;
    }

    /**
     * Parses a JSON array of objects with url, title and desc strings and appends one tip view per
     * object to tipsLayout and tipViews. A malformed array or an entry that lacks a key throws
     * JSONException, which is only printed, so the tips added before the bad entry stay on screen.
     * Each call adds to the views already there.
     */
    final void loadTips(String jsonContent) {
        try {
            JSONArray tipsArray = new JSONArray(jsonContent);

            for (int i = 0; i < tipsArray.length(); i++) {
                JSONObject tipObj = tipsArray.getJSONObject(i);
                String url = tipObj.getString("url");
                String title = tipObj.getString("title");
                String desc = tipObj.getString("desc");

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // 20 units scaled by the screen factor, so a scale of 1.5 gives a 30 pixel gap.
                params.leftMargin = (int) (ScreenScale.screenScale * 20.0F);

                View tipView = View.inflate(com.tormeren.config2.AppConfig.appContext, R.layout.item_home_tips, null);
                TextView titleView = tipView.findViewById(R.id.title);
                titleView.setText(title);
                TextView descView = tipView.findViewById(R.id.desc);
                descView.setText(desc);

                // Only tips after the first get the left margin, so the first one sits flush and
                // later ones are spaced apart.
                if (i > 0) {
                    tipView.setLayoutParams(params);
                }

                // The tip's url is stored as the view's tag, and the click listener receives both
                // this fragment and the view.
                tipView.setTag(url);
                tipView.setOnClickListener(new WebViewClickListener(this, tipView));
                tipsLayout.addView(tipView);
                tipViews.add(tipView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view under rootView and wires the clicks. It must run after rootView is
     * inflated and before either refresh method, since both use these fields.
     */
    private void bindViews() {
        this.backButton = rootView.findViewById(R.id.back);
        this.backButton.setOnClickListener(this);
        this.manufactureText = rootView.findViewById(R.id.tv_manufacture);
        this.manufactureText.setText(Build.MANUFACTURER);
        // The raw manufacturer string is shown, except for two vendors, matched
        // case-insensitively, which get localized names.
        if (Build.MANUFACTURER.toLowerCase().equals("xiaomi")) {
            this.manufactureText.setText("小米");
        } else if (Build.MANUFACTURER.toLowerCase().equals("huawei")) {
            this.manufactureText.setText("华为");
        }

        this.tipsLayout = rootView.findViewById(R.id.layout_tips);
        this.gamepadImage = rootView.findViewById(R.id.gamepad_image);
        this.gamepadTitle = rootView.findViewById(R.id.gamepad_text_1);
        this.gamepadSubtitle = rootView.findViewById(R.id.gamepad_text_2);
        this.gamepadButton = rootView.findViewById(R.id.gamepad_go);
        this.gamepadButton.setOnClickListener(this);
        this.mappingImage = rootView.findViewById(R.id.mapping_image);
        this.mappingTitle = rootView.findViewById(R.id.mapping_text_1);
        this.mappingSubtitle = rootView.findViewById(R.id.mapping_text_2);
        this.mappingButton = rootView.findViewById(R.id.mapping_go);
        this.mappingButton.setOnClickListener(this);
        this.mappingProgress = rootView.findViewById(R.id.mapping_progressbar);
        this.appVersionValue = rootView.findViewById(R.id.value_app_version);
        this.phoneBrandValue = rootView.findViewById(R.id.value_phone_brand);
        this.androidVersionValue = rootView.findViewById(R.id.value_android_version);
        this.phoneMacValue = rootView.findViewById(R.id.value_phone_mac);
        this.keyboardLayout = rootView.findViewById(R.id.layout_keyboard);
        this.keyboardImage = rootView.findViewById(R.id.keyboard_image);
        this.keyboardTitle = rootView.findViewById(R.id.keyboard_text_1);
        this.keyboardSubtitle = rootView.findViewById(R.id.keyboard_text_2);
        this.keyboardButton = rootView.findViewById(R.id.keyboard_go);
        this.keyboardButton.setOnClickListener(this);

        this.gridView = rootView.findViewById(R.id.gridview);
        List<Map<String, Object>> gridData = new ArrayList();

        // Builds one map per help entry. SimpleAdapter binds only image and name to the item
        // layout, so url stays in the map without being bound to a view.
        for (int i = 0; i < this.questionNames.length; i++) {
            Map<String, Object> item = new HashMap();
            item.put("image", this.questionImages[i]);
            item.put("name", this.questionNames[i]);
            item.put("url", this.questionUrls[i]);
            gridData.add(item);
        }

        this.questionAdapter = new SimpleAdapter(getActivity(),
                gridData,
                R.layout.item_fragment_a_question,
                new String[]{"image", "name"},
                new int[]{R.id.iv_image, R.id.tv_name});

        this.gridView.setAdapter(this.questionAdapter);
        this.gridView.setOnItemClickListener(new FragmentItemClickListener(this));

        this.cloudSyncView = rootView.findViewById(R.id.cloud_sync);
        this.cloudSyncView.setOnClickListener(this);
        this.cjzcButton = rootView.findViewById(R.id.btn_CJZC);
        this.cjzcButton.setOnClickListener(this);
    }

    /**
     * Fills the device lines that do not change, once per created view, then sends the tips
     * request.
     */
    private void refreshDeviceInfo() {
        this.appVersionValue.setText("大厅版本：" + AppHelper.getAppVersionName());
        this.phoneBrandValue.setText("手机型号：" + Build.MODEL);
        this.androidVersionValue.setText("系统版本：" + Build.VERSION.RELEASE);
        String macAddress;
        // connectType 1 means a gamepad is connected, so its live MAC is shown. Otherwise the
        // deviceID saved under tormeren_data_start_app is used, and an empty or absent value leaves
        // the text unchanged.
        if (com.tormeren.config2.AppSettings.connectState == 1) {
            macAddress = "手柄MAC：" + com.tormeren.config2.AppSettings.macAddress;
            this.phoneMacValue.setText(macAddress);
        } else {
            SharedPreferences sp = getActivity()
                    .getSharedPreferences("sp_name_main", 0);
            String jsonStr = sp.getString("tormeren_data_start_app", "");
            if (!jsonStr.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (jsonObject.has("deviceID") &&
                            jsonObject.getString("deviceID").length() > 0) {
                        this.phoneMacValue.setText("手柄MAC：" + jsonObject.getString("deviceID"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The request goes to the app-wide queue, and both listeners receive this fragment.
        DeviceTipsRequest request = new DeviceTipsRequest(this, 1,
                "https://api.vendor.example/api/android",
                new TipsResponseListener(this),
                new TipsErrorListener(this));
        FZApplication.getRequestQueue().add(request);
    }

    /**
     * Rewrites the MAC line, gamepad card, keyboard card and mapping card from the shared
     * AppSettings values, then may open the tutorial or warning screens. Unlike refreshDeviceInfo,
     * it hides the MAC line when no MAC is known. Any exception, for example from getActivity
     * returning null while the fragment is detached, is caught and only printed, so the cards may
     * be left partly updated.
     */
    final void refreshConnectionState() {
        try {
            String macStr;
            if (com.tormeren.config2.AppSettings.connectState == 1) {
                this.phoneMacValue.setVisibility(View.VISIBLE);
                macStr = "手柄MAC：" + com.tormeren.config2.AppSettings.macAddress;
                this.phoneMacValue.setText(macStr);
            } else {
                SharedPreferences sp = getActivity()
                        .getSharedPreferences("sp_name_main", 0);
                // macStr first holds the saved JSON text and is reused further down for the
                // subtitle text.
                macStr = sp.getString("tormeren_data_start_app", "");
                // The MAC line is hidden when there is no saved data, when the data can't be
                // parsed, or when it has no non-empty deviceID.
                if (!macStr.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(macStr);
                        if (jsonObject.has("deviceID") &&
                                jsonObject.getString("deviceID").length() > 0) {
                            Logger.log("FragmentA SharedPreferences deviceID:" + jsonObject.getString("deviceID"));
                            this.phoneMacValue.setVisibility(View.VISIBLE);
                            this.phoneMacValue.setText("手柄MAC：" + jsonObject.getString("deviceID"));
                        } else {
                            this.phoneMacValue.setVisibility(View.INVISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        this.phoneMacValue.setVisibility(View.INVISIBLE);
                    }
                } else {
                    this.phoneMacValue.setVisibility(View.INVISIBLE);
                }
            }

            boolean isConnected = com.tormeren.config2.AppSettings.connectState == 1;
            // When connected with a peripheral type of 0, 1 or 2, and in every disconnected case,
            // the branches below set the keyboard card's visibility again. The visibility set here
            // therefore lasts only when a connected device has some other peripheral type.
            boolean isEN = com.tormeren.config2.AppConfig.reportMode.equals("1") &&
                    AppSettings.deviceName.contains("2");
            if (isEN) {
                this.keyboardLayout.setVisibility(View.VISIBLE);
            }

            if (isConnected) {
                // Types 0 and 2 share the gamepad image and texts, and model code 5 gets its own
                // title. The keyboard card stays visible only for model 5, or for model 4 when
                // reportMode is "1".
                if (com.tormeren.config2.AppSettings.peripheralType == 0 ||
                        com.tormeren.config2.AppSettings.peripheralType == 2) {
                    this.gamepadImage.setBackgroundResource(R.drawable.gamepad_connect);
                    if (AppHelper.getDeviceModelCode() == 5) {
                        this.gamepadTitle.setText("Q1已连接");
                    } else {
                        this.gamepadTitle.setText("手柄已连接");
                    }
                    // The subtitle is the device name, four spaces, then one of two labels chosen
                    // by bondState.
                    macStr = com.tormeren.config2.AppSettings.deviceName + "    " +
                            (com.tormeren.config2.AppSettings.bondState ? "系统连接" : "大厅连接");
                    this.gamepadSubtitle.setText(macStr);
                    this.gamepadButton.setText("按键测试");
                    if ((com.tormeren.config2.AppConfig.reportMode.equals("1") && AppHelper.getDeviceModelCode() == 4) ||
                            AppHelper.getDeviceModelCode() == 5) {
                        this.keyboardLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.keyboardLayout.setVisibility(View.GONE);
                    }
                } else if (com.tormeren.config2.AppSettings.peripheralType == 1) {
                    this.gamepadImage.setBackgroundResource(R.drawable.keyboard_connect);
                    this.gamepadTitle.setText("键鼠已连接");
                    macStr = com.tormeren.config2.AppSettings.deviceName + "    " +
                            (com.tormeren.config2.AppSettings.bondState ? "系统连接" : "大厅连接");
                    this.gamepadSubtitle.setText(macStr);
                    this.gamepadButton.setText("按键测试");
                    this.keyboardLayout.setVisibility(View.GONE);
                }
            } else {
                this.gamepadImage.setBackgroundResource(R.drawable.gamepad_disconnect);
                this.gamepadTitle.setText("手柄未连接");
                this.gamepadSubtitle.setText("仅支持示例手柄");
                this.gamepadButton.setText("连接手柄");
                this.keyboardLayout.setVisibility(View.GONE);
            }

            Intent intent;
            // A positive driverState is treated as running and is formatted as the driver version.
            // A negative value is treated as off. Zero changes nothing in the mapping card.
            if (com.tormeren.config2.AppSettings.driverState > 0) {
                // A running driver closes the Tcpip unavailable screen if an instance of it is
                // open.
                if (Activity_Unavailable_Tcpip.instance != null) {
                    Activity_Unavailable_Tcpip.instance.finish();
                }

                // A pending start has now succeeded, so mappingReady is set for the warning check
                // below before mappingPending is cleared.
                if (this.mappingPending) {
                    this.mappingReady = true;
                }

                this.mappingProgress.setVisibility(View.GONE);
                this.mappingPending = false;
                this.mappingImage.setBackgroundResource(R.drawable.mapping_active);
                this.mappingTitle.setText("映射已开启");
                this.mappingSubtitle.setText("驱动版本：" +
                        com.app.util.AppUtils.formatVersionString(com.tormeren.config2.AppSettings.driverState));
                this.mappingButton.setText("映射测试");
            } else if (com.tormeren.config2.AppSettings.driverState < 0) {
                // When a pending start ends with the driver still off, the mapping tutorial opens
                // instead of the off-state card being drawn.
                if (this.mappingPending) {
                    this.mappingProgress.setVisibility(View.GONE);
                    this.mappingPending = false;
                    intent = new Intent(this.getActivity(),
                            ActivityTutorialFlymapping.class);
                    this.getActivity().startActivity(intent);
                } else {
                    this.mappingImage.setBackgroundResource(R.drawable.mapping_inactive);
                    this.mappingTitle.setText("映射未开启");
                    this.mappingSubtitle.setText("开启后才能用手柄哦");
                    this.mappingButton.setText("开启映射");
                }
            }

            if (com.tormeren.config2.AppSettings.driverState < 0 && this.mappingPending) {
                this.mappingProgress.setVisibility(View.GONE);
                this.mappingPending = false;
                intent = new Intent(this.getActivity(), ActivityTutorialFlymapping.class);
                this.getActivity().startActivity(intent);
            }

            // Warning for model-6 gamepads on the listed OPPO models, shown once or again after mapping was just enabled
            if (com.tormeren.config2.AppSettings.driverState > 0
                    && com.tormeren.config2.AppSettings.connectState == 1
                    && AppHelper.getDeviceModelCode() == 6
                    && (Build.MODEL.toLowerCase().equals("pafm00") ||
                    Build.MODEL.toLowerCase().equals("paam00"))
                    && (!com.app.util.MiGodState.waspWarnShown ||
                    com.app.util.MiGodState.waspWarnRequested || this.mappingReady)) {
                // The flags are updated before the screen starts, so later refreshes don't open it
                // again unless waspWarnRequested is set again or another pending start succeeds.
                com.app.util.MiGodState.waspWarnShown = true;
                com.app.util.MiGodState.waspWarnRequested = false;
                this.mappingReady = false;
                intent = new Intent(this.getActivity(), Activity_Warn_Wasp_Oppo.class);
                this.getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as refreshConnectionState, made public so other code can redraw the cards.
     */
    public void refresh() {
        this.refreshConnectionState();
    }

    /**
     * Sends each clickable view to its action; any id not listed does nothing.
     */
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.back:
                this.getActivity().finish();
                break;
            case R.id.gamepad_go:
                // When connected, opens the key test screen for the peripheral type, and model
                // code 5 with type 0 gets only a toast. When not connected, opens the connect
                // screen.
                if (com.tormeren.config2.AppSettings.connectState == 1) {
                    if (com.tormeren.config2.AppSettings.peripheralType == 0) {
                        if (AppHelper.getDeviceModelCode() == 5) {
                            AppHelper.showToast("暂不支持");
                            return;
                        }
                        intent = new Intent(getActivity(), Activity_Gamepad_Test_Key.class);
                    } else if (com.tormeren.config2.AppSettings.peripheralType == 1) {
                        intent = new Intent(getActivity(), Activity_Gamepad_Test_Key_Keyboard.class);
                    } else if (com.tormeren.config2.AppSettings.peripheralType == 2) {
                        intent = new Intent(getActivity(), Activity_Gamepad_Test_V1.class);
                    }

                    // With connectType 1 but a gamepadType outside 0 to 2, no screen opens.
                    if (intent != null) {
                        getActivity().startActivity(intent);
                    }
                } else {
                    intent = new Intent(getActivity(), Activity_Gamepad_Connect.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.keyboard_go:
                // Only model codes 5 and 4 have a connect screen here; with any other code the
                // click does nothing.
                if (AppHelper.getDeviceModelCode() == 5) {
                    intent = new Intent(getActivity(), Activity_Gamepad_Connect_Q1.class);
                    getActivity().startActivity(intent);
                } else if (AppHelper.getDeviceModelCode() == 4) {
                    intent = new Intent(getActivity(), Activity_Gamepad_Connect_Wee2.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.btn_CJZC:
                EventReporter.reportAppCount("setnow");
                intent = new Intent(getActivity(), Activity_CJZC.class);
                getActivity().startActivity(intent);
                break;
            case R.id.mapping_go:
                // With the driver running, opens the mapping test if a device is connected, except
                // with reportMode "0" on model 4 or 5, which shows only a toast. With the driver
                // off, shows the progress bar, marks the start as pending and asks AppHelper to
                // start mapping; a later refreshConnectionState handles the result. With
                // driverState 0 the click is ignored.
                if (com.tormeren.config2.AppSettings.driverState > 0) {
                    if (com.tormeren.config2.AppSettings.connectState == 1) {
                        if (com.tormeren.config2.AppConfig.reportMode.equals("0") &&
                                (AppHelper.getDeviceModelCode() == 4 || AppHelper.getDeviceModelCode() == 5)) {
                            AppHelper.showToast("暂不支持,请在官网下载奇技版大厅");
                        } else {
                            intent = new Intent(getActivity(), Activity_Gamepad_Test_KeyMapping.class);
                            getActivity().startActivity(intent);
                        }
                    } else {
                        AppHelper.showToast("手柄未连接");
                    }
                } else {
                    if (com.tormeren.config2.AppSettings.driverState < 0) {
                        this.mappingProgress.setVisibility(View.VISIBLE);
                        this.mappingPending = true;
                        AppHelper.startKeyMapping();
                    }
                }
                break;
            case R.id.cloud_sync:
                StatsReporter.reportEvent("ConfigCloudSync_Hall");
                // Users with userInfo set go to cloud sync; the rest go to the login screen first.
                if (com.tormeren.config2.AppConfig.userInfo != null) {
                    intent = new Intent(getActivity(), Activity_Config_Cloud_Sync.class);
                } else {
                    intent = new Intent(getActivity(), Activity_User_Login.class);
                }
                getActivity().startActivity(intent);
        }

    }

    /**
     * Inflates without attaching to container, binds the views, then fills the device info;
     * refreshDeviceInfo reads fields that only bindViews sets.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_a, container, false);
        this.bindViews();
        this.refreshDeviceInfo();
        return this.rootView;
    }

    /**
     * Refreshes the cards on every resume, then may start up to three prompt screens, each with
     * the same scale animation.
     */
    public void onResume() {
        super.onResume();
        this.refreshConnectionState();
        Intent intent;
        SharedPreferences sp;
        // The god-mode prompt is considered only on the first resume, when AppUtils.isEnabled is
        // set, SystemCheck.isMiui is true and god mode is off. On SDK 23 or later it appears on
        // every such first resume; below 23 the MiGodMode preference limits it to once.
        if (com.app.util.AppUtils.isEnabled && this.firstResume) {
            if (SystemCheck.isMiui() && !com.app.util.MiGodState.isGodModeOn()) {
                if (Build.VERSION.SDK_INT >= 23) {
                    intent = new Intent(this.getActivity(), ActivityMiGodMode.class);
                    this.getActivity().startActivity(intent);
                    this.getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                } else {
                    sp = this.getActivity().getSharedPreferences("MiGodMode", 0);
                    boolean hasShown = sp.getBoolean("showed", false);
                    if (!hasShown) {
                        intent = new Intent(getActivity(), ActivityMiGodMode.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                        sp.edit().putBoolean("showed", true).commit();
                    }
                }
            }
        }

        // Each remaining prompt records a showed flag in its own preference file, so it appears at
        // most once until app data is cleared; commit writes the flag synchronously.
        if (com.tormeren.config2.AppSettings.driverState > 0
                && (SystemCheck.isOtherRom() || SystemCheck.isStockRom())
                && Build.VERSION.SDK_INT >= 26) {
            sp = this.getActivity().getSharedPreferences("AndroidOther8", 0);
            boolean hasShown = sp.getBoolean("showed", false);
            if (!hasShown) {
                intent = new Intent(getActivity(), ActivityAndroid8Tips_Other.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                sp.edit().putBoolean("showed", true).commit();
            }
        }

        if (AppHelper.isVivoX21OrY85()) {
            sp = this.getActivity().getSharedPreferences("VivoX21FullScreen", 0);
            boolean hasShown = sp.getBoolean("showed", false);
            if (!hasShown) {
                intent = new Intent(getActivity(), ActivityVivoX21FullScreen.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                sp.edit().putBoolean("showed", true).commit();
            }
        }

        // Cleared last, so the god-mode check above saw the first-resume value.
        this.firstResume = false;
    }
}
