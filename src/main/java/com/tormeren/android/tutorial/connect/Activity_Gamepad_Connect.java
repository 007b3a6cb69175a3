/*
 * Hosts the gamepad connection entry screen. Four buttons lead to a system-pairing guide, an
 * in-app Bluetooth connection flow, or two web pages opened in ActivityX5WebView. onCreate
 * inflates the views, registers a broadcast receiver for the gamepad service event and resolves
 * the shared static BluetoothAdapter. The application-connect path then reads that adapter in
 * checkBluetoothState and picks a version dialog, a Bluetooth enable request, a delayed refresh
 * for an already-paired gamepad, or a scan broadcast. The receiver is unregistered once, by
 * whichever of finish or onDestroy runs first, and the static instance lets later guide screens
 * close this one.
 */
package com.tormeren.android.tutorial.connect;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.motionelf.KeymappingUtils;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.floating.ActivityX5WebView;
import com.game.motionelf.AppEventListener;
import com.game.motionelf.FZApplication;
import com.game.motionelf.R;
import com.mobile.activity.mobile_activity_dialog;

import java.util.Set;

public class Activity_Gamepad_Connect extends Activity implements View.OnClickListener, AppEventListener{
	/**
	 * Set in onCreate; Activity_Gamepad_Connect_1 and Activity_Gamepad_Connect_2 call finish on it
	 * when they hand off to the system Bluetooth settings.
	 */
	public static Activity_Gamepad_Connect instance = null;
	private ImageView gamepadImage;
	private View waterWaveView;
	View applicationLayout;
	private ImageView backButton;
	private ImageView closeButton;
	private TextView systemButton;
	private TextView applicationButton;
	private TextView simulatorButton;
	private TextView phoneButton;
	/**
	 * Created by the field initializer, registered in onCreate and set to null after
	 * unregistering, so null means it is no longer registered.
	 */
	private BroadcastReceiver gamepadReceiver = new ConnectStatusReceiver(this);
	
	/**
	 * Static, so it is shared across instances and outlives this activity; it stays null when
	 * Bluetooth is unavailable or the adapter lookup threw.
	 */
	public static BluetoothAdapter bluetoothAdapter = null;
	
	private void initViews(){
		backButton = (ImageView)this.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		applicationLayout = findViewById(R.id.layout_application_connect);
		closeButton = (ImageView)findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		systemButton = (TextView)this.findViewById(R.id.connect_system);
		applicationButton = (TextView)this.findViewById(R.id.connect_application);
		simulatorButton = (TextView)this.findViewById(R.id.connect_simulator);
		phoneButton = (TextView)this.findViewById(R.id.connect_phone);
		systemButton.setOnClickListener(this);
		applicationButton.setOnClickListener(this);
		simulatorButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		waterWaveView = findViewById(R.id.image_waterwave);
		gamepadImage = (ImageView)findViewById(R.id.image_gamepad);
	}
	
