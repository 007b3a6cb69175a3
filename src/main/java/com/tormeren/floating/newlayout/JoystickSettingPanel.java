/*
 * Shows a full-screen overlay window for editing one joystick mapping held in a ConfigPayload,
 * with a list of four modes and a settings page for each mode. The constructor builds the window,
 * fills the list and calls bindData. bindData copies the payload into seek bars and key slots and
 * picks the mode. OK runs sendResult, which writes the controls back into that same payload object
 * and posts it to the handler as message 102, while Cancel posts 111. Pages are inflated lazily
 * and kept in layoutMap under key mode + 1, and while waitingKey is set, byte arrays arriving
 * through onDataReceived are decoded into keycodes that fill link-key slots or the shield key.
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
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormeren.config.ConfigPayload;
import com.tormeren.config.KeyCodeUtil;
import com.tormeren.config.KeyMapping;
import com.tormeren.config.LinkKey;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.floating.DataCallback;
import com.tormeren.floating.FloatingWindow;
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
 * Serves as click listener for the cancel, OK and question-close views, and as the DataCallback
 * set on the FloatingWindow context, so the context passed in must be a FloatingWindow or the
 * constructor's cast fails.
 */
public class JoystickSettingPanel implements View.OnClickListener, DataCallback {
	private TVRelativeLayout rootView;
	private TVRelativeLayout contentLayout;

	private TextView titleView; // 标题
	private TextView cancelView; // 取消按钮
	private TextView okView; // 确定按钮

	ListView listView;
	ItemListAdapter adapter;
	private WindowManager windowManager;

	Context context;
	private Handler handler;
	/**
	 * Backing list handed to the adapter in initViews while still empty and filled afterwards by
	 * populateItems, which is why the adapter is notified after the names are added.
	 */
	private List items = new ArrayList();
	/**
	 * Four mode labels, one per list row and per mode 0 to 3; they are resolved from
	 * AppConfig.appContext when the object is created, so that context must already be set.
	 */
	private String[] names = { AppConfig.appContext
			.getString(StringResourceIds.str_lib_text_170), AppConfig.appContext
			.getString(StringResourceIds.str_lib_text_171), AppConfig.appContext
			.getString(StringResourceIds.str_lib_text_320), AppConfig.appContext
			.getString(StringResourceIds.str_lib_text_321) };

	/**
	 * Pages in creation order; bindData walks this list to reset each existing page to its
	 * defaults.
	 */
	private ArrayList expandLayouts = new ArrayList();
	/**
	 * Maps page number 1 to 4 to its ExpandRelativeLayout; a missing key means that page has not
	 * been inflated yet.
	 */
	private Map layoutMap = new HashMap();
	/**
	 * Values 0 to 3 match the list rows and choose the payload type written by sendResult: 0 gives
	 * 1, 1 gives 4, 2 gives 2 and 3 gives 6.
	 */
	int mode = 0; // 当前页，对应 layoutMap 中的 mode + 1

	/**
	 * Copied into settingData.ban by sendResult in mode 0; bindData loads it from the payload's
	 * ban.
	 */
	int seniorProgress = 0;
	/**
	 * Replaced by the caller's payload in bindData, after which edits here go straight into that
	 * object.
	 */
	ConfigPayload settingData = new ConfigPayload();
	/**
	 * Gates onDataReceived: packets are ignored unless this is true, and it is cleared once a
	 * keycode has been assigned.
	 */
	boolean waitingKey = false;
	int waitingSlot = -1; // 1、2：keyBindings 的槽位；3：settingData.shieldKey
	/**
	 * Slot number 1 or 2 mapped to the LinkKey shown in that slot; filled by bindData from the
	 * payload or by onDataReceived from a pressed key, and only added to or replaced in this
	 * class.
	 */
	HashMap keyBindings = new HashMap();

	TextView questionDesc;
	View questionLayout;
	private Button questionCloseButton;
	private View currentLayout = null;

	View listLayout;
	/**
	 * Overlay whose click goes to HidePanelListener; onDataReceived hides it once a key is
	 * captured.
	 */
	View waitClickLayout;

	/**
	 * Construction order matters. initViews creates contentLayout, the list and the adapter that
	 * createLayout and populateItems rely on. bindData runs after page 1 exists, so it can reset
	 * and fill that page.
	 */
	public JoystickSettingPanel(Context aContext, Handler aHandler,
			ConfigPayload aData, boolean aIgnoreMode) {
		context = aContext;
		handler = aHandler;

		initViews();
		createLayout(1);
		populateItems();

		bindData(aData, aIgnoreMode);
		((FloatingWindow) context).setDataCallback(this);

		// Starts the UART mode through AppHelper; hide and dismiss end it.
		AppHelper.sendUartModeStart();
	}

