/*
 * Shows a gamepad's name, icon and current firmware version from the intent, then posts a
 * firmware-list request whose listeners receive this activity. firmwareList backs the adapter, and
 * loadFirmwareList merges in entries that the upgrade screen saved in shared preferences, marking
 * each listed entry as downloaded or not by comparing dates. Tapping an entry opens its details,
 * and installing it goes either to DFU scanning or to the upgrade screen. A static reference lets
 * the upgrade screen close this one.
 */
package com.tormeren.dfu.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.motionelf.FZApplication;
import com.game.motionelf.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_DFU_Hardware_Manage extends Activity implements View.OnClickListener,FirmwareClickCallback{
	private TextView nameView, versionView;
	private ImageView backButton, imageView;
	private String version;
	private ListView listView;
	/**
	 * Set in onCreate and not cleared in this class; Activity_DFU_Hardware_Upgrade uses it to
	 * close this screen when it leaves.
	 */
	public static Activity_DFU_Hardware_Manage instance = null;
	BluetoothDevice device = null;
	ArrayList firmwareList = new ArrayList();
	private ArrayList parsedFirmware = new ArrayList();
	FirmwareAdapter adapter = null;

	private void loadDeviceInfo() {
		Intent intent = getIntent();
		device = (BluetoothDevice) intent.getParcelableExtra("device");
		nameView.setText(GamepadUtils.getDisplayName(device.getName()));
		imageView.setImageResource(GamepadUtils.getIconRes(device.getName()));
		version = intent.getStringExtra("version");
		// The version extra is absent when no firmware version was supplied by the launcher, and
		// onInstallClick branches on this same null.
		if (version != null) {
			versionView.setText("固件版本 " + version);
		} else {
			versionView.setText("固件版本 --");
		}
		// 1 = POST
		FirmwareListRequest request = new FirmwareListRequest(this, 1, "https://api.padtool.example/api/android", new FirmwareListResponseListener(this), new HardwareManageErrorListener(
				this));
		FZApplication.getRequestQueue().add(request);
	}

	/**
	 * Compares dash-separated integer parts from left to right and returns true at the first part
	 * where remote is larger, or false at the first part where it is smaller or when all parts
	 * match. For "2018-05-01" against "2018-04-30", the second part gives 5 > 4, so the result is
	 * true. Local needs at least as many parts as remote, and every part must parse as an int.
	 */
	private boolean isNewerVersion(String remote,String local){
		String[] str_r = remote.split("-");
		String[] str_l = local.split("-");
		boolean newer = false;
		for(int i=0;i<str_r.length;i++){
			if(Integer.parseInt(str_r[i]) > Integer.parseInt(str_l[i])){
				newer = true;
				break;
			}
			if(Integer.parseInt(str_r[i]) < Integer.parseInt(str_l[i])){
				break;
			}
		}
		return newer;
	}

	final void loadFirmwareList() {
		SharedPreferences prefs = getSharedPreferences("sp_main", Context.MODE_PRIVATE);
		String json = prefs.getString("firmware_info", null);
		try {
			if (json != null) {
				JSONObject item = new JSONObject(json);
				String name = GamepadUtils.getTypeName(device.getName());
				if (item.has(name)) {
					JSONArray array = new JSONArray(item.getString(name));
					for (int k = 0; k < array.length(); k++) {
						JSONObject obj2 = array.getJSONObject(k);
						FirmwareInfo result = new FirmwareInfo();
						// The keys cross over, mirroring saveFirmwareInfo: stored "version" holds
						// the name and stored "name" holds the version, so the round trip restores
						// each field.
						result.setName(obj2.getString("version"));
						result.setFileName(obj2.getString("type"));
						result.setVersion(obj2.getString("name"));
						result.setDate(obj2.getString("date"));
						result.setDescription(obj2.getString("desc"));
						result.setDownloadUrl(obj2.getString("url"));
						result.setDownloaded(true);
						parsedFirmware.add(result);
					}
					// When no server list has arrived yet, the saved entries are shown as they
					// are. Otherwise each listed entry with a matching version is marked
					// downloaded unless its date is newer than the saved one.
					if(firmwareList.size() == 0){
						firmwareList.addAll(parsedFirmware);
						adapter.notifyDataSetChanged();
					}else{
						for(int i=0;i<firmwareList.size();i++){
							for(int j=0;j<parsedFirmware.size();j++){
								if(((FirmwareInfo) firmwareList.get(i)).getVersion().equals(((FirmwareInfo) parsedFirmware.get(j)).getVersion())){
									if(isNewerVersion(((FirmwareInfo) firmwareList.get(i)).getDate(),((FirmwareInfo) parsedFirmware.get(j)).getDate())){
										((FirmwareInfo) firmwareList.get(i)).setDownloaded(false);
									}else{
										((FirmwareInfo) firmwareList.get(i)).setDownloaded(true);
									}
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		nameView = (TextView) findViewById(R.id.gamepad_name);
		imageView = (ImageView) findViewById(R.id.image_gamepad);
		versionView = (TextView) findViewById(R.id.current_version);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new FirmwareAdapter(getApplicationContext(),firmwareList);
		listView.setAdapter(adapter);
	}

	@Override
	public void onInstallClick(int position) {
		// A non-null version sends the entry straight to DFU-mode scanning with the gamepad type
		// code. Otherwise the upgrade screen receives both the firmware entry and the Bluetooth
		// device.
		if(version != null){
			Intent intent = new Intent(getApplicationContext(),Activity_DFU_Scan_DFU.class);
			intent.putExtra("firmware", (Serializable)firmwareList.get(position));
			intent.putExtra("gamepad_type", GamepadUtils.detectCode(device.getName()));
			startActivity(intent);
		}else{
			Intent intent = new Intent(getApplicationContext(),Activity_DFU_Hardware_Upgrade.class);
			intent.putExtra("firmware", (Serializable)firmwareList.get(position));
			intent.putExtra("device", device);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(getApplicationContext(),Activity_DFU_Hardware_Detail.class);
		intent.putExtra("name",  ((FirmwareInfo) firmwareList.get(position)).getVersion());
		intent.putExtra("desc",  ((FirmwareInfo) firmwareList.get(position)).getDescription());
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_dfu_hardware_manage);
		instance = this;
		// initViews creates the adapter before loadDeviceInfo fires the request, and the click
		// callback is wired only after both have run.
		initViews();
		loadDeviceInfo();
		adapter.setOnFirmwareClickListener(this);
	}
}