	/**
	 * Returns true at the first bonded device whose name KeymappingUtils.isSupportedDeviceName
	 * accepts; a null adapter, a null or empty bonded set, or no matching name gives false.
	 */
	private boolean isGamepadPaired(){
		if(bluetoothAdapter != null){
			Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
			if(pairedDevices != null && pairedDevices.size() > 0){
				for(BluetoothDevice device : pairedDevices){
					if(device != null && KeymappingUtils.isSupportedDeviceName(device.getName())){
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Hides the application-connect panel and shows a fixed toast message.
	 */
	final void showPairedTip(){
		applicationLayout.setVisibility(View.GONE);
		AppHelper.showToast("亲，您的手柄已配对，您可以单击Logo键重连，或者取消配对重新连接。");
	}
	
	private void registerGamepadReceiver(){
		IntentFilter filter = new IntentFilter("tormeren_gamepad_service_event");
		// From API 33 (TIRAMISU) an export flag can be passed, and RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps out of this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(gamepadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(gamepadReceiver, filter);
		}
	}
	
	@Override
	public void onBleRowData(byte[] data) {
		
	}
	
	@Override
	public void onEvent() {
		// Only a connectState of 1 closes the screen; any other value leaves it open.
		if(AppSettings.connectState == 1){
			finish();
		}
	}
	
	public void postStep(int status) {
		// The no-argument Handler binds to the calling thread's Looper, so the runnable runs on
		// that thread after the current message.
		Handler handler = new Handler();
		handler.post(new ConnectResultRunnable(this, status));
	}
	
	/**
	 * Initialize BluetoothAdapter
	 */
	public void initBluetoothAdapter(){
		try{
			// Up to API 17 the static default adapter is used, and from 18 it comes from
			// BluetoothManager; any exception is swallowed and leaves the previous adapter value
			// in place.
			if (Build.VERSION.SDK_INT <= 17) {
					bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			}else if (Build.VERSION.SDK_INT >= 18) {
					BluetoothManager bluetoothManager = (BluetoothManager)this.getSystemService(Context.BLUETOOTH_SERVICE);
					// Returning here leaves bluetoothAdapter unchanged, which is null on first
					// use.
					if(bluetoothManager == null){
						Log.e("initBluetooth","Ble not support!");
						return;
					}
					bluetoothAdapter = bluetoothManager.getAdapter();
			}
			
			if(bluetoothAdapter == null){
				Log.e("initBluetooth", "Ble not support!");
			}
		}catch(Exception e){
		}
	}
	
	public void checkBluetoothState(){
		// The checks run in order: below API 18 only the not-supported dialog (request 5), on API
		// 18 the unstable dialog (request 4), then a disabled adapter triggers the enable request.
		// A null adapter on API 19+ skips the enable branch and, since isGamepadPaired then
		// returns false, ends in the scan broadcast.
		if(Build.VERSION.SDK_INT < 18){
			showBleNotSupportDialog();
		}else if(Build.VERSION.SDK_INT < 19){
			showBleUnstableDialog();
		}else if(bluetoothAdapter != null && !bluetoothAdapter.isEnabled()){
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivity(intent);
		}else{
			if(isGamepadPaired()){
				Handler handler = new Handler();
				// A paired gamepad gets a RefreshRunnable one second later instead of a new scan.
				handler.postDelayed(new RefreshRunnable(this), 1000);
			}else{
				sendBleScanBroadcast();
			}
		}
	}
	
	public void showBleNotSupportDialog(){
		Intent intent = new Intent(this,mobile_activity_dialog.class);
		intent.putExtra("title", getResources().getString(R.string.str_ble_txt_not_support));
		intent.putExtra("cancel", getResources().getString(R.string.str_button_yes));
		this.startActivityForResult(intent,5);
	}
	
	public void showBleUnstableDialog(){
		Intent intent = new Intent(this,mobile_activity_dialog.class);
		intent.putExtra("title", getResources().getString(R.string.str_ble_txt_non_stable));
		intent.putExtra("confirm", getResources().getString(R.string.str_button_continue));
		intent.putExtra("cancel", getResources().getString(R.string.str_button_no));
		this.startActivityForResult(intent,4);
	}
	
	public void sendBleScanBroadcast(){
		// Sent to the floating service with action ble_scan_event and ble_extra 1; nothing here
		// waits for a reply.
		Intent intent = new Intent("tormeren_floating_service_event");
		intent.putExtra("action", "ble_scan_event");
		intent.putExtra("ble_extra", 1);
		sendBroadcast(intent);
	}
	
	@Override
	public void finish() {
		// Unregistering both here and in onDestroy does no harm because unregisterGamepadReceiver
		// nulls the field; unregisterReceiver throws IllegalArgumentException for a receiver that
		// is no longer registered.
		super.finish();
		unregisterGamepadReceiver();
	}
	
	public void unregisterGamepadReceiver(){
		if(gamepadReceiver != null){
			unregisterReceiver(gamepadReceiver);
			gamepadReceiver = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.close:
			applicationLayout.setVisibility(View.GONE);
			break;
		case R.id.connect_system:
			Intent intent1 = new Intent(this,Activity_Gamepad_Connect_1.class);
			startActivity(intent1);
			break;
		case R.id.connect_application:
			// The panel is shown only when the adapter is already on, but checkBluetoothState runs
			// in every case and decides the next step.
			if(bluetoothAdapter != null && bluetoothAdapter.isEnabled()){
				applicationLayout.setVisibility(View.VISIBLE);
			}
			checkBluetoothState();
			break;
		case R.id.connect_simulator:
			// Both web buttons pass a fixed path and portrait orientation as extras.
			Intent intent2 = new Intent(this,ActivityX5WebView.class);
			intent2.putExtra("path", "http://www.vendor.example/a/u.php?u=RKpjB7iB95W");
			intent2.putExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
			startActivity(intent2);
			break;
		case R.id.connect_phone:
			Intent intent3 = new Intent(this,ActivityX5WebView.class);
			intent3.putExtra("path", "http://www.vendor.example/a/u.php?u=ykW6Ax7620r");
			intent3.putExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
			startActivity(intent3);
			break;
		default:break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar flag exists from KITKAT (API 19).
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		instance = this;
		setContentView(R.layout.activity_gamepad_connect);
		initViews();
		// The adapter is resolved here at creation; checkBluetoothState only runs later, from a
		// click.
		registerGamepadReceiver();
		initBluetoothAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity as the application's AppEventListener on every resume, so
		// onEvent calls reach it.
		FZApplication.getInstance().setListener(this);
	}

	@Override
	protected void onDestroy() {
		// Covers teardown that does not go through finish; the null check inside prevents a second
		// unregister.
		unregisterGamepadReceiver();
		super.onDestroy();
	}
}