	/**
	 * Inflates the shared joystick layout for page aLayout (1 to 4), hides the sections that page
	 * does not use and sets its labels. It then attaches the page to contentLayout and records it
	 * in expandLayouts and layoutMap before setupLayout wires and resets it. Any other number adds
	 * nothing to the map, so setupLayout would find no layout.
	 */
	private void createLayout(int aLayout) {
		ExpandRelativeLayout layout;
		switch (aLayout) {
		case 1:
			layout = (ExpandRelativeLayout) View.inflate(context,
					R.layout.layout_floatingsetting_tool_joystick,
					null);
			// The view id doubles as the page number; bindData passes getId() back into
			// setupLayout to find the page in layoutMap.
			layout.setId(1);
			// Page 1 hides the lock toggle, which page 2 keeps.
			layout.findViewById(ResourceIds.layout_locking)
					.setVisibility(View.GONE);
			((TextView) layout.findViewById(ResourceIds.tv_1))
					.setText(AppConfig.appContext
							.getString(StringResourceIds.str_lib_text_85));
			((TextView) layout.findViewById(ResourceIds.tv_2))
					.setText(AppConfig.appContext
							.getString(StringResourceIds.str_lib_text_316));
			((TextView) layout.findViewById(ResourceIds.tip_left_1))
					.setText(AppConfig.appContext
							.getString(StringResourceIds.str_lib_text_317));
			((TextView) layout.findViewById(ResourceIds.tip_right_1))
					.setText(AppConfig.appContext
							.getString(StringResourceIds.str_lib_text_318));
			((TextView) layout.findViewById(ResourceIds.tip_left_2))
					.setText(AppConfig.appContext
							.getString(StringResourceIds.str_lib_text_139));
			((TextView) layout.findViewById(ResourceIds.tip_right_2))
					.setText(AppConfig.appContext
							.getString(StringResourceIds.str_lib_text_138));
			((TextView) layout.findViewById(ResourceIds.tv_switch_name))
					.setText(AppConfig.appContext
							.getString(StringResourceIds.str_lib_text_323));
			((TextView) layout.findViewById(ResourceIds.tv_switch_subname_1))
					.setText(AppConfig.appContext
							.getString(StringResourceIds.str_lib_text_324));
			((TextView) layout.findViewById(ResourceIds.tv_switch_subname_2))
					.setText(AppConfig.appContext
							.getString(StringResourceIds.str_lib_text_324));
			contentLayout.addView(layout);
			expandLayouts.add(layout);
			layoutMap.put(1, layout);

			((TextView) layout.findViewById(ResourceIds.desc))
					.setText(context.getString(StringResourceIds.str_lib_text_221));
			break;

		case 2:
			layout = (ExpandRelativeLayout) View.inflate(context,
					R.layout.layout_floatingsetting_tool_joystick,
					null);
			layout.setId(2);
			((TextView) layout.findViewById(ResourceIds.tv_1))
					.setText(AppConfig.appContext
							.getString(StringResourceIds.str_lib_text_142));
			((TextView) layout.findViewById(ResourceIds.tv_2))
					.setText(AppConfig.appContext
							.getString(StringResourceIds.str_lib_text_140));
			((TextView) layout.findViewById(ResourceIds.tip_left_1))
					.setText(AppConfig.appContext
							.getString(StringResourceIds.str_lib_text_317));
			((TextView) layout.findViewById(ResourceIds.tip_right_1))
					.setText(AppConfig.appContext
							.getString(StringResourceIds.str_lib_text_318));
			((TextView) layout.findViewById(ResourceIds.tip_left_2))
					.setText(AppConfig.appContext
							.getString(StringResourceIds.str_lib_text_139));
			((TextView) layout.findViewById(ResourceIds.tip_right_2))
					.setText(AppConfig.appContext
							.getString(StringResourceIds.str_lib_text_138));
			// Page 2 drops the shield-ban section that page 1 keeps.
			layout.findViewById(ResourceIds.layout_shield_ban)
					.setVisibility(View.GONE);
			((TextView) layout.findViewById(ResourceIds.tv_switch_name))
					.setText(AppConfig.appContext
							.getString(StringResourceIds.str_lib_text_325));
			((TextView) layout.findViewById(ResourceIds.tv_switch_subname_1))
					.setText(AppConfig.appContext
							.getString(StringResourceIds.str_lib_text_326));
			((TextView) layout.findViewById(ResourceIds.tv_switch_subname_2))
					.setText(AppConfig.appContext
							.getString(StringResourceIds.str_lib_text_326));
			contentLayout.addView(layout);
			expandLayouts.add(layout);
			layoutMap.put(2, layout);

			((TextView) layout.findViewById(ResourceIds.desc))
					.setText(context.getString(StringResourceIds.str_lib_text_222));
			break;
		case 3:
			layout = (ExpandRelativeLayout) View.inflate(context,
					R.layout.layout_floatingsetting_tool_joystick,
					null);
			// Page 3 hides both the two-bar block and the settings block, leaving the description
			// set below.
			layout.setId(3);
			layout.findViewById(ResourceIds.layout_two_bar).setVisibility(
					View.GONE);
			layout.findViewById(ResourceIds.layout_setting).setVisibility(
					View.GONE);
			contentLayout.addView(layout);
			expandLayouts.add(layout);
			layoutMap.put(3, layout);

			((TextView) layout.findViewById(ResourceIds.desc))
					.setText(context.getString(StringResourceIds.str_lib_text_234));
			break;
		case 4:
			layout = (ExpandRelativeLayout) View.inflate(context,
					R.layout.layout_floatingsetting_tool_joystick,
					null);
			// Page 4 keeps only its first bar, that bar's title and the description; the second
			// bar, tips, lock and settings block are hidden.
			layout.setId(4);

			layout.findViewById(ResourceIds.layout_setting).setVisibility(
					View.GONE);
			layout.findViewById(ResourceIds.layout_bar_2).setVisibility(
					View.GONE);
			layout.findViewById(ResourceIds.tv_2).setVisibility(View.GONE);
			layout.findViewById(ResourceIds.layout_tip_2).setVisibility(
					View.GONE);
			layout.findViewById(ResourceIds.layout_locking).setVisibility(
					View.GONE);
			layout.findViewById(ResourceIds.layout_tip_1).setVisibility(
					View.GONE);
			layout.findViewById(ResourceIds.layout_tip_2).setVisibility(
					View.GONE);
			((TextView) layout.findViewById(ResourceIds.tv_1))
					.setText(AppConfig.appContext
							.getString(StringResourceIds.str_lib_text_85));
			contentLayout.addView(layout);
			expandLayouts.add(layout);
			layoutMap.put(4, layout);

			((TextView) layout.findViewById(ResourceIds.desc))
					.setText(context.getString(StringResourceIds.str_lib_text_237));
			break;
		}

		// Runs for every newly created page, which also leaves the page GONE until showLayout
		// makes it visible.
		setupLayout(aLayout);
	}

