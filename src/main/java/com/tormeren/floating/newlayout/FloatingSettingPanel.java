/*
 * Shows a full-screen overlay window for editing one ConfigPayload and sends the edited copy to
 * the caller's Handler. The constructor builds the window, then fills it with the settings layout
 * and its seek bars, then loads the given settings, registers this panel as the FloatingWindow's
 * data callback and calls AppHelper.sendUartModeStart. While waitingForKey is true, each incoming
 * report is decoded into key codes and the first code is stored in the slot named by
 * pendingKeySlot. OK copies the controls into settings and posts message 106 with it; cancel posts
 * empty message 107. dismiss removes the window and calls sendUartModeEnd, pairing with the start
 * call.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class FloatingSettingPanel implements View.OnClickListener,
		DataCallback {

	/**
	 * Root view added to the WindowManager; dismiss sets it to null, which is how a second dismiss
	 * call is recognised and skipped.
	 */
	private TVRelativeLayout joystickLayout;
	ExpandRelativeLayout settingLayout;
	/**
	 * Parent inside joystickLayout that receives settingLayout; it is only set by
	 * initFloatingWindow, so that must run first.
	 */
	private TVRelativeLayout containerLayout;
	private Handler handler;
	private WindowManager windowManager;
	/**
	 * Compared by identity in onClick to tell the OK and cancel clicks apart.
	 */
	private TextView cancelText, okText;
	TextView questionText;
	/**
	 * onDataReceived hides waitClickLayout once a key has been stored; a click on it goes to
	 * ClosePanelClickListener.
	 */
	View waitClickLayout, questionLayout;
	/**
	 * Written into settings.ban by submitSettings and loaded from it by applySettings.
	 */
	int seniorValue = 0;
	private Button questionCloseButton;

	/**
	 * Replaced by the object passed to applySettings; that same object is then changed in place
	 * and posted by submitSettings.
	 */
	ConfigPayload settings = new ConfigPayload();

	/**
	 * Gate for onDataReceived: reports are ignored unless this is true, and it is cleared once a
	 * key has been stored.
	 */
	boolean waitingForKey = false;
	/**
	 * Slot 1 or 2 stores into keyBindings, slot 3 into settings.shieldKey; any other value still
	 * ends the wait but stores nothing.
	 */
	int pendingKeySlot = -1;
	/**
	 * Maps slot 1 or 2 to its LinkKey; slot 3 is stored in settings.shieldKey instead.
	 */
	HashMap keyBindings = new HashMap();
	/**
	 * Must be a FloatingWindow, since the constructor casts it to one to register the callback.
	 */
	Context context;

	public FloatingSettingPanel(Context context, Handler handler,
			ConfigPayload settings, boolean resetSeekBars) {
		this.context = context;
		this.handler = handler;
		// Order matters: the window provides containerLayout for the settings layout, and
		// applySettings looks up views inside settingLayout.
		initFloatingWindow();
		initSettingLayout();
		applySettings(settings, resetSeekBars);
		((FloatingWindow) context).setDataCallback(this);
		// Paired with sendUartModeEnd in dismiss.
		AppHelper.sendUartModeStart();
	}

	private void initSettingLayout() {

		settingLayout = (ExpandRelativeLayout) View.inflate(context,
				R.layout.layout_floatingsetting_tool_joystick, null);

		// The locking row is hidden and never shown by this class.
		settingLayout.findViewById(R.id.layout_locking).setVisibility(View.GONE);

		((TextView) settingLayout.findViewById(R.id.tv_1))
				.setText(AppConfig.appContext
						.getString(R.string.str_lib_text_85));
		((TextView) settingLayout.findViewById(R.id.tv_2))
				.setText(AppConfig.appContext
						.getString(R.string.str_lib_text_316));

		((TextView) settingLayout.findViewById(R.id.tip_left_1))
				.setText(AppConfig.appContext
						.getString(R.string.str_lib_text_317));
		((TextView) settingLayout.findViewById(R.id.tip_right_1))
				.setText(AppConfig.appContext
						.getString(R.string.str_lib_text_318));
		((TextView) settingLayout.findViewById(R.id.tip_left_2))
				.setText(AppConfig.appContext
						.getString(R.string.str_lib_text_139));
		((TextView) settingLayout.findViewById(R.id.tip_right_2))
				.setText(AppConfig.appContext
						.getString(R.string.str_lib_text_138));

		// Fails if initFloatingWindow has not run yet, because containerLayout would still be
		// null.
		containerLayout.addView(settingLayout);
		((TextView) settingLayout.findViewById(R.id.desc))
				.setText(this.context.getString(R.string.str_lib_text_221));
		initSeekBars();
	}

	/**
	 * Looks up every control, wires it to its listener and sets the default values; applySettings
	 * calls it again when resetSeekBars is true, which attaches fresh listeners and resets the
	 * values.
	 */
	private void initSeekBars() {
		SeekBar sb1 = (SeekBar) settingLayout.findViewById(R.id.seekbar_1), sb2;
		TextView tv1 = (TextView) settingLayout.findViewById(R.id.value_1), tv2, tv3, tv4, tv5, senioriv1, senioriv2, senioriv3;
		Button btnminus1 = (Button) settingLayout.findViewById(R.id.btn_minus_1), btnplus2, btnplus1 = (Button) settingLayout
				.findViewById(R.id.btn_plus_1), btnminus2, seniorbtnminus1, seniorbtnplus1, seniorbtnminus2, seniorbtnplus2, seniorbtnminus3, seniorbtnplus3;
		sb2 = (SeekBar) settingLayout.findViewById(R.id.seekbar_2);
		tv2 = (TextView) settingLayout.findViewById(R.id.value_2);
		btnminus2 = (Button) settingLayout.findViewById(R.id.btn_minus_2);
		btnplus2 = (Button) settingLayout.findViewById(R.id.btn_plus_2);
		View seniorlayout = settingLayout
				.findViewById(R.id.layout_senior_setting), seniorsetting = settingLayout
				.findViewById(R.id.switch_setting);
		ImageView seniorsettingiv = (ImageView) settingLayout
				.findViewById(R.id.switch_setting_image), questioniv1 = (ImageView) settingLayout
				.findViewById(R.id.question_1), questioniv2 = (ImageView) settingLayout
				.findViewById(R.id.question_2), questioniv3 = (ImageView) settingLayout
				.findViewById(R.id.question_3);

		questioniv1.setOnClickListener(new ShowQuestionListener(this));
		questioniv2.setOnClickListener(new ShowHintClickListener(this));
		questioniv3.setOnClickListener(new ShowHintSecondClickListener(this));

		// The plus and minus buttons of each main bar get listeners that also hold the other main
		// bar.
		btnplus1.setOnClickListener(new LinkedSeekIncrementClickListener(this,
				sb1, sb2));
		btnminus1.setOnClickListener(new LinkedSeekDecrementClickListener(this,
				sb1, sb2));
		sb1.setOnSeekBarChangeListener(new UnitSeekLabelListener(this, tv1));
		btnplus2.setOnClickListener(new LinkedSeekIncrementListener(this,
				sb2, sb1));
		btnminus2.setOnClickListener(new LinkedSeekDecrementListener(this,
				sb2, sb1));
		sb2.setOnSeekBarChangeListener(new ScaledSeekLabelListener(this, tv2));

		seniorsetting.setOnClickListener(new ToggleSeniorListener(this,
				seniorlayout, seniorsettingiv));

		seniorbtnminus1 = (Button) settingLayout
				.findViewById(R.id.btn_senior_minus_1);
		SeekBar seniorsb1 = (SeekBar) settingLayout.findViewById(R.id.senior_seekbar_1);
		seniorbtnplus1 = (Button) settingLayout
				.findViewById(R.id.btn_senior_plus_1);
		TextView seniortv1 = (TextView) settingLayout.findViewById(R.id.senior_value_1);
		// Each advanced bar starts at 63 and its label shows progress plus one, so 63 is shown as
		// "64".
		seniorsb1.setProgress(63);
		seniortv1.setText(String.valueOf(seniorsb1.getProgress() + 1));
		seniorbtnminus1
				.setOnClickListener(new DecreaseProgressListener(this, seniorsb1));
		seniorbtnplus1
				.setOnClickListener(new IncreaseProgressListener(this, seniorsb1));
		seniorsb1.setOnSeekBarChangeListener(new PageIndexLabelListener(this, seniortv1));

		seniorbtnminus2 = (Button) settingLayout
				.findViewById(R.id.btn_senior_minus_2);
		SeekBar seniorsb2 = (SeekBar) settingLayout.findViewById(R.id.senior_seekbar_2);
		seniorbtnplus2 = (Button) settingLayout
				.findViewById(R.id.btn_senior_plus_2);
		TextView seniortv2 = (TextView) settingLayout.findViewById(R.id.senior_value_2);
		seniorsb2.setProgress(63);
		seniortv2.setText(String.valueOf(seniorsb2.getProgress() + 1));
		seniorbtnminus2.setOnClickListener(new PageDecrementClickListener(this,
				seniorsb2));
		seniorbtnplus2.setOnClickListener(new PageIncrementClickListener(this,
				seniorsb2));
		seniorsb2.setOnSeekBarChangeListener(new PageNumberLabelListener(this, seniortv2));

		seniorbtnminus3 = (Button) settingLayout
				.findViewById(R.id.btn_senior_minus_3);
		SeekBar seniorsb3 = (SeekBar) settingLayout.findViewById(R.id.senior_seekbar_3);
		seniorbtnplus3 = (Button) settingLayout
				.findViewById(R.id.btn_senior_plus_3);
		TextView seniortv3 = (TextView) settingLayout.findViewById(R.id.senior_value_3);
		seniorsb3.setProgress(63);
		seniortv3.setText(String.valueOf(seniorsb3.getProgress() + 1));
		seniorbtnminus3.setOnClickListener(new PageSeekDecrementListener(this,
				seniorsb3));
		seniorbtnplus3.setOnClickListener(new PageSeekIncrementListener(this,
				seniorsb3));
		seniorsb3.setOnSeekBarChangeListener(new ValueLabelListener(this, seniortv3));

		tv3 = (TextView) settingLayout.findViewById(R.id.key_value_1);
		tv4 = (TextView) settingLayout.findViewById(R.id.key_value_2);
		tv5 = (TextView) settingLayout.findViewById(R.id.key_value_3);
		senioriv1 = (TextView) settingLayout.findViewById(R.id.key_button_1);
		senioriv2 = (TextView) settingLayout.findViewById(R.id.key_button_2);
		senioriv3 = (TextView) settingLayout.findViewById(R.id.key_button_3);
		// Each key button's listener receives both the button and the icon view for its slot.
		senioriv1.setOnClickListener(new HintToggleClickListener(this, tv3,
				senioriv1));
		senioriv2.setOnClickListener(new HintToggleSecondClickListener(this,
				tv4, senioriv2));
		senioriv3.setOnClickListener(new HintToggleThirdClickListener(this,
				tv5, senioriv3));

		// Slider 1 spans 0 to 126 and shows 1 to 127; slider 2 spans 0 to 6 and shows its progress,
		// as its listener and applySettings do.
		sb1.setMax(126);
		sb1.setProgress(63);
		// With both units at 1 the label code below takes the integer branch.
		settingLayout.setUnit_1(1F);
		sb2.setMax(6);
		sb2.setProgress(1);
		settingLayout.setUnit_2(1F);

		// Example: progress 63 with unit 1 shows "64"; with a unit of 0.5 it would show (63+1)*0.5
		// formatted with two decimals as "32.00".
		if (settingLayout.getUnit_1() == 1f)
			tv1.setText(String.valueOf((sb1.getProgress() + 1)
					* (int) settingLayout.getUnit_1()));
		else
			tv1.setText(new DecimalFormat("##0.00")
					.format((sb1.getProgress() + 1) * settingLayout.getUnit_1()));
		// Unlike slider 1 there is no +1 offset, so progress 1 shows "1".
		if (settingLayout.getUnit_2() == 1f)
			tv2.setText(String.valueOf(sb2.getProgress()
					* (int) settingLayout.getUnit_2()));
		else
			tv2.setText(new DecimalFormat("##0.00")
					.format(sb2.getProgress() * settingLayout.getUnit_2()));
	}

	/**
	 * Inflates the overlay root, wires its wait, cancel, OK and question controls, and adds it to
	 * the WindowManager as a full-screen window.
	 */
	private void initFloatingWindow() {

		joystickLayout = (TVRelativeLayout) View.inflate(context,
				R.layout.service_floating_setting_joystick_wasd, null);

		waitClickLayout = joystickLayout
				.findViewById(R.id.layout_wait_click);

		((TextView) waitClickLayout.findViewById(R.id.wait_click_text))
				.setText(KeyCodeUtil.getWaitClickText());

		waitClickLayout.setOnClickListener(new ClosePanelClickListener(this));

		cancelText = (TextView) joystickLayout.findViewById(R.id.tv_cancel);
		okText = (TextView) joystickLayout.findViewById(R.id.tv_ok);

		// This panel handles cancel, OK and the question close button itself, telling them apart
		// in onClick.
		cancelText.setOnClickListener(this);
		okText.setOnClickListener(this);

		questionLayout = joystickLayout
				.findViewById(R.id.layout_question);
		questionText = (TextView) joystickLayout
				.findViewById(R.id.question_desc);
		questionCloseButton = (Button) joystickLayout
				.findViewById(R.id.layout_question_close);
		questionCloseButton.setOnClickListener(this);

		containerLayout = (TVRelativeLayout) joystickLayout
				.findViewById(R.id.layout_relativeLayout);

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		LayoutParams wmParams = new LayoutParams();

		// window type depends on vendor and platform version
		if (Build.MANUFACTURER.toLowerCase().contains("xiaomi")
				|| Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
				|| Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			// A manufacturer-name match, an SDK below KITKAT, or an SDK of N_MR1 and above selects
			// TYPE_PHONE; an AppHelper model check then switches to TYPE_SYSTEM_ERROR with
			// full-screen flags.
			wmParams.type = LayoutParams.TYPE_PHONE;
			if (AppHelper.isVivoX21OrY85()) {
				wmParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
				wmParams.flags |= LayoutParams.FLAG_FULLSCREEN;
				wmParams.flags |= LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			}
		} else {
			// Reached only for SDK KITKAT up to N on devices that fail the manufacturer match.
			wmParams.type = LayoutParams.TYPE_TOAST;
			wmParams.flags |= LayoutParams.FLAG_FULLSCREEN;
			wmParams.flags |= LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		}

		// The window takes no key focus, and touches outside its bounds pass to the windows behind
		// it.
		wmParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.flags |= LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.gravity = Gravity.CENTER;
		wmParams.width = LayoutParams.MATCH_PARENT;
		wmParams.height = LayoutParams.MATCH_PARENT;
		wmParams.format = PixelFormat.TRANSPARENT;

		// The overlay is visible from here until dismiss removes it.
		windowManager.addView(joystickLayout, wmParams);
	}

	/**
	 * Reads bytes 4, 5, 8 and 9 of the report as unsigned values, so the packet must hold at least
	 * 10 bytes.
	 */
	@Override
	public void onDataReceived(byte[] packet) {

		if (waitingForKey) {
			
			int keypadmsg, keycodemsg, ka, kb;
			keypadmsg = AppHelper.unsignedByteToInt(packet[4]);
			keycodemsg = AppHelper.unsignedByteToInt(packet[5]);
			ka = AppHelper.unsignedByteToInt(packet[8]);
			kb = AppHelper.unsignedByteToInt(packet[9]);

			// The order in which codes are added matters, because only the first entry is stored.
			ArrayList kcs = new ArrayList();

			// decode the pressed buttons of the report into key codes
			if (AppSettings.peripheralType == 0
					|| AppSettings.peripheralType == 2) {

				// Each set bit adds a fixed code; code 6 is checked after code 8, so keypadmsg
				// 0x40 with keycodemsg 0x01 gives [8, 6] and stores 8.
				if ((keypadmsg & 0x01) != 0)
					kcs.add(0);
				if ((keypadmsg & 0x02) != 0)
					kcs.add(1);
				if ((keypadmsg & 0x04) != 0)
					kcs.add(2);
				if ((keypadmsg & 0x08) != 0)
					kcs.add(3);
				if ((keypadmsg & 0x10) != 0)
					kcs.add(4);
				if ((keypadmsg & 0x20) != 0)
					kcs.add(5);
				if ((keypadmsg & 0x80) != 0)
					kcs.add(7);

				if ((keycodemsg & 0x01) != 0)
					kcs.add(8);
				if ((keypadmsg & 0x40) != 0)
					kcs.add(6);
				if ((keycodemsg & 0x2) != 0)
					kcs.add(9);
				if ((keycodemsg & 0x4) != 0)
					kcs.add(10);
				if ((keycodemsg & 0x8) != 0)
					kcs.add(11);
				if ((keycodemsg & 0x10) != 0)
					kcs.add(12);
				if ((keycodemsg & 0x20) != 0)
					kcs.add(13);
				if ((keycodemsg & 0x40) != 0)
					kcs.add(14);
				if ((keycodemsg & 0x80) != 0)
					kcs.add(15);

				// Only bits 0x10, 0x08 and 0x01 of ka are read in this mode.
				if ((ka & 0x10) != 0)
					kcs.add(18);
				if ((ka & 0x8) != 0)
					kcs.add(19);
				if ((ka & 0x01) != 0)
					kcs.add(20);

				if ((kb & 0x1) != 0)
					kcs.add(37);
				if ((kb & 0x2) != 0)
					kcs.add(38);
				if ((kb & 0x4) != 0)
					kcs.add(39);
				if ((kb & 0x8) != 0)
					kcs.add(40);
				if ((kb & 0x10) != 0)
					kcs.add(41);
				if ((kb & 0x20) != 0)
					kcs.add(42);
			} else if (AppSettings.peripheralType == 1) {

				// This exact combination of values is dropped, and waitingForKey stays set.
				if (keycodemsg == 0 && ka == 0 && kb == Integer.parseInt("80", 16))
					return;

				// In this mode keycodemsg is used as a key code directly, not as a bit mask.
				if (keycodemsg != 0)
					kcs.add(keycodemsg);
				// ka is matched against exact values, so a byte with two bits set, such as 0x03,
				// adds nothing.
				if (ka == Integer.parseInt("01", 16) || ka == Integer.parseInt("10", 16))
					kcs.add(109);
				if (ka == Integer.parseInt("02", 16) || ka == Integer.parseInt("20", 16))
					kcs.add(108);
				if (ka == Integer.parseInt("04", 16) || ka == Integer.parseInt("40", 16)) 
					kcs.add(111);
				if (ka == Integer.parseInt("08", 16) || ka == Integer.parseInt("80", 16)) 
					kcs.add(110);
				// kb is also matched exactly; for example 0x83 adds no code.
				if (kb == Integer.parseInt("81", 16))
					kcs.add(100);
				if (kb == Integer.parseInt("82", 16))
					kcs.add(101);
				if (kb == Integer.parseInt("84", 16))
					kcs.add(102);
				if (kb == Integer.parseInt("90", 16))
					kcs.add(103);
				if (kb == Integer.parseInt("88", 16))
					kcs.add(104);
				if (kb == Integer.parseInt("a0", 16))
					kcs.add(105);
				if (kb == Integer.parseInt("c0", 16))
					kcs.add(106);

			}

			// Returning here keeps waitingForKey set, so the next report is tried.
			if (kcs.size() == 0)
				return;

			// Only kcs.get(0) is used, even when several buttons are down at once.
			switch (pendingKeySlot) {
			case 1:
				LinkKey lk1 = new LinkKey();
				lk1.keyCode = (int) kcs.get(0);
				lk1.key = KeyCodeUtil.getKeyName((int) kcs.get(0));
				// Starting radius for a new binding; submitSettings overwrites it with the value
				// from the slot's advanced label.
				lk1.radius = 63;
				keyBindings.put(1, lk1);
				((TextView) settingLayout.findViewById(R.id.key_value_1))
						.setVisibility(View.VISIBLE);
				((TextView) settingLayout.findViewById(R.id.key_value_1))
						.setBackgroundResource(KeyCodeUtil.getIcon((int) kcs.get(0)));
				((TextView) settingLayout.findViewById(R.id.key_button_1))
						.setText(AppConfig.appContext
								.getString(R.string.str_lib_text_315));
				break;
			case 2:
				LinkKey lk2 = new LinkKey();
				lk2.keyCode = (int) kcs.get(0);
				lk2.key = KeyCodeUtil.getKeyName((int) kcs.get(0));
				lk2.radius = 63;
				keyBindings.put(2, lk2);
				((TextView) settingLayout.findViewById(R.id.key_value_2))
						.setVisibility(View.VISIBLE);
				((TextView) settingLayout.findViewById(R.id.key_value_2))
						.setBackgroundResource(KeyCodeUtil.getIcon((int) kcs.get(0)));
				((TextView) settingLayout.findViewById(R.id.key_button_2))
						.setText(AppConfig.appContext
								.getString(R.string.str_lib_text_315));
				break;
			case 3:
				// Slot 3 is written straight into settings and does not go through keyBindings.
				settings.shieldKey = new KeyMapping();
				settings.shieldKey.keyCode = (int) kcs.get(0);
				settings.shieldKey.key = KeyCodeUtil.getKeyName((int) kcs.get(0));
				((TextView) settingLayout.findViewById(R.id.key_value_3))
						.setVisibility(View.VISIBLE);
				((TextView) settingLayout.findViewById(R.id.key_value_3))
						.setBackgroundResource(KeyCodeUtil.getIcon((int) kcs.get(0)));
				((TextView) settingLayout.findViewById(R.id.key_button_3))
						.setText(AppConfig.appContext
								.getString(R.string.str_lib_text_315));
				break;
			default:
				break;
			}
			// Reached for every slot value, including the default case, so an unknown slot still
			// ends the wait.
			waitingForKey = false;
			waitClickLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Copies the controls into settings, rebuilds linkKeys from keyBindings and posts the result
	 * to the handler.
	 */
	private void submitSettings() {

		settings.type = 1;
		settings.radius = settingLayout.getValue_1();
		// Inverse of the /5 in applySettings: a value of 2 becomes a startDelay of 10.
		settings.startDelay = settingLayout.getValue_2() * 5;
		settings.ban = seniorValue;
		// A visible key icon is treated as the sign that slot 1 is bound; its radius is parsed
		// from the label text, so "64" gives 64.
		if (((TextView) settingLayout.findViewById(R.id.key_value_1))
				.getVisibility() == View.VISIBLE)
			((LinkKey) keyBindings.get(1)).radius = Integer
					.parseInt(((TextView) settingLayout
							.findViewById(R.id.senior_value_1)).getText()
							.toString());
		if (((TextView) settingLayout.findViewById(R.id.key_value_2))
				.getVisibility() == View.VISIBLE)
			((LinkKey) keyBindings.get(2)).radius = Integer
					.parseInt(((TextView) settingLayout
							.findViewById(R.id.senior_value_2)).getText()
							.toString());
		// The list is rebuilt in slot order 1 then 2, which applySettings reads back as index 0
		// and index 1.
		settings.linkKeys.clear();
		if (keyBindings.get(1) != null)
			settings.linkKeys.add((LinkKey) keyBindings.get(1));
		if (keyBindings.get(2) != null)
			settings.linkKeys.add((LinkKey) keyBindings.get(2));

		// The message carries the settings object itself, so its receiver sees later changes made
		// to it.
		Message msg = new Message();
		msg.what = 106;
		msg.obj = settings;
		handler.sendMessage(msg);
	}

	/**
	 * The null guard makes repeated calls harmless and keeps sendUartModeEnd to one call per shown
	 * window.
	 */
	public void dismiss() {
		if (joystickLayout != null) {
			joystickLayout.setVisibility(View.GONE);
			windowManager.removeView(joystickLayout);
			windowManager = null;
			joystickLayout = null;
			AppHelper.sendUartModeEnd();
		}
	}

	/**
	 * settings is replaced in both branches; controls are filled only when resetSeekBars is false
	 * and the type is 1, and any other type leaves them unchanged.
	 */
	public void applySettings(final ConfigPayload data, boolean resetSeekBars) {
		settings = data;
		if (!resetSeekBars) {
			switch (settings.type) {
			case 1:
				((SeekBar) settingLayout.findViewById(R.id.seekbar_1))
						.setProgress(settings.radius - 1);
				((SeekBar) settingLayout.findViewById(R.id.seekbar_2))
						.setProgress(settings.startDelay / 5);
				((TextView) settingLayout.findViewById(R.id.value_1))
						.setText(String.valueOf(settings.radius));
				((TextView) settingLayout.findViewById(R.id.value_2))
						.setText(String.valueOf(settings.startDelay / 5));
				((SeekBar) settingLayout.findViewById(R.id.senior_seekbar_3))
						.setProgress(settings.ban);
				seniorValue = settings.ban;
				if (settings.shieldKey != null) {
					((TextView) settingLayout.findViewById(R.id.key_value_3))
							.setVisibility(View.VISIBLE);
					((TextView) settingLayout.findViewById(R.id.key_value_3))
							.setBackgroundResource(KeyCodeUtil
									.getIcon(settings.shieldKey.keyCode));
					((TextView) settingLayout.findViewById(R.id.key_button_3))
							.setText(AppConfig.appContext
									.getString(R.string.str_lib_text_315));
				}
				// linkKeys index 0 fills slot 1 and index 1 fills slot 2, with the bar set to
				// radius minus one.
				if (settings.linkKeys.size() > 0) {
					((TextView) settingLayout.findViewById(R.id.key_value_1))
							.setVisibility(View.VISIBLE);
					((TextView) settingLayout.findViewById(R.id.key_value_1))
							.setBackgroundResource(KeyCodeUtil
									.getIcon(((LinkKey) settings.linkKeys.get(0)).keyCode));
					((TextView) settingLayout.findViewById(R.id.key_button_1))
							.setText(AppConfig.appContext
									.getString(R.string.str_lib_text_315));
					((SeekBar) settingLayout.findViewById(R.id.senior_seekbar_1))
							.setProgress(((LinkKey) settings.linkKeys.get(0)).radius - 1);
					keyBindings.put(1, (LinkKey) settings.linkKeys.get(0));
				}
				if (settings.linkKeys.size() > 1) {
					((TextView) settingLayout.findViewById(R.id.key_value_2))
							.setVisibility(View.VISIBLE);
					((TextView) settingLayout.findViewById(R.id.key_value_2))
							.setBackgroundResource(KeyCodeUtil
									.getIcon(((LinkKey) settings.linkKeys.get(1)).keyCode));
					((TextView) settingLayout.findViewById(R.id.key_button_2))
							.setText(AppConfig.appContext
									.getString(R.string.str_lib_text_315));
					((SeekBar) settingLayout.findViewById(R.id.senior_seekbar_2))
							.setProgress(((LinkKey) settings.linkKeys.get(1)).radius - 1);
					keyBindings.put(2, (LinkKey) settings.linkKeys.get(1));
				}
				// When any advanced value is present, the advanced section is opened and its arrow
				// icon is switched to match.
				if (settings.linkKeys.size() > 0 || settings.shieldKey != null
						|| settings.ban > 0) {
					((ImageView) settingLayout.findViewById(R.id.switch_setting_image))
					.setBackgroundResource(R.drawable.floatingsetting__icon_up);
					settingLayout.findViewById(R.id.layout_senior_setting)
							.setVisibility(View.VISIBLE);
				}
			}
		} else {
			initSeekBars();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == this.cancelText) {
			// Only notifies the handler; the window stays up until dismiss is called.
			handler.sendEmptyMessage(107);
		} else if (v == this.okText) {
			submitSettings();
		} else if (v == this.questionCloseButton) {
			questionLayout.setVisibility(View.GONE);
		}
	}
}
