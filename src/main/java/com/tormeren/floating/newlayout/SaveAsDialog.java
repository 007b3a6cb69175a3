/*
 * Shows a full-screen overlay window where the user names a profile and saves it, asking first
 * before an existing title is overwritten. The constructor adds the window at once and fills the
 * name field from the profile. Clicks on the first button pair validate and save, and a second
 * pair on a cover view answers a prompt. The mode field says what that prompt means: 1 for the one
 * shown on opening, 0 after a duplicate title. ConfigStore.saveProfile reports to SaveAsHandler,
 * which forwards the outcome to the caller's callback Handler.
 */
package com.tormeren.floating.newlayout;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.config.ConfigBundle;
import com.tormeren.config.ConfigItem;
import com.tormeren.config.ConfigStore;
import com.tormeren.floating.FloatingConfig;
import com.tormeren.floating.layout.TVRelativeLayout;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;
import com.game.motionelf.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class SaveAsDialog implements View.OnClickListener {
    /**
     * SaveAsHandler reads this cover's visibility after a save to choose which message to send the
     * caller.
     */
    View coverView;
    private TVRelativeLayout layoutView;
    private WindowManager windowManager;

    private TextView tvCancel;
    private TextView tvOk;
    private TextView descText;
    private TextView tvCancel2;
    private TextView tvOk2;
    private EditText editText;
    private Button clearButton;

    private ConfigItem profile = null;
    /**
     * Stays -1 until the constructor stores the caller's value; a duplicate-name match sets 0.
     * tvCancel2 and tvOk2 branch on whether it is 1.
     */
    private int mode = -1;
    /**
     * Built during field initialisation, before the constructor body, so it binds to the Looper of
     * the constructing thread, which must have one.
     */
    Handler handler = new SaveAsHandler(this);

    Context context;
    Handler callback;

    public SaveAsDialog(Context context, Handler callback, ConfigItem profile,
                        int mode) {
        this.context = context;
        this.callback = callback;
        // createView has already added the window when it returns, so the dialog shows as soon as
        // it is constructed.
        createView();
        this.mode = mode;

        if (this.mode == 1) {
            coverView.setVisibility(View.VISIBLE);
            descText.setText(AppConfig.appContext
                    .getString(StringResourceIds.str_lib_text_297));
            tvCancel2.setText(AppConfig.appContext
                    .getString(StringResourceIds.str_lib_text_298));
            tvOk2.setText(AppConfig.appContext
                    .getString(StringResourceIds.str_lib_text_299));
        }
        bindProfile(profile);
    }

    /**
     * setFilters replaces any filters already on the field with the single NameInputFilter.
     */
    public static void applyNameFilter(EditText editText) {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new NameInputFilter();
        editText.setFilters(filters);
    }

    private void bindProfile(ConfigItem profile) {
        this.profile = profile;

        // profile and its title must be non-null. The first two characters are compared with the
        // prefix string resource, which can only match if that resource is exactly two characters
        // long. A title that already starts with it is shown as is; otherwise the prefix is
        // prepended.
        String name = this.profile.title;
        if (name.length() >= 2
                && name.substring(0, 2).equals(
                AppConfig.appContext
                        .getString(StringResourceIds.str_lib_text_300))) {
            editText.setText(this.profile.title);
        } else {
            editText.setText(AppConfig.appContext
                    .getString(StringResourceIds.str_lib_text_300)
                    + this.profile.title);
        }

    }

    private void createView() {
        layoutView = (TVRelativeLayout) View.inflate(
                context,
                R.layout.service_floating_setting_config_saveas,
                null);

        tvCancel = (TextView) layoutView.findViewById(ResourceIds.tv_cancel);
        tvOk = (TextView) layoutView.findViewById(ResourceIds.tv_ok);
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        coverView = layoutView.findViewById(ResourceIds.layout_cover);
        descText = (TextView) layoutView.findViewById(ResourceIds.tv_desc_2);
        tvCancel2 = (TextView) layoutView.findViewById(ResourceIds.tv_cancel_2);
        tvOk2 = (TextView) layoutView.findViewById(ResourceIds.tv_ok_2);
        tvCancel2.setOnClickListener(this);
        tvOk2.setOnClickListener(this);

        editText = (EditText) layoutView.findViewById(ResourceIds.edittext);
        applyNameFilter(editText);
        clearButton = (Button) layoutView.findViewById(ResourceIds.clear_text);
        clearButton.setOnClickListener(this);

        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        // Picks the window type by device: TYPE_TOAST on API 19 to 24 unless the manufacturer
        // check matches, otherwise TYPE_PHONE, raised to TYPE_SYSTEM_ERROR with layout-in-screen
        // for the devices AppHelper reports.
        if (!Build.MANUFACTURER.toLowerCase().contains("xiaomi")
                && Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 25)
            param.type = WindowManager.LayoutParams.TYPE_TOAST;
        else {
            param.type = WindowManager.LayoutParams.TYPE_PHONE;
            if (AppHelper.isVivoX21OrY85()) {
                param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                param.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                param.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            }
        }
        param.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window's bounds reach windows behind it.
        param.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        param.gravity = Gravity.CENTER;
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        param.height = ViewGroup.LayoutParams.MATCH_PARENT;
        param.format = PixelFormat.TRANSLUCENT;
        windowManager.addView(layoutView, param);
    }

    public boolean isShowing() {
        if (layoutView != null) {
            return layoutView.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    public void dismiss() {
        if (layoutView != null) {
            // Nulling both fields makes a second dismiss do nothing and makes isShowing return
            // false afterwards.
            layoutView.setVisibility(View.GONE);
            windowManager.removeView(layoutView);
            windowManager = null;
            layoutView = null;
        }
    }

    @Override
    public void onClick(View v) {

        if (v == clearButton) {
            editText.setText("");

            return;
        }

        if (v == tvCancel) {
            // Cancel only sends what 404 to the caller; the window is not removed here.
            callback.sendEmptyMessage(404);

            return;
        }

        if (v == tvOk) {
            // Names must be 4 to 10 characters inclusive, counting any prefix added by
            // bindProfile; 3 or 11 characters show a toast and nothing is saved.
            if (editText.getText().toString().length() < 4) {
                Toast.makeText(
                        context,
                        AppConfig.appContext
                                .getString(StringResourceIds.str_lib_text_301),
                        Toast.LENGTH_SHORT).show();

                return;
            }

            if (editText.getText().toString().length() > 10) {
                Toast.makeText(
                        context,
                        AppConfig.appContext
                                .getString(StringResourceIds.str_lib_text_302),
                        Toast.LENGTH_SHORT).show();

                return;
            }

            ConfigBundle configBundle = ConfigStore
                    .getLocal(FloatingConfig.mode);
            if (configBundle != null) {
                List<ConfigItem> currentList = new ArrayList<ConfigItem>();
                // The peripheral type picks which saved list to check; any other value leaves the
                // list empty, so the name is saved with no duplicate check.
                if (AppSettings.peripheralType == 0) {
                    currentList.addAll(configBundle.gamepadList);
                } else if (AppSettings.peripheralType == 1) {
                    currentList.addAll(configBundle.keydMosList);
                } else if (AppSettings.peripheralType == 2) {
                    currentList.addAll(configBundle.v1List);
                }

                if (currentList.size() > 1) {
                    // Index 0 is skipped, so only entries from the second on are compared. An
                    // exact, case-sensitive title match opens the cover as an overwrite prompt,
                    // sets mode 0 and returns without saving.
                    for (int i = 1; i < currentList.size(); i++) {
                        if (currentList.get(i).title.equals(editText.getText()
                                .toString())) {
                            coverView.setVisibility(View.VISIBLE);
                            descText.setText(AppConfig.appContext
                                    .getString(StringResourceIds.str_lib_text_303));
                            tvCancel2.setText(AppConfig.appContext
                                    .getString(StringResourceIds.str_button_no));
                            tvOk2.setText(AppConfig.appContext
                                    .getString(StringResourceIds.str_lib_text_304));
                            mode = 0;
                            return;
                        }
                    }
                }

                // The title is written into the caller's profile object before saving, so that
                // object changes whatever the save result.
                profile.title = editText.getText().toString();
                ConfigStore.saveProfile(profile, handler);
            } else {
                profile.title = editText.getText().toString();
                ConfigStore.saveProfile(profile, handler);
            }

            return;
        }

        if (v == tvCancel2) {
            // In the opening prompt (mode 1) this sends what 3 to the caller; in the overwrite
            // prompt it only closes the cover so the name can be edited.
            if (mode == 1) {
                callback.sendEmptyMessage(3);
            } else {
                coverView.setVisibility(View.GONE);
            }

            return;
        }

        if (v == tvOk2) {
            if (editText.getText().toString().length() < 4) {
                Toast.makeText(
                        context,
                        AppConfig.appContext
                                .getString(StringResourceIds.str_lib_text_301),
                        Toast.LENGTH_SHORT).show();

                return;
            }

            if (editText.getText().toString().length() > 10) {
                Toast.makeText(
                        context,
                        AppConfig.appContext
                                .getString(StringResourceIds.str_lib_text_302),
                        Toast.LENGTH_SHORT).show();

                return;
            }

            // In mode 1, confirming only closes the cover and leaves saving to the first OK
            // button. In mode 0, it confirms the overwrite and saves under the repeated title.
            if (mode == 1) {
                coverView.setVisibility(View.GONE);
            } else {
                profile.title = editText.getText().toString();
                ConfigStore.saveProfile(profile, handler);
            }

            return;
        }
    }
}