	/**
	 * Wires the page's controls to their listeners, collapses the senior section, empties the
	 * three key slots and resets the bars to that page's defaults, then refreshes the two main
	 * value labels. It is called on creation and again by bindData, so it also acts as a reset,
	 * and the page always ends up GONE.
	 */
	private void setupLayout(int aLayout) {
		final ExpandRelativeLayout layout = (ExpandRelativeLayout) layoutMap
				.get(aLayout);
		layout.setVisibility(View.GONE);

		final SeekBar bar1 = (SeekBar) layout.findViewById(ResourceIds.seekbar_1);
		final TextView value1 = (TextView) layout
				.findViewById(ResourceIds.value_1);
		final Button minus1 = (Button) layout.findViewById(ResourceIds.btn_minus_1);
		final Button plus1 = (Button) layout.findViewById(ResourceIds.btn_plus_1);

		final SeekBar bar2 = (SeekBar) layout.findViewById(ResourceIds.seekbar_2);
		final TextView value2 = (TextView) layout
				.findViewById(ResourceIds.value_2);
		final Button minus2 = (Button) layout.findViewById(ResourceIds.btn_minus_2);
		final Button plus2 = (Button) layout.findViewById(ResourceIds.btn_plus_2);

		final ImageView locking = (ImageView) layout
				.findViewById(ResourceIds.iv_locking);

		final View seniorLayout = layout.findViewById(ResourceIds.layout_senior_setting);
		final View switchSetting = layout.findViewById(ResourceIds.switch_setting);
		final ImageView switchSettingImage = (ImageView) layout
				.findViewById(ResourceIds.switch_setting_image);

		final ImageView q1 = (ImageView) layout.findViewById(ResourceIds.question_1);
		final ImageView q2 = (ImageView) layout.findViewById(ResourceIds.question_2);
		final ImageView q3 = (ImageView) layout.findViewById(ResourceIds.question_3);

		// The three question icons get separate listeners; the shared question overlay is closed
		// through onClick.
		q1.setOnClickListener(new TipClickListener(this));
		q2.setOnClickListener(new InfoClickListener(this));
		q3.setOnClickListener(new DetailClickListener(this));

		// Listeners on each main bar's buttons and change events also receive the page and the
		// other main bar.
		plus1.setOnClickListener(new SeekBarIncrementListener2(this, bar1, layout,
				bar2));
		minus1.setOnClickListener(new SeekBarDecrementListener2(this, bar1, layout,
				bar2));

		bar1.setOnSeekBarChangeListener(new ValueSeekBarListener2(this, layout,
				value1, bar2));

		plus2.setOnClickListener(new SeekBarIncrementAltListener(this, bar2,
				layout, bar1));
		minus2.setOnClickListener(new LockedSeekBarDecrementListener(this, bar2,
				layout, bar1));

		bar2.setOnSeekBarChangeListener(new ValueSeekBarListener(this, layout,
				value2, bar1));

		// The lock icon listener receives the page and both bars; page 2 starts locked in the
		// switch below, and bindData sets the lock from the payload.
		locking.setOnClickListener(new LockToggleListener(this, layout,
				locking, bar2, bar1));

		switchSetting.setOnClickListener(new ExpandToggleListener(this,
				seniorLayout, switchSettingImage));

		// The senior section starts collapsed with the down arrow; bindData expands it when the
		// payload already carries senior values.
		switchSettingImage.setBackgroundResource(R.drawable.floatingsetting__icon_down);
		seniorLayout.setVisibility(View.GONE);

		final Button senior_minus_1 = (Button) layout
				.findViewById(ResourceIds.btn_senior_minus_1);
		final SeekBar senior_bar_1 = (SeekBar) layout
				.findViewById(ResourceIds.senior_seekbar_1);
		final Button senior_plus_1 = (Button) layout
				.findViewById(ResourceIds.btn_senior_plus_1);
		final TextView senior_value_1 = (TextView) layout
				.findViewById(ResourceIds.senior_value_1);

		senior_minus_1.setOnClickListener(new SeekBarDecrementListener(this, //
				senior_bar_1));
		senior_plus_1.setOnClickListener(new SeekBarIncrementListener(this, //
				senior_bar_1));
		senior_bar_1.setOnSeekBarChangeListener(new SeekBarLabelListener(this, //
				senior_value_1));

		final Button senior_minus_2 = (Button) layout
				.findViewById(ResourceIds.btn_senior_minus_2);
		final SeekBar senior_bar_2 = (SeekBar) layout
				.findViewById(ResourceIds.senior_seekbar_2);
		final Button senior_plus_2 = (Button) layout
				.findViewById(ResourceIds.btn_senior_plus_2);
		final TextView senior_value_2 = (TextView) layout
				.findViewById(ResourceIds.senior_value_2);

		senior_minus_2.setOnClickListener(new SecondSeekBarDecrementListener(this,
				senior_bar_2));
		senior_plus_2.setOnClickListener(new SecondSeekBarIncrementListener(this,
				senior_bar_2));
		senior_bar_2.setOnSeekBarChangeListener(new SeekBarLabelListenerAlt(this,
				senior_value_2));

		final Button senior_minus_3 = (Button) layout
				.findViewById(ResourceIds.btn_senior_minus_3);
		final SeekBar senior_bar_3 = (SeekBar) layout
				.findViewById(ResourceIds.senior_seekbar_3);
		final Button senior_plus_3 = (Button) layout
				.findViewById(ResourceIds.btn_senior_plus_3);
		final TextView senior_value_3 = (TextView) layout
				.findViewById(ResourceIds.senior_value_3);

		senior_minus_3.setOnClickListener(new ThirdSeekBarDecrementListener(this,
				senior_bar_3));
		senior_plus_3.setOnClickListener(new ThirdSeekBarIncrementListener(this,
				senior_bar_3));
		senior_bar_3.setOnSeekBarChangeListener(new IntSeekBarListener(this,
				senior_value_3));

		final TextView key_value_1 = (TextView) layout
				.findViewById(ResourceIds.key_value_1);
		final TextView key_value_2 = (TextView) layout
				.findViewById(ResourceIds.key_value_2);
		final TextView key_value_3 = (TextView) layout
				.findViewById(ResourceIds.key_value_3);
		final TextView key_button_1 = (TextView) layout
				.findViewById(ResourceIds.key_button_1);
		final TextView key_button_2 = (TextView) layout
				.findViewById(ResourceIds.key_button_2);
		final TextView key_button_3 = (TextView) layout
				.findViewById(ResourceIds.key_button_3);

		key_button_1.setOnClickListener(new ToggleItemOneListener(this, key_value_1, //
				key_button_1));
		key_button_2.setOnClickListener(new ToggleItemTwoListener(this, key_value_2, //
				key_button_2));
		key_button_3.setOnClickListener(new ToggleItemThreeListener(this, key_value_3, //
				key_button_3));

		// All three key slots start empty, with the value icon hidden and the button showing its
		// unbound text. sendResult treats a visible key_value icon as a bound slot, so this reset
		// also drops slots from the next result.
		key_value_1.setVisibility(View.GONE);
		key_button_1.setText(AppConfig.appContext
				.getString(StringResourceIds.str_lib_text_319));
		key_value_2.setVisibility(View.GONE);
		key_button_2.setText(AppConfig.appContext
				.getString(StringResourceIds.str_lib_text_319));
		key_value_3.setVisibility(View.GONE);
		key_button_3.setText(AppConfig.appContext
				.getString(StringResourceIds.str_lib_text_319));

		// Default ranges per page; page 3 has no case, so its bars keep what the layout resource
		// gives them.
		switch (Integer.valueOf(layout.getId())) {
		case 1:

			// Page 1 radius bar: progress 0 to 126 is shown as 1 to 127, starting at 63, which
			// reads 64.
			bar1.setMax(126);
			bar1.setProgress(63);
			layout.setUnit_1(1.0f);

			// Page 1 second bar spans 0 to 6 steps; sendResult multiplies the page's second value
			// by 5 for startDelay.
			bar2.setMax(6);
			bar2.setProgress(1);
			layout.setUnit_2(1.0f);

			// Link-key radius bars are shown as progress + 1, so 63 reads 64, and sendResult
			// parses that label back as the radius.
			senior_bar_1.setMax(126);
			senior_bar_1.setProgress(63);
			senior_value_1.setText(
					String.valueOf(senior_bar_1.getProgress() + 1));

			senior_bar_2.setMax(126);
			senior_bar_2.setProgress(63);
			senior_value_2.setText(
					String.valueOf(senior_bar_2.getProgress() + 1));

			// The ban bar runs 0 to 127; bindData sets its progress straight from the payload's
			// ban.
			senior_bar_3.setMax(127);
			senior_bar_3.setProgress(63);
			senior_value_3.setText(
					String.valueOf(senior_bar_3.getProgress() + 1));

			break;

		case 2:
			// Page 2 bars for X and Y are also shown as progress + 1 with a unit of 1.
			bar1.setMax(126);
			bar1.setProgress(63);
			layout.setUnit_1(1.0f);

			bar2.setMax(126);
			bar2.setProgress(63);
			layout.setUnit_2(1.0f);
			layout.setLocking(true);

			// Link-key strength as a percentage: progress 0 to 190 reads 10% to 200%, defaulting
			// to 90, which reads 100%.
			senior_bar_1.setMax(190);
			senior_bar_1.setProgress(90);
			senior_value_1.setText(
					String.valueOf(senior_bar_1.getProgress() + 10) + "%");

			senior_bar_2.setMax(190);
			senior_bar_2.setProgress(90);
			senior_value_2.setText(
					String.valueOf(senior_bar_2.getProgress() + 10) + "%");

			break;
		// The page 4 bar starts at 49, which the label below shows as 50.
		case 4:
			bar1.setMax(126);
			bar1.setProgress(49);
			layout.setUnit_1(1.0f);
			break;
		}

		// refresh label texts

		if (layout.getUnit_1() == 1.0f) {
			// With a unit of exactly 1 the label is the integer progress + 1; any other unit gives
			// a two-decimal product, e.g. progress 9 with unit 0.5 shows 5.00.
			value1.setText(String.valueOf(
					(bar1.getProgress() + 1) * (int) layout.getUnit_1()));
		} else {
			value1.setText(new DecimalFormat("##0.00").format(
					(bar1.getProgress() + 1) * (layout.getUnit_1())));
		}

		// The second label depends on the current mode, not on the page: in mode 0 it shows raw
		// progress, so page 1's delay bar reads 0 to 6, otherwise progress + 1. bindData resets
		// pages before it changes mode, so the text reflects the mode at that moment.
		if (mode == 0) {
			if (layout.getUnit_2() == 1.0f) {
				value2.setText(String.valueOf(bar2.getProgress()));
			} else {
				value2.setText(new DecimalFormat("##0.00").format(
						bar2.getProgress() * layout.getUnit_2()));
			}
		} else {
			if (layout.getUnit_2() == 1.0f) {
				value2.setText(String.valueOf(bar2.getProgress() + 1));
			} else {
				value2.setText(new DecimalFormat("##0.00").format(
						(bar2.getProgress() + 1) * layout.getUnit_2()));
			}
		}
	}

