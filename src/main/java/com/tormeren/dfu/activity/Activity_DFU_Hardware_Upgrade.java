/*
 * Runs a firmware upgrade through the Bluetooth DFU service and shows its progress. onCreate reads
 * the firmware entry and device from the intent and calls startUpgrade, which reports a usage
 * event and hands off to a background UpgradeStarter. downloadFirmware fetches the zip, records
 * the entry in shared preferences and extracts it, signalling the handler with message 2 on
 * success or 1 on failure. The reinstall button's tag holds the screen state: 2 while an upgrade
 * runs, and 0, 1 or 3 to choose what a tap does. The DFU progress listener is registered only
 * between onResume and onPause.
 */
package com.tormeren.dfu.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormeren.config2.EventReporter;
import com.tormeren.config2.Logger;
import com.game.motionelf.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_DFU_Hardware_Upgrade extends Activity implements View.OnClickListener {
	private TextView nameView;
	TextView sizeView, reinstallButton, stateView, stateDescView, progressValue;
	ProgressBar progressBar;
	ImageView resultView;
	View progressLayout;
	FirmwareInfo firmware = null;
	BluetoothDevice device = null;
	/**
	 * A fixed folder under external storage; each version gets a <version>.zip file and a
	 * <version>/ folder extracted from it.
	 */
	static String firmwareDir = Environment.getExternalStorageDirectory()
			+ "/Android/data/no.nordicsemi.android.nrftoolbox/firmware/";
	long startTime = 0;

	/**
	 * This class sends it message 1 for a failed download or extraction and message 2 for a
	 * finished extraction.
	 */
	Handler handler = new UpgradeHandler(this);

	private final no.nordicsemi.android.dfu.DfuProgressListener dfuCallback = new UpgradeProgressListener(this);

	/**
	 * Builds the first preferences value, an object that maps the gamepad type name to a
	 * one-element array; it returns an empty string if building the JSON fails.
	 */
	private String buildFirmwareJson(JSONObject obj) {
		String ret = "";
		try {
			JSONArray array = new JSONArray();
			array.put(obj);
			JSONObject result = new JSONObject();
			result.put(GamepadUtils.getTypeName(device.getName()), array);
			ret = result.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	// deletes a file, or a directory with all of its contents
	void deleteRecursively(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteRecursively(files[i]);
			}
			file.delete();
			return;
		}
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Reads the stream to its end in 1 KB chunks and returns all the bytes; closing the input
	 * stream is left to the caller.
	 */
	public static byte[] readBytes(InputStream inputStream) throws IOException {
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1)
			bos.write(buffer, 0, len);
		bos.close();
		return bos.toByteArray();
	}

	private void startUpgrade() {
		// When the DFU service check fails, the device's cached GATT services are refreshed before
		// going on.
		if (!DfuManager.getInstance().checkDfuService()) {
			refreshGatt(DfuManager.getInstance().getGatt(), false);
			Log.e("padtool", "refreshDeviceCache");
		}
		Log.e("padtool", "start upgrade");
		// Tag 2 marks an upgrade in progress, which makes onBackPressed refuse to leave.
		reinstallButton.setTag(2);
		stateView.setText("准备中...");
		stateDescView.setText("");
		sizeView.setText("");
		Logger.log("Url:"+firmware.getDownloadUrl()+" Name:"+firmware.getVersion());
		// Counts one event per gamepad type code. Code 6 splits on whether the firmware version
		// contains "bt", and codes not listed, such as 1, report nothing.
		switch (GamepadUtils.detectCode(firmware.getVersion())) {// 统计事件
		case 2:
			EventReporter.reportAppCount("wee_success");
			break;
		case 3:
			EventReporter.reportAppCount("wee2_success");
			break;
		case 4:
			EventReporter.reportAppCount("apex_success");
			break;
		case 5:
			EventReporter.reportAppCount("q1_success");
			break;
		case 6:
			if (firmware.getVersion().toLowerCase().contains("bt")) {
				EventReporter.reportAppCount("wasp_l_success");
			} else {
				EventReporter.reportAppCount("wasp_h_success");
			}
			break;
		case 0:
			EventReporter.reportAppCount("x8_success");
			break;
		}
		// The remaining work continues on a new thread so the UI thread is not blocked.
		new Thread(new UpgradeStarter(this)).start();
	}

	/**
	 * Extracts every zip entry below newFileName, creating parent folders as needed and
	 * overwriting existing files. Any I/O error sends message 1; success sends message 2.
	 */
	final void unzip(String unzipTargetFilePath, String newFileName) {
		try {
			String Path = newFileName;
			File baseDir = new File(Path).getCanonicalFile();
			ZipEntry entry;
			ZipInputStream zipInput = new ZipInputStream(new FileInputStream(unzipTargetFilePath));
			while ((entry = zipInput.getNextEntry()) != null)
			{
				String temp = entry.getName();
				if (entry.isDirectory())
				{
					// Directory entry names end with a slash, so "fw/sub/" becomes "fw/sub" before
					// it is joined to the path.
					temp = temp.substring(0, temp.length() - 1);
					File f = new File(Path + File.separator + temp);
					// Entries whose canonical path leaves the target folder, such as "../x", are
					// skipped rather than written.
					if (!isInsideDir(baseDir, f)) {
						continue;
					}
					f.mkdirs();
				}
				else
				{
					File f = new File(Path + File.separator + temp);
					if (!isInsideDir(baseDir, f)) {
						continue;
					}
					if (!f.exists())
					{
						(new File(f.getParent())).mkdirs();
						f.createNewFile();
					}
					FileOutputStream output = new FileOutputStream(f);
					int temp2;
					byte[] buff = new byte[1024];
					while ((temp2 = zipInput.read(buff)) != -1)
					{
						output.write(buff, 0, temp2);
						output.flush();
					}
					output.close();
				}
			}
			zipInput.close();
			handler.sendEmptyMessage(2);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logger.log("FileNotFoundException:"+e.getMessage());
			handler.sendEmptyMessage(1);
		} catch (IOException e) {
			e.printStackTrace();
			Logger.log("IOException:"+e.getMessage());
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Compares canonical paths with a separator appended to the base, so base /a/fw accepts
	 * /a/fw/x.bin but rejects the sibling /a/fw2/x.bin.
	 */
	private static boolean isInsideDir(File baseDir, File f) throws IOException {
		String base = baseDir.getCanonicalPath();
		String target = f.getCanonicalPath();
		return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * Stores this firmware under the gamepad's type name in the "firmware_info" preference,
	 * dropping a saved entry with the same version and appending the new one at the end. The
	 * "version" and "name" keys cross over, matching the reader in the manage screen.
	 */
	private void saveFirmwareInfo() {
		JSONObject current = new JSONObject();
		try {
			current.put("version", firmware.getName());
			current.put("type", firmware.getFileName());
			current.put("name", firmware.getVersion());
			current.put("date", firmware.getDate());
			current.put("desc", firmware.getDescription());
			current.put("url", firmware.getDownloadUrl());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SharedPreferences prefs = getSharedPreferences("sp_main", Context.MODE_PRIVATE);
		String json = prefs.getString("firmware_info", null);
		SharedPreferences.Editor editor = prefs.edit();
		try {
			if (json != null) {
				JSONObject obj = new JSONObject(json);
				String name = GamepadUtils.getTypeName(device.getName());
				if (obj.has(name)) {
					JSONArray array = new JSONArray(obj.getString(name));
					// If several saved entries share the version, index ends at the last one, and
					// only that entry is removed.
					int index = -1;
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						if (item.getString("name").equals(firmware.getVersion())) {
							index = i;
						}
					}
					if (index != -1) {
						array.remove(index);
					}
					array.put(current);
					obj.put(name, array);
				} else {
					JSONArray array = new JSONArray();
					array.put(current);
					obj.put(name, array);
				}
				editor.putString("firmware_info", obj.toString());
			} else {
				editor.putString("firmware_info", buildFirmwareJson(current));
			}
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		progressLayout = findViewById(R.id.layout_progressbar);
		resultView = (ImageView) findViewById(R.id.bg_result);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressValue = (TextView) findViewById(R.id.progress_value);
		stateView = (TextView) findViewById(R.id.tv_upgrade_state);
		stateDescView = (TextView) findViewById(R.id.tv_upgrade_state_desc);
		sizeView = (TextView) findViewById(R.id.firmware_size);
		nameView = (TextView) findViewById(R.id.firmware_name);
		reinstallButton = (TextView) findViewById(R.id.reinstall);
		reinstallButton.setOnClickListener(this);
		reinstallButton.setTag(2);
	}

	private void loadIntentData() {
		Intent intent = getIntent();
		firmware = (FirmwareInfo) intent.getSerializableExtra("firmware");
		device = (BluetoothDevice) intent.getParcelableExtra("device");

		nameView.setText("蓝牙固件版本包 " + firmware.getVersion());
	}

	/**
	 * Calls BluetoothGatt's non-public refresh method through reflection to clear its service
	 * cache; the returned value is discarded and any exception is swallowed.
	 */
	protected void refreshGatt(BluetoothGatt gatt, boolean useDfu) {
		if (gatt != null) {
			try {
				Method localMethod = gatt.getClass().getMethod("refresh");
				if (localMethod != null) {
					((Boolean) localMethod.invoke(gatt)).booleanValue();
				}
			} catch (Exception localException) {
			}
		}
	}

	/**
	 * Downloads the whole file into memory, replaces <version>.zip, saves the entry to
	 * preferences, then extracts it. Any exception, including a connect timeout, sends message 1.
	 */
	public void downloadFirmware(String url, String version) {
		try {
			URL urlObj = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
			// Only the connection attempt is limited to 3 seconds.
			conn.setConnectTimeout(3 * 1000);
			InputStream inputStream = conn.getInputStream();
			byte[] getData = readBytes(inputStream);

			File oldFile = new File(firmwareDir + version + ".zip");
			if (oldFile.isFile() && oldFile.exists()) {
				oldFile.delete();
			}
			File dir = new File(firmwareDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, version + ".zip");
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(getData);
			if (fos != null) {
				fos.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			Logger.log(version+" download success");
			// The entry is saved once the zip is on disk, before extraction starts.
			saveFirmwareInfo();
			unzip(firmwareDir + version + ".zip", firmwareDir + version + "/");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("error:"+e.getMessage());
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void finish() {
		super.finish();
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(283);
		stopService(new Intent(this, DfuService.class));
	}

	@Override
	public void onBackPressed() {
		// While the tag is 2, back only shows a wait message; otherwise it closes both this screen
		// and the manage screen.
		if ((Integer) reinstallButton.getTag() == 2) {
			GamepadUtils.showToast("正在升级中，请稍等");
		} else {
			if (Activity_DFU_Hardware_Manage.instance != null) {
				Activity_DFU_Hardware_Manage.instance.finish();
			}
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.reinstall:
				// Tag 0 closes this screen and the manage screen, 1 restarts the upgrade here, and
				// 3 closes both and reopens DFU scanning for the device's gamepad type; tag 2 is
				// ignored.
				switch ((Integer) reinstallButton.getTag()) {
					case 0:
						if (Activity_DFU_Hardware_Manage.instance != null) {
							Activity_DFU_Hardware_Manage.instance.finish();
						}
						finish();
						break;
					case 1:
						progressLayout.setVisibility(View.VISIBLE);
						progressValue.setText("0");
						resultView.setVisibility(View.GONE);
						reinstallButton.setVisibility(View.GONE);
						startUpgrade();
						break;
					case 3:
						progressLayout.setVisibility(View.VISIBLE);
						progressValue.setText("0");
						resultView.setVisibility(View.GONE);
						reinstallButton.setVisibility(View.GONE);
						if (Activity_DFU_Hardware_Manage.instance != null) {
							Activity_DFU_Hardware_Manage.instance.finish();
						}
						finish();
						Intent intent = new Intent(getApplicationContext(), Activity_DFU_Scan_DFU.class);
						intent.putExtra("gamepad_type", GamepadUtils.detectCode(device.getName()));
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						break;
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_dfu_hardware_upgrade);
		initViews();
		loadIntentData();
		startUpgrade();
	}

	@Override
	protected void onPause() {
		super.onPause();
		no.nordicsemi.android.dfu.DfuServiceListenerHelper.unregisterProgressListener(this, dfuCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on resume and removed on pause, so progress callbacks reach only a visible
		// screen.
		no.nordicsemi.android.dfu.DfuServiceListenerHelper.registerProgressListener(this, dfuCallback);
	}
}
