/*
 * Full-screen overlay panel for editing a MouseSetting: a sensitivity value, up to four keys in
 * each of two grids, and two checkboxes. The constructor builds and attaches the views, fills them
 * from the given setting, registers itself as the FloatingWindow's DataCallback and starts UART
 * mode; dismiss() detaches the panel and ends UART mode. Pressing an add label arms key capture,
 * and the next raw report that reaches onDataReceived is decoded into a key code and added to the
 * chosen grid. OK packs the state into a new MouseSetting sent as message 103; Cancel sends
 * message 108.
 */
package com.tormeren.floating.newlayout;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tormeren.config.KeyCodeUtil;
import com.tormeren.config.KeyMapping;
import com.tormeren.config.MouseSetting;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.floating.DataCallback;
import com.tormeren.floating.FloatingWindow;
import com.tormeren.floating.layout.TVRelativeLayout;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;
import com.game.motionelf.StringResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MouseSettingPanel implements
		View.OnClickListener,
		DataCallback{

	/**
	 * Grid contents, stored as maps with "id" (Integer key code) and "name". list1 backs gridView1
	 * (turn-on keys) and list2 backs gridView2 (hold keys).
	 */
	List list1 = new ArrayList();
	List list2 = new ArrayList();
	private TVRelativeLayout rootLayout;
	private WindowManager windowManager;
	private Context context;
	private Handler handler;
	private MouseSetting mappingData = new MouseSetting();

	private TextView  titleText,cancelText,okText,title1Text,title2Text,title3Text,title4Text;
	TextView add1Text,add2Text,valueText;
	ImageView checkbox1,checkbox2;

	SeekBar seekBar;
	private Button minusButton,plusButton;

	private View turnOnOffLayout,kbmouseLayout;
	
	private GridView gridView1,gridView2;
	ResponseListener adapter1,adapter2;

	/**
	 * Set by an add label and cleared once onDataReceived has added a key. While it is false,
	 * incoming reports are ignored.
	 */
	boolean waitingForInput = false;
	/**
	 * Which list the captured key goes to: 1 for list1, 2 for list2.
	 */
	private int pendingType = -1;
	/**
	 * Sensitivity value written to MouseSetting.senty on OK.
	 */
	int currentValue = 0;
	
	/**
	 * Prompt shown while the panel waits for a key press.
	 */
	View waitClickLayout;
	
	public MouseSettingPanel(Context context, Handler handler, MouseSetting mappingData, int selectflagmouse) {
		this.context = context;
		this.handler = handler;

		// initView must run first, because showMapping writes into the views and adapters it
		// creates.
		initView();
		showMapping(mappingData, selectflagmouse);

		((FloatingWindow)context).setDataCallback(this);

		// Paired with sendUartModeEnd in dismiss().
		AppHelper.sendUartModeStart();
	}

	/**
	 * A null setting keeps the defaults from initView and only applies the checkbox state.
	 */
	private void showMapping(MouseSetting mappingData, int selectflagmouse){
		this.mappingData = mappingData;
		if(this.mappingData != null){

			// The seek bar is zero-based: senty 64 gives progress 63 and shows the text 64.
			seekBar.setProgress(this.mappingData.senty - 1);
			valueText.setText(String.valueOf(this.mappingData.senty));
			currentValue = this.mappingData.senty;

			// Turn-on keys are loaded only for peripheral type 1, which is the only type that
			// shows the turn-on layout.
			if(AppSettings.peripheralType == 1) {
				for (int i = 0; i < this.mappingData.turnOn.size(); ++i) {
					Map map = new HashMap();
					map.put("id", ((KeyMapping) this.mappingData.turnOn.get(i)).keyCode);
					map.put("name", KeyCodeUtil.getKeyName(((KeyMapping) this.mappingData.turnOn.get(i)).keyCode));
					list1.add(map);
					adapter1.notifyDataSetChanged();
				}

				// Shows the add label only while fewer than four keys are present, which matches
				// the limit of four in onClick.
				if(this.mappingData.turnOn.size() < 4){
					add1Text.setVisibility(View.VISIBLE);
				}
			}

			for (int i = 0; i < this.mappingData.hold.size(); ++i) {
				Map map = new HashMap();
				map.put("id", ((KeyMapping) this.mappingData.hold.get(i)).keyCode);
				map.put("name", KeyCodeUtil.getKeyName(((KeyMapping) this.mappingData.hold.get(i)).keyCode));
				list2.add(map);
				adapter2.notifyDataSetChanged();
			}

			if(this.mappingData.hold.size() < 4){
				add2Text.setVisibility(View.VISIBLE);
			}

		}


		// Uses the same bits that submitMapping writes: 1 checks the first box, 2 the second and 3
		// both. 0 or any other value leaves both unchecked.
		switch (selectflagmouse){
			case 0:
				break;
			case 1:
				checkbox1.setTag(true);
				checkbox1.setBackgroundResource(R.drawable.floatingsetting_checkbox_yes);
				break;
			case 2:
				checkbox2.setTag(true);
				checkbox2.setBackgroundResource(R.drawable.floatingsetting_checkbox_yes);
				break;
			case 3:
				checkbox1.setTag(true);
				checkbox1.setBackgroundResource(R.drawable.floatingsetting_checkbox_yes);
				checkbox2.setTag(true);
				checkbox2.setBackgroundResource(R.drawable.floatingsetting_checkbox_yes);
				break;
		}

	}


	private void initView(){

		rootLayout = (TVRelativeLayout) View.inflate(context, R.layout.service_floating_setting_mouse, null);

		checkbox1 = (ImageView) rootLayout.findViewById(ResourceIds.checkbox_1);
		checkbox2 = (ImageView) rootLayout.findViewById(ResourceIds.checkbox_2);
		// Tags start as Boolean false, because the checkbox listeners and submitMapping cast them
		// to Boolean.
		checkbox1.setTag(false);
		checkbox2.setTag(false);
		checkbox1.setOnClickListener(new CheckboxOneListener(this));
		checkbox2.setOnClickListener(new CheckboxTwoListener(this));

		titleText = ((TextView) rootLayout.findViewById(ResourceIds.tv_title));
		title1Text = ((TextView) rootLayout.findViewById(ResourceIds.title_1));
		title2Text = ((TextView) rootLayout.findViewById(ResourceIds.title_2));
		title3Text = ((TextView) rootLayout.findViewById(ResourceIds.title_3));
		title4Text = ((TextView) rootLayout.findViewById(ResourceIds.title_4));
		turnOnOffLayout = rootLayout.findViewById(ResourceIds.layout_turn_on_off);
		kbmouseLayout = rootLayout.findViewById(ResourceIds.layout_kbmouse);
		// Types 0 and 2 hide the turn-on and keyboard-mouse sections and use one set of titles.
		// Type 1 shows both sections with another set.
		if(AppSettings.peripheralType == 0 || AppSettings.peripheralType == 2) {
			turnOnOffLayout.setVisibility(View.GONE);
			kbmouseLayout.setVisibility(View.GONE);
			title1Text.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_365));
			title2Text.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_366));
			title3Text.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_367));
			title4Text.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_368));
		}else if(AppSettings.peripheralType == 1) {
			turnOnOffLayout.setVisibility(View.VISIBLE);
			kbmouseLayout.setVisibility(View.VISIBLE);
			title1Text.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_369));
			title2Text.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_370));
			title3Text.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_371));
			title4Text.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_372));
		}

		waitClickLayout = rootLayout.findViewById(ResourceIds.layout_wait_click);
		((TextView)waitClickLayout.findViewById(ResourceIds.wait_click_text)).setText(KeyCodeUtil.getWaitClickText());
		waitClickLayout.setOnClickListener(new CloseClickListener(this));

		cancelText = ((TextView) rootLayout.findViewById(ResourceIds.tv_cancel));
		okText = ((TextView) rootLayout.findViewById(ResourceIds.tv_ok));
		cancelText.setOnClickListener(this);
		okText.setOnClickListener(this);


		valueText = (TextView) rootLayout.findViewById(ResourceIds.value);
		seekBar = (SeekBar) rootLayout.findViewById(ResourceIds.seekbar);
		// Default progress and value of 63 when no setting is loaded. showMapping replaces them.
		seekBar.setProgress(63);
		currentValue = seekBar.getProgress();
		valueText.setText(String.valueOf(seekBar.getProgress()));
		minusButton = (Button) rootLayout.findViewById(ResourceIds.btn_minus);
		plusButton = (Button) rootLayout.findViewById(ResourceIds.btn_plus);

		plusButton.setOnClickListener(new SeekIncreaseListener(this));
		minusButton.setOnClickListener(new SeekDecreaseListener(this));
		seekBar.setOnSeekBarChangeListener(new SeekBarProgressListener(this));

		add1Text  = (TextView) rootLayout.findViewById(ResourceIds.add_1);
		add2Text  = (TextView) rootLayout.findViewById(ResourceIds.add_2);
		add1Text.setOnClickListener(this);
		add2Text.setOnClickListener(this);

		gridView1 = (GridView) rootLayout.findViewById(ResourceIds.gridview_1);
		gridView2 = (GridView) rootLayout.findViewById(ResourceIds.gridview_2);
		// Each adapter wraps its list directly, so callers must call notifyDataSetChanged after
		// every change to the list.
		adapter1 = new ResponseListener(context, gridView1, list1);
		adapter2 = new ResponseListener(context, gridView2, list2);
		gridView1.setAdapter(adapter1);
		gridView2.setAdapter(adapter2);
		gridView1.setOnItemClickListener(new ListItemRemoveListener(this));
		gridView2.setOnItemClickListener(new SecondListItemRemoveListener(this));


		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		// Uses the same platform split as the icon overlay, but with a phone-type window. Devices
		// matched by the AppHelper check get an error-type window that lays out over the full
		// screen.
		if (Build.MANUFACTURER.toLowerCase().contains("xiaomi") || Build.VERSION.SDK_INT < 19 || Build.VERSION.SDK_INT >= 25) {
			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			if (AppHelper.isVivoX21OrY85()) {
				wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
				wmParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				wmParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			}
		}else {
			wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			wmParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			wmParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		}
		// Both branches end up not focusable and not touch-modal.
		wmParams.flags  |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.gravity = Gravity.CENTER;
		wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.format = PixelFormat.TRANSPARENT;
		windowManager.addView(rootLayout, wmParams);
	}
	
	private void submitMapping() {
		
		MouseSetting data = new MouseSetting();
		// One MouseSetting is built from the current UI state.
		data.senty = currentValue;

		for (int i = 0; i < list1.size(); ++i) {
			KeyMapping key = new KeyMapping();
			key.keyCode = (Integer) ((Map)list1.get(i)).get("id");
			key.key = (String) ((Map)list1.get(i)).get("name");

			data.turnOn.add(key);
		}

		for (int i = 0; i < list1.size(); ++i) {
			KeyMapping key = new KeyMapping();
			key.keyCode = (Integer) ((Map)list1.get(i)).get("id");
			key.key = (String) ((Map)list1.get(i)).get("name");

			data.turnOff.add(key);
		}

		for (int i = 0; i < list2.size(); ++i) {
			KeyMapping key = new KeyMapping();
			key.keyCode = (Integer) ((Map)list2.get(i)).get("id");
			key.key = (String) ((Map)list2.get(i)).get("name");

			data.hold.add(key);
		}
		
		// obj carries the new setting. arg1 holds the checkbox bits, so only the second box
		// checked gives 2, and both give 3.
		Message msg = new Message();
		msg.what = 103;
		msg.obj = data;
		
		// bit 1: first checkbox, bit 2: second checkbox
		int one_onof = 0; int two_onof = 0;
		if((Boolean)checkbox1.getTag())one_onof = 1;
		if((Boolean)checkbox2.getTag())two_onof = 2;

		msg.arg1 = one_onof + two_onof;

		handler.sendMessage(msg);
	}

	/**
	 * Only the first call detaches the panel; later calls find rootLayout null and do nothing.
	 */
	public void dismiss() {
		if (rootLayout != null) {
			rootLayout.setVisibility(View.GONE);
			windowManager.removeView(rootLayout);
			windowManager = null;
			rootLayout = null;
			
			AppHelper.sendUartModeEnd();
		}
	}

	/**
	 * Reads bytes 4, 5, 8 and 9 of the report, so data needs at least 10 bytes whenever capture is
	 * armed.
	 */
	@Override
	public void onDataReceived(byte[] data) {
		Log.e("mydatatest","data:"+AppHelper.bytesToHexString(data));

		if(waitingForInput){
			int k1 = AppHelper.unsignedByteToInt(data[4]);
			int k2 = AppHelper.unsignedByteToInt(data[5]);
			int t1 = AppHelper.unsignedByteToInt(data[8]);
			int t2 = AppHelper.unsignedByteToInt(data[9]);
			// Decode the pressed key codes from the report bytes
			List keyList = new ArrayList();
			// Types 0 and 2 treat k1, k2 and the low bits of t1 and t2 as button bit masks. Only
			// keyList.get(0) is used, so the check written first wins: k1 0x03 yields 0.
			if(AppSettings.peripheralType == 0 || AppSettings.peripheralType == 2) {
				if ((k1 & 0x01) != 0) keyList.add(0);
				if ((k1 & 0x02) != 0) keyList.add(1);
				if ((k1 & 0x04) != 0) keyList.add(2);
				if ((k1 & 0x08) != 0) keyList.add(3);
				if ((k1 & 0x10) != 0) keyList.add(4);
				if ((k1 & 0x20) != 0) keyList.add(5);
				if ((k1 & 0x80) != 0) keyList.add(7);
				if ((k2 & 0x01) != 0) keyList.add(8);
				if ((k1 & 0x40) != 0) keyList.add(6);
				if ((k2 & 0x02) != 0) keyList.add(9);
				if ((k2 & 0x04) != 0) keyList.add(10);
				if ((k2 & 0x08) != 0) keyList.add(11);
				if ((k2 & 0x10) != 0) keyList.add(12);
				if ((k2 & 0x20) != 0) keyList.add(13);
				if ((k2 & 0x40) != 0) keyList.add(14);
				if ((k2 & 0x80) != 0) keyList.add(15);
				if ((t1 & 0x10) != 0) keyList.add(18);
				if ((t1 & 0x08) != 0) keyList.add(19);
				if ((t1 & 0x01) != 0) keyList.add(20);
				if ((t2 & 0x01) != 0) keyList.add(37);
				if ((t2 & 0x02) != 0) keyList.add(38);
				if ((t2 & 0x04) != 0) keyList.add(39);
				if ((t2 & 0x08) != 0) keyList.add(40);
				if ((t2 & 0x10) != 0) keyList.add(41);
				if ((t2 & 0x20) != 0) keyList.add(42);
			}else if(AppSettings.peripheralType == 1){
				// For type 1, a report with k2 and t1 zero and t2 equal to 0x80 carries no key and
				// is ignored. Otherwise k2 is taken as a key code as it stands, and t1 and t2 are
				// matched as whole values: t2 0x81 yields 100.
				if(k2 == 0 && t1 == 0 && t2 == Integer.parseInt("80",16)){
					return;
				}
				if(k2 != 0)keyList.add(k2);
				if(t1 == Integer.parseInt("01",16)||t1 == Integer.parseInt("10",16))keyList.add(109);
				if(t1 == Integer.parseInt("02",16)||t1 == Integer.parseInt("20",16))keyList.add(108);
				if(t1 == Integer.parseInt("04",16)||t1 == Integer.parseInt("40",16))keyList.add(111);
				if(t1 == Integer.parseInt("08",16)||t1 == Integer.parseInt("80",16))keyList.add(110);

				if(t2 == Integer.parseInt("81",16)) keyList.add(100);
				if(t2 == Integer.parseInt("82",16)) keyList.add(101);
				if(t2 == Integer.parseInt("84",16)) keyList.add(102);
				if(t2 == Integer.parseInt("90",16)) keyList.add(103);
				if(t2 == Integer.parseInt("88",16)) keyList.add(104);
				if(t2 == Integer.parseInt("a0",16)) keyList.add(105);
				if(t2 == Integer.parseInt("c0",16)) keyList.add(106);
			}
			// When nothing is decoded, capture stays armed, so a later report can still supply the
			// key.
			if(keyList.size() == 0)return;
			switch (pendingType){
				case 1:
					Map map = new HashMap();
					map.put("id", keyList.get(0));
					map.put("name", KeyCodeUtil.getKeyName((Integer)keyList.get(0)));
					list1.add(map);
					adapter1.notifyDataSetChanged();
					// Hides the add label once the list reaches four entries.
					if(list1.size() > 3)add1Text.setVisibility(View.GONE);
					break;
				case 2:
					Map map2 = new HashMap();
					map2.put("id", keyList.get(0));
					map2.put("name", KeyCodeUtil.getKeyName((Integer)keyList.get(0)));
					list2.add(map2);
					adapter2.notifyDataSetChanged();
					if(list2.size() > 3)add2Text.setVisibility(View.GONE);
					break;
			}
			// Ends the capture once a report has decoded to at least one key code.
			waitingForInput = false;
			waitClickLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel and OK only send to the handler; neither of them dismisses the panel here.
		if(v == cancelText){
			handler.sendEmptyMessage(108);
		}else if(v == okText){
			submitMapping();
		} else if (v == add1Text) {
			// A full list shows a toast instead of arming key capture.
			if(list1.size() == 4){
				Toast.makeText(context,AppConfig.appContext.getString(StringResourceIds.str_lib_text_373),Toast.LENGTH_SHORT).show();
			}else {
				waitingForInput = true;
				pendingType = 1;
				waitClickLayout.setVisibility(View.VISIBLE);
			}
		} else if(v == add2Text){
			if(list2.size() == 4){
				Toast.makeText(context,AppConfig.appContext.getString(StringResourceIds.str_lib_text_373),Toast.LENGTH_SHORT).show();
			}else {
				waitingForInput = true;
				pendingType = 2;
				waitClickLayout.setVisibility(View.VISIBLE);
			}
		}
	}



}