	/**
	 * Switches the content area to page aIndex (1 to 4): hides the page shown before, inflates the
	 * requested one on first use and remembers it as currentLayout.
	 */
	final void showLayout(int aIndex) {
		if (currentLayout != null) {
			currentLayout.setVisibility(View.GONE);
		}

		if (layoutMap.get(aIndex) == null) {
			createLayout(aIndex);
		}

		((ExpandRelativeLayout) layoutMap.get(aIndex)).setVisibility(View.VISIBLE);
		currentLayout = (View) layoutMap.get(aIndex);
	}

	/**
	 * Copies the four mode names into the adapter's list and notifies it; it must run after
	 * initViews has created the adapter.
	 */
	private void populateItems() {
		for (int i = 0; i < names.length; i++) {
			items.add(names[i]);
		}
		adapter.notifyDataSetChanged();

		// For peripheral type 2 only, a HideViewRunnable is posted to the list, so it runs on the
		// UI thread after the current work.
		if (AppSettings.peripheralType == 2) {
			listView.post(new HideViewRunnable(this));
		}
	}

	/**
	 * Inflates the root view, looks up and wires the fixed controls, binds the list to items and
	 * adds the root as a full-screen overlay window. Because addView happens here, the panel is on
	 * screen as soon as the constructor finishes.
	 */
	private void initViews() {
		rootView = (TVRelativeLayout) View.inflate(context, //
				R.layout.service_floating_setting_joystick, //
				null);

		listLayout = rootView.findViewById(ResourceIds.layout_listview);
		waitClickLayout = rootView.findViewById(ResourceIds.layout_wait_click);
		waitClickLayout.setOnClickListener(new HidePanelListener(this));

		titleView = (TextView) rootView.findViewById(ResourceIds.tv_title);
		cancelView = (TextView) rootView.findViewById(ResourceIds.tv_cancel);
		okView = (TextView) rootView.findViewById(ResourceIds.tv_ok);

		cancelView.setOnClickListener(this);
		okView.setOnClickListener(this);

		questionLayout = rootView.findViewById(ResourceIds.layout_question);
		questionDesc = ((TextView) rootView.findViewById(ResourceIds.question_desc));
		questionCloseButton = ((Button) rootView.findViewById(ResourceIds.layout_question_close));
		questionCloseButton.setOnClickListener(this);

		contentLayout = (TVRelativeLayout) rootView.findViewById(
				ResourceIds.layout_relativeLayout);
		listView = (ListView) rootView.findViewById(ResourceIds.listview_1);
		adapter = new ItemListAdapter(context, listView, items, 2);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemSelectListener(this));

		// "window" is the value of Context.WINDOW_SERVICE.
		windowManager = (WindowManager) context.getSystemService("window");
		LayoutParams params = new LayoutParams();
		String brand = Build.MANUFACTURER.toLowerCase();
		// On API 19 to 24, for manufacturers whose lower-cased name does not contain the checked
		// string, a toast-type full-screen window is used. Otherwise a phone-type window is used,
		// switched to the system-error type with full-screen flags when AppHelper's device check
		// passes.
		if (!brand.contains("xiaomi")
				&& (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 25)) {
			params.type = LayoutParams.TYPE_TOAST;
			params.flags |= LayoutParams.FLAG_FULLSCREEN;
			params.flags |= LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		} else {
			params.type = LayoutParams.TYPE_PHONE;
			if (AppHelper.isVivoX21OrY85()) {
				params.type = LayoutParams.TYPE_SYSTEM_ERROR;
				params.flags |= LayoutParams.FLAG_FULLSCREEN;
				params.flags |= LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			}
		}

