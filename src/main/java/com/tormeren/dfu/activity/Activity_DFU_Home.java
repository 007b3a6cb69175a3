/*
 * Entry screen for firmware upgrades: it lists seven gamepad types in a grid, shows the app
 * version, and routes to scanning once a type is chosen. Both actions first ask the user to turn
 * Bluetooth on if the adapter exists but is off. Start goes to DFU-mode scanning. Checking the
 * version goes straight to the manage screen when DfuManager already holds a connected device and
 * its firmware version, or to Bluetooth scanning otherwise. Closing this screen finishes and
 * disconnects the manager.
 */
package com.tormeren.dfu.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.motionelf.R;

import java.util.ArrayList;

public class Activity_DFU_Home extends Activity implements View.OnClickListener {
	private TextView startButton, checkVersionButton, versionView;
	private ImageView backButton;
	private GridView gridView;
	TextView selectedView = null;
	/**
	 * -1 means no type is chosen yet, and both buttons show a prompt instead of going on while it
	 * stays -1; the grid's item listener receives this activity.
	 */
	int selectedType = -1;

	private void initDeviceManager() {
		// The new object is not kept here; later code reaches the manager through
		// DfuManager.getInstance(), and finish checks that for null.
		new DfuManager();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		versionView = (TextView) findViewById(R.id.tv_version);
		gridView = (GridView) findViewById(R.id.gridview);

		ArrayList nameList = new ArrayList();
		nameList.add("X8系列手柄");
		nameList.add("X9系列手柄");
		nameList.add("Wee手柄");
		nameList.add("Wee2手柄");
		nameList.add("八爪鱼手柄");
		nameList.add("Q1键鼠转换器");
		nameList.add("蓝蝎单手手柄");

		// Each name fills the R.id.name text view of the item layout.
		ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.item_dfu_gamepadname, R.id.name, nameList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new HomeItemClickListener(this));

		startButton = (TextView) findViewById(R.id.start_dfu);
		startButton.setOnClickListener(this);

		checkVersionButton = (TextView) findViewById(R.id.check_version);
		checkVersionButton.setOnClickListener(this);

		// If the package name is not found, the stack trace is logged and the version label keeps
		// its layout text.
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionView.setText("当前版本：V" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (DfuManager.getInstance() != null) {
			DfuManager.getInstance().finish();
			DfuManager.getInstance().disconnect();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.start_dfu:
				// Returns after showing the enable prompt, so the user must tap again once
				// Bluetooth is on; a null adapter skips this check.
				if (DfuManager.bluetoothAdapter != null && !DfuManager.bluetoothAdapter.isEnabled()) {
					startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
					return;
				}
				if (selectedType != -1) {
					Intent intent = new Intent(getApplicationContext(), Activity_DFU_Scan_DFU.class);
					intent.putExtra("gamepad_type", selectedType);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else {
					GamepadUtils.showToast("请先选择手柄类型");
				}
				break;
			case R.id.check_version:
				Intent intent;
				if (DfuManager.bluetoothAdapter != null && !DfuManager.bluetoothAdapter.isEnabled()) {
					startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
					return;
				}
				if (selectedType != -1) {
					// Both values must be set for a remembered connection to skip scanning.
					if (DfuManager.firmwareVersion != null && DfuManager.connectedDevice != null) {
						intent = new Intent(getApplicationContext(), Activity_DFU_Hardware_Manage.class);
						intent.putExtra("device", DfuManager.connectedDevice);
						intent.putExtra("version", DfuManager.firmwareVersion);
						startActivity(intent);
					} else {
						intent = new Intent(getApplicationContext(), Activity_DFU_Scan_BlueTooch.class);
						intent.putExtra("gamepad_type", selectedType);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				} else {
					GamepadUtils.showToast("请先选择手柄类型");
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dfu_home);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		initViews();
		initDeviceManager();
	}
}