		// Not focusable means the window takes no key focus; not touch-modal means touches outside
		// its bounds pass to the windows behind it.
		params.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
		params.flags |= LayoutParams.FLAG_NOT_TOUCH_MODAL;

		params.gravity = Gravity.CENTER; // 窗口位置
		// -1 is MATCH_PARENT, so the overlay spans the whole screen.
		params.width = -1;
		params.height = -1;
		params.format = PixelFormat.TRANSPARENT;
		windowManager.addView(rootView, params);
	}

	/**
	 * Cancel hides the panel and posts message 111 without touching settingData. OK first writes
	 * and posts the result, then hides. The close button only hides the question overlay.
	 */
	@Override
	public void onClick(View aView) {
		if (aView == cancelView) {
			hide();
			handler.sendEmptyMessage(111);
		} else if (aView == okView) {
			// sendResult runs before hide, so the payload message is queued before hide ends the
			// UART mode.
			sendResult();
			hide();
		} else if (aView == questionCloseButton) {
			questionLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Writes the controls of the current mode's page into settingData and sets its type code. It
	 * then posts the payload to the handler as message 102, with the payload as obj. The page for
	 * mode + 1 must exist in layoutMap, and any slot whose key icon is visible must have an entry
	 * in keyBindings.
	 */
	private void sendResult() {
		switch (mode) {
		case 0:
			settingData.type = 1;

			settingData.radius = ((ExpandRelativeLayout) layoutMap.get(1))
					.getValue_1();
			// The stored delay is the second value times 5, the inverse of bindData's division by
			// 5: 3 gives 15.
			settingData.startDelay = ((ExpandRelativeLayout) layoutMap.get(1))
					.getValue_2() * 5;
			// ban comes from seniorProgress, not from reading the ban bar here.
			settingData.ban = seniorProgress;

			// linkKeys is rebuilt from the shown slots in order (slot 1, then slot 2), so an empty
			// slot 1 moves slot 2 to index 0.
			settingData.linkKeys.clear();

			// The link radius is parsed from the slot's label, which shows progress + 1, e.g. "64"
			// gives 64.
			if (((TextView) ((ExpandRelativeLayout) layoutMap.get(Integer.valueOf(1)))
					.findViewById(ResourceIds.key_value_1)).getVisibility() == View.VISIBLE) {
				((LinkKey) keyBindings.get(1)).radius = Integer.parseInt(
						((TextView) ((ExpandRelativeLayout) layoutMap.get(Integer.valueOf(1)))
								.findViewById(ResourceIds.senior_value_1))
										.getText().toString());
				settingData.linkKeys.add((LinkKey) keyBindings.get(Integer.valueOf(1)));
			}

			if (((TextView) ((ExpandRelativeLayout) layoutMap.get(Integer.valueOf(1)))
					.findViewById(ResourceIds.key_value_2)).getVisibility() == View.VISIBLE) {
				((LinkKey) keyBindings.get(2)).radius = Integer.parseInt(
						((TextView) ((ExpandRelativeLayout) layoutMap.get(Integer.valueOf(1)))
								.findViewById(ResourceIds.senior_value_2))
										.getText().toString());
				settingData.linkKeys.add((LinkKey) keyBindings.get(Integer.valueOf(2)));
			}
			break;
		case 1:
			// Mode 1 writes X and Y from page 2's two main values.
			settingData.type = 4;

			settingData.sentyX = ((ExpandRelativeLayout) layoutMap.get(2))
					.getValue_1();
			settingData.sentyY = ((ExpandRelativeLayout) layoutMap.get(2))
					.getValue_2();

			settingData.linkKeys.clear();

			if (((TextView) ((ExpandRelativeLayout) layoutMap.get(Integer.valueOf(2)))
					.findViewById(ResourceIds.key_value_1)).getVisibility() == View.VISIBLE) {

				// The label is a percentage of 63 with the % sign removed: 100% gives 63, and 50%
				// gives 31.5, truncated to 31.
				int percent = Integer.parseInt(
						((TextView) ((ExpandRelativeLayout) layoutMap.get(Integer.valueOf(2)))
								.findViewById(ResourceIds.senior_value_1))
										.getText().toString()
										.replace("%", ""));

				((LinkKey) keyBindings.get(1)).radius = (int) ((float) percent / (float) 100
						* (float) 63);
				settingData.linkKeys.add((LinkKey) keyBindings.get(Integer.valueOf(1)));
			}

			if (((TextView) ((ExpandRelativeLayout) layoutMap.get(Integer.valueOf(2)))
					.findViewById(ResourceIds.key_value_2)).getVisibility() == View.VISIBLE) {
				int percent = Integer.parseInt(
						((TextView) ((ExpandRelativeLayout) layoutMap.get(Integer.valueOf(2)))
								.findViewById(ResourceIds.senior_value_2))
										.getText().toString()
										.replace("%", ""));
				((LinkKey) keyBindings.get(2)).radius = (int) ((float) percent / (float) 100
						* (float) 63);
				settingData.linkKeys.add((LinkKey) keyBindings.get(Integer.valueOf(2)));
			}
			break;

		// Mode 2 sets only the type; page 3 carries no values.
		case 2:
			settingData.type = 2;
			break;

		// Mode 3 writes only the radius, taken from page 4's first value.
		case 3:
			settingData.type = 6;
			settingData.radius = ((ExpandRelativeLayout) layoutMap.get(4))
					.getValue_1();
			break;
		}
		Message msg = new Message();
		msg.what = 102;
		msg.obj = settingData;
		handler.sendMessage(msg);
	}

	/**
	 * Brings a hidden panel back: it re-registers this panel as the data callback, starts UART
	 * mode and shows the root view. After dismiss the root is null, so only the first two steps
	 * happen.
	 */
	public void show() {
		((FloatingWindow) context).setDataCallback(this);
		AppHelper.sendUartModeStart();
		if (rootView != null) {
			rootView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets every existing page, adopts aData as settingData and sets the title from its key
	 * name. Unless aFlag is true, it then loads the payload into the page matching its type and
	 * sets mode. Finally it posts a PerformItemClickRunnable with the mode. With aFlag true the
	 * pages stay at their defaults and mode keeps its previous value.
	 */
	public void bindData(ConfigPayload aData, boolean aFlag) {
		int i;
		// setupLayout is called with each page's id, which equals its key in layoutMap.
		for (i = 0; i < expandLayouts.size(); i++) {
			setupLayout(((ExpandRelativeLayout) expandLayouts.get(i)).getId());
		}

		settingData = aData;
		titleView
				.setText(KeyCodeUtil.getKeyName(settingData.keyCode)
						+ AppConfig.appContext
								.getString(StringResourceIds.str_lib_text_322));

		if (!aFlag) {
			switch (settingData.type) {
			// Type 1 maps to mode 0 and page 1. Bars hold value - 1, e.g. radius 64 gives progress
			// 63. startDelay is divided by 5 with the remainder dropped, so 17 gives progress 3.
			case 0x01:
				mode = 0;
				if (layoutMap.get(1) == null) {
					createLayout(1);
				}

				((SeekBar) ((ExpandRelativeLayout) layoutMap.get(1)).findViewById(
						ResourceIds.seekbar_1)).setProgress(settingData.radius - 1);
				((SeekBar) ((ExpandRelativeLayout) layoutMap.get(1)).findViewById(
						ResourceIds.seekbar_2)).setProgress(settingData.startDelay / 5);
				((SeekBar) ((ExpandRelativeLayout) layoutMap.get(1)).findViewById(
						ResourceIds.senior_seekbar_3)).setProgress(
								settingData.ban);
				// Kept separately because sendResult writes ban from this field.
				seniorProgress = settingData.ban;

				// A shield key fills slot 3 with its icon and the bound text.
				if (settingData.shieldKey != null) {
					((TextView) ((ExpandRelativeLayout) layoutMap.get(1)).findViewById(
							ResourceIds.key_value_3)).setVisibility(View.VISIBLE);
					((TextView) ((ExpandRelativeLayout) layoutMap.get(1)).findViewById(
							ResourceIds.key_value_3)).setBackgroundResource(
									KeyCodeUtil.getIcon(settingData.shieldKey.keyCode));
					((TextView) ((ExpandRelativeLayout) layoutMap.get(1)).findViewById(
							ResourceIds.key_button_3)).setText(
									AppConfig.appContext
											.getString(StringResourceIds.str_lib_text_315));
				}

				// Only the first two link keys get slots 1 and 2 and entries in keyBindings;
				// sendResult rebuilds linkKeys from those two slots alone.
				if (settingData.linkKeys.size() > 0) {
					((TextView) ((ExpandRelativeLayout) layoutMap.get(1)).findViewById(
							ResourceIds.key_value_1)).setVisibility(View.VISIBLE);
					((TextView) ((ExpandRelativeLayout) layoutMap.get(1)).findViewById(
							ResourceIds.key_value_1)).setBackgroundResource(
									KeyCodeUtil.getIcon(((LinkKey) settingData.linkKeys
											.get(0)).keyCode));
					((TextView) ((ExpandRelativeLayout) layoutMap.get(1)).findViewById(
							ResourceIds.key_button_1)).setText(
									AppConfig.appContext
											.getString(StringResourceIds.str_lib_text_315));
					((SeekBar) ((ExpandRelativeLayout) layoutMap.get(1)).findViewById(
							ResourceIds.senior_seekbar_1)).setProgress(
									((LinkKey) settingData.linkKeys.get(0)).radius - 1);

					keyBindings.put(1, (LinkKey) settingData.linkKeys.get(0));
				}

				if (settingData.linkKeys.size() > 1) {
					((TextView) ((ExpandRelativeLayout) layoutMap.get(1)).findViewById(
							ResourceIds.key_value_2)).setVisibility(View.VISIBLE);
					((TextView) ((ExpandRelativeLayout) layoutMap.get(1)).findViewById(
							ResourceIds.key_value_2)).setBackgroundResource(
									KeyCodeUtil.getIcon(((LinkKey) settingData.linkKeys
											.get(1)).keyCode));
					((TextView) ((ExpandRelativeLayout) layoutMap.get(1)).findViewById(
							ResourceIds.key_button_2)).setText(
									AppConfig.appContext
											.getString(StringResourceIds.str_lib_text_315));
					((SeekBar) ((ExpandRelativeLayout) layoutMap.get(1)).findViewById(
							ResourceIds.senior_seekbar_2)).setProgress(
									((LinkKey) settingData.linkKeys.get(1)).radius - 1);

					keyBindings.put(2, (LinkKey) settingData.linkKeys.get(1));
				}

				// The senior section is expanded if any of its values is set: a link key, a shield
				// key or a ban above 0.
				if (settingData.linkKeys.size() > 0 || settingData.shieldKey != null
						|| settingData.ban > 0) {
					((ImageView) ((ExpandRelativeLayout) layoutMap.get(1)).findViewById(
							ResourceIds.switch_setting_image)).setBackgroundResource(
									R.drawable.floatingsetting__icon_up);
					((ExpandRelativeLayout) layoutMap.get(1)).findViewById(
							ResourceIds.layout_senior_setting)
							.setVisibility(View.VISIBLE);
				}

				break;

			// Type 4 maps to mode 1 and page 2; equal X and Y values turn the lock on and show the
			// locked icon.
			case 0x04:
				mode = 1;
				if (layoutMap.get(2) == null) {
					createLayout(2);
				}

				if (settingData.sentyX == settingData.sentyY) {
					((ExpandRelativeLayout) layoutMap.get(2)).setLocking(true);
					((ImageView) ((ExpandRelativeLayout) layoutMap.get(2)).findViewById(
							ResourceIds.iv_locking)).setBackgroundResource(
									R.drawable.floatingsetting_locking);
				} else {
					((ExpandRelativeLayout) layoutMap.get(2)).setLocking(false);
					((ImageView) ((ExpandRelativeLayout) layoutMap.get(2)).findViewById(
							ResourceIds.iv_locking)).setBackgroundResource(
									R.drawable.floatingsetting_notlocking);
				}

				((SeekBar) ((ExpandRelativeLayout) layoutMap.get(2)).findViewById(
						ResourceIds.seekbar_1)).setProgress(settingData.sentyX - 1);
				((SeekBar) ((ExpandRelativeLayout) layoutMap.get(2)).findViewById(
						ResourceIds.seekbar_2)).setProgress(settingData.sentyY - 1);

				// The link radius becomes a percentage of 63, minus the 10% offset: radius 63
				// gives 100, so progress 90, shown as 100%.
				if (settingData.linkKeys.size() > 0) {
					((TextView) ((ExpandRelativeLayout) layoutMap.get(2)).findViewById(
							ResourceIds.key_value_1)).setVisibility(View.VISIBLE);
					((TextView) ((ExpandRelativeLayout) layoutMap.get(2)).findViewById(
							ResourceIds.key_value_1)).setBackgroundResource(
									KeyCodeUtil.getIcon(((LinkKey) settingData.linkKeys
											.get(0)).keyCode));
					((TextView) ((ExpandRelativeLayout) layoutMap.get(2)).findViewById(
							ResourceIds.key_button_1)).setText(
									AppConfig.appContext
											.getString(StringResourceIds.str_lib_text_315));

					((SeekBar) ((ExpandRelativeLayout) layoutMap.get(2)).findViewById(
							ResourceIds.senior_seekbar_1)).setProgress(
									(int) ((float) ((LinkKey) settingData.linkKeys
											.get(0)).radius / (float) 63 * (float) 100) - 10);

					keyBindings.put(1, (LinkKey) settingData.linkKeys.get(0));
				}

				if (settingData.linkKeys.size() > 1) {
					((TextView) ((ExpandRelativeLayout) layoutMap.get(2)).findViewById(
							ResourceIds.key_value_2)).setVisibility(View.VISIBLE);
					((TextView) ((ExpandRelativeLayout) layoutMap.get(2)).findViewById(
							ResourceIds.key_value_2)).setBackgroundResource(
									KeyCodeUtil.getIcon(((LinkKey) settingData.linkKeys
											.get(1)).keyCode));
					((TextView) ((ExpandRelativeLayout) layoutMap.get(2)).findViewById(
							ResourceIds.key_button_2)).setText(
									AppConfig.appContext
											.getString(StringResourceIds.str_lib_text_315));

					((SeekBar) ((ExpandRelativeLayout) layoutMap.get(2)).findViewById(
							ResourceIds.senior_seekbar_2)).setProgress(
									(int) ((float) ((LinkKey) settingData.linkKeys
											.get(1)).radius / (float) 63 * (float) 100) - 10);

					keyBindings.put(2, (LinkKey) settingData.linkKeys.get(1));
				}

				// Page 2 expands its senior section only when link keys exist.
				if (settingData.linkKeys.size() > 0) {
					((ImageView) ((ExpandRelativeLayout) layoutMap.get(2)).findViewById(
							ResourceIds.switch_setting_image)).setBackgroundResource(
									R.drawable.floatingsetting__icon_up);
					((ExpandRelativeLayout) layoutMap.get(2)).findViewById(
							ResourceIds.layout_senior_setting)
							.setVisibility(View.VISIBLE);
				}

				break;

			// Type 2 maps to mode 2 and page 3, which has nothing to load.
			case 0x02:
				mode = 2;
				if (layoutMap.get(3) == null) {
					createLayout(3);
				}
				break;

			// Type 6 maps to mode 3 and page 4, whose bar holds radius - 1.
			case 0x06:
				mode = 3;
				if (layoutMap.get(4) == null) {
					createLayout(4);
				}

				((SeekBar) ((ExpandRelativeLayout) layoutMap.get(4)).findViewById(
						ResourceIds.seekbar_1)).setProgress(settingData.radius - 1);
				break;
			}
		}

		// The mode is captured in a final local for the runnable posted to the list, which runs on
		// the UI thread after the current work.
		final int currentMode = mode;
		listView.post(new PerformItemClickRunnable(this, currentMode));
	}

	/**
	 * Receives byte arrays through the FloatingWindow data callback. Only while waitingKey is
	 * true, it decodes bytes 4, 5, 8 and 9 into keycodes according to AppSettings.peripheralType,
	 * assigns the first keycode to waitingSlot and ends the wait. A packet yielding no keycode
	 * leaves the wait active. The array must hold at least 10 bytes.
	 */
	@Override
	public void onDataReceived(byte[] aData) {
		// 按键监听状态
		if (waitingKey) {
			List keycodes = new ArrayList();
			// Masking with 0xFF turns the signed bytes into 0 to 255.
			int keys0 = aData[4] & 0xFF;
			int keys1 = aData[5] & 0xFF;
			int keys2 = aData[8] & 0xFF;
			int keys3 = aData[9] & 0xFF;

			// Types 0 and 2 read the bytes as bit fields: byte 4 bits give codes 0 to 7, byte 5
			// bits give 8 to 15, three bits of byte 8 give 18 to 20, and the low six bits of byte
			// 9 give 37 to 42.
			if (AppSettings.peripheralType == 0 || AppSettings.peripheralType == 2) {
				if ((keys0 & 1) != 0)
					keycodes.add(0);
				if ((keys0 & 2) != 0)
					keycodes.add(1);
				if ((keys0 & 4) != 0)
					keycodes.add(2);
				if ((keys0 & 8) != 0)
					keycodes.add(3);
				if ((keys0 & 0x10) != 0)
					keycodes.add(4);
				if ((keys0 & 0x20) != 0)
					keycodes.add(5);
				// List order follows these checks rather than code values: codes 7 and 8 are added
				// before code 6, so with byte 4 at 0xC0 the list is [7, 6] and 7 is the one used.
				if ((keys0 & 0x80) != 0)
					keycodes.add(7);

				if ((keys1 & 1) != 0)
					keycodes.add(8);
				if ((keys0 & 0x40) != 0)
					keycodes.add(6);
				if ((keys1 & 2) != 0)
					keycodes.add(9);
				if ((keys1 & 4) != 0)
					keycodes.add(10);
				if ((keys1 & 8) != 0)
					keycodes.add(11);
				if ((keys1 & 0x10) != 0)
					keycodes.add(12);
				if ((keys1 & 0x20) != 0)
					keycodes.add(13);
				if ((keys1 & 0x40) != 0)
					keycodes.add(14);
				if ((keys1 & 0x80) != 0)
					keycodes.add(15);

				// Byte 8 is checked as 0x10, then 0x08, then 0x01, giving 18, 19 and 20.
				if ((keys2 & 0x10) != 0)
					keycodes.add(18);
				if ((keys2 & 8) != 0)
					keycodes.add(19);
				if ((keys2 & 1) != 0)
					keycodes.add(20);

				if ((keys3 & 1) != 0)
					keycodes.add(37);
				if ((keys3 & 2) != 0)
					keycodes.add(38);
				if ((keys3 & 4) != 0)
					keycodes.add(39);
				if ((keys3 & 8) != 0)
					keycodes.add(40);
				if ((keys3 & 0x10) != 0)
					keycodes.add(41);
				if ((keys3 & 0x20) != 0)
					keycodes.add(42);
			} else if (AppSettings.peripheralType == 1) {
				// 无按键按下时忽略
				if (keys1 == 0 && keys2 == 0
						&& keys3 == Integer.parseInt("80", 16)) {
					return;
				}
				// For type 1, a nonzero byte 5 is itself the keycode.
				if (keys1 != 0) {
					keycodes.add(keys1);
				}
				// Byte 8 is matched as a whole value, not as bits, so 0x03 adds no code. Each code
				// accepts two values, e.g. 0x01 or 0x10 gives 109.
				if (keys2 == Integer.parseInt("01", 16) || keys2 == Integer.parseInt("10", 16)) {
					keycodes.add(109);
				}
				if (keys2 == Integer.parseInt("02", 16) || keys2 == Integer.parseInt("20", 16)) {
					keycodes.add(108);
				}
				if (keys2 == Integer.parseInt("04", 16) || keys2 == Integer.parseInt("40", 16)) {
					keycodes.add(111);
				}
				if (keys2 == Integer.parseInt("08", 16) || keys2 == Integer.parseInt("80", 16)) {
					keycodes.add(110);
				}

				// Byte 9 values 0x81, 0x82, 0x84, 0x90, 0x88, 0xA0 and 0xC0 give 100 to 106 in
				// that order; 0x80 alone gives none.
				if (keys3 == Integer.parseInt("81", 16)) {
					keycodes.add(100);
				}
				if (keys3 == Integer.parseInt("82", 16)) {
					keycodes.add(101);
				}
				if (keys3 == Integer.parseInt("84", 16)) {
					keycodes.add(102);
				}
				if (keys3 == Integer.parseInt("90", 16)) {
					keycodes.add(103);
				}
				if (keys3 == Integer.parseInt("88", 16)) {
					keycodes.add(104);
				}
				if (keys3 == Integer.parseInt("a0", 16)) {
					keycodes.add(105);
				}
				if (keys3 == Integer.parseInt("c0", 16)) {
					keycodes.add(106);
				}
			}

			// With no keycode the wait stays active for the next packet; peripheral types other
			// than 0, 1 and 2 always end here.
			if (keycodes.size() == 0) {
				return;
			}

			// Only the first captured keycode is used. Slots 1 and 2 go to keyBindings with a
			// default value of 63, and slot 3 replaces settingData.shieldKey.
			switch (waitingSlot) {
			// Slot views are updated on layoutMap.get(mode + 1), the page for the current mode.
			case 1:
				LinkKey linkKey1 = new LinkKey();
				linkKey1.keyCode = (Integer) keycodes.get(0);
				linkKey1.key = KeyCodeUtil.getKeyName((int) (Integer)
						keycodes.get(0));
				// The new link key starts at radius 63; sendResult replaces it from the slot's
				// label when OK is pressed.
				linkKey1.radius = 63;
				keyBindings.put(1, linkKey1);

				((TextView) ((ExpandRelativeLayout) layoutMap.get(mode + 1)).findViewById(
						ResourceIds.key_value_1)).setVisibility(View.VISIBLE);
				((TextView) ((ExpandRelativeLayout) layoutMap.get(mode + 1)).findViewById(
						ResourceIds.key_value_1)).setBackgroundResource(
								KeyCodeUtil.getIcon((Integer) keycodes.get(0)));
				((TextView) ((ExpandRelativeLayout) layoutMap.get(mode + 1)).findViewById(
						ResourceIds.key_button_1)).setText(
								AppConfig.appContext
										.getString(StringResourceIds.str_lib_text_315));

				break;
			case 2:
				LinkKey linkKey2 = new LinkKey();
				linkKey2.keyCode = (Integer) keycodes.get(0);
				linkKey2.key = KeyCodeUtil.getKeyName((int) (Integer)
						keycodes.get(0));
				linkKey2.radius = 63;
				keyBindings.put(2, linkKey2);

				((TextView) ((ExpandRelativeLayout) layoutMap.get(mode + 1)).findViewById(
						ResourceIds.key_value_2)).setVisibility(View.VISIBLE);
				((TextView) ((ExpandRelativeLayout) layoutMap.get(mode + 1)).findViewById(
						ResourceIds.key_value_2)).setBackgroundResource(
								KeyCodeUtil.getIcon((Integer) keycodes.get(0)));
				((TextView) ((ExpandRelativeLayout) layoutMap.get(mode + 1)).findViewById(
						ResourceIds.key_button_2)).setText(
								AppConfig.appContext
										.getString(StringResourceIds.str_lib_text_315));

				break;
			case 3:
				// Slot 3 replaces the payload's shieldKey directly, so the change is already in
				// settingData before OK.
				settingData.shieldKey = new KeyMapping();
				settingData.shieldKey.keyCode = (Integer) keycodes.get(0);
				settingData.shieldKey.key = KeyCodeUtil.getKeyName((int) (Integer)
						keycodes.get(0));

				((TextView) ((ExpandRelativeLayout) layoutMap.get(mode + 1)).findViewById(
						ResourceIds.key_value_3)).setVisibility(View.VISIBLE);
				((TextView) ((ExpandRelativeLayout) layoutMap.get(mode + 1)).findViewById(
						ResourceIds.key_value_3)).setBackgroundResource(
								KeyCodeUtil.getIcon((Integer) keycodes.get(0)));
				((TextView) ((ExpandRelativeLayout) layoutMap.get(mode + 1)).findViewById(
						ResourceIds.key_button_3)).setText(
								AppConfig.appContext
										.getString(StringResourceIds.str_lib_text_315));

				break;
			}
			// Any waitingSlot value, including one outside 1 to 3, ends the wait here and hides
			// the wait overlay.
			waitingKey = false;
			waitClickLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Ends UART mode and hides the root, but keeps the window attached so show can reuse it.
	 */
	public void hide() {
		AppHelper.sendUartModeEnd();
		if (rootView != null) {
			rootView.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes the window and drops the view and the window manager. The null check makes a second
	 * call skip everything, and makes later show or hide skip the view work.
	 */
	public void dismiss() {
		if (rootView != null) {
			rootView.setVisibility(View.GONE);
			windowManager.removeView(rootView);
			windowManager = null;
			rootView = null;
			AppHelper.sendUartModeEnd();
		}
	}
}
