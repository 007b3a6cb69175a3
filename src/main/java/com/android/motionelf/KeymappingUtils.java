package com.android.motionelf;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tormeren.config.ConfigStore;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppSettings;
import com.tormeren.config2.EventReporter;
import com.tormeren.config2.Logger;
import com.game.motionelf.StringResourceIds;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Key-mapping utility class.
 *
 * Shared state and helper methods used by the key-mapping engine. Holds
 * screen metrics, device connection flags, state broadcasts and
 * foreground-package detection helpers.
 */
public class KeymappingUtils {
	public static int displayWidth = 1920;
	public static int realWidth = 1920;
	public static int realHeight = 1080;
	public static int statusBarHeight = 0;
	public static int navigationBarHeight = 0;
	public static boolean fullScreenUpdate = false;
	public static boolean keymappingEnabled = true;
	public static boolean showCursor = true;
	public static int pendingAction = 0;
	public static int connectionMode = 0;
	public static int batteryType = 0;
	public static int usbType = 0;
	public static boolean restartOnExit = true;
	public static boolean exitRequested = false;
	public static boolean keymappingKilled = false;
	public static boolean dirty = false;
	public static String lastMessage = "";
	public static boolean visible = true;
	public static boolean paused = false;
	public static boolean firstRun = true;
	public static boolean connectedFlag = false;

	public static String[] ignoredPackages = new String[]{"com.netease.tx", "com.linekong.dbm",
			"com.magiccubegames.retsnom", "com.t2ksports.nba2k16android", "com.t2ksports.nba2k17android"};
	public static String keymappingTestName = "test_keymapping";
	public static String gamePackage = "";
	public static String currentGameName = "";
	public static int screenRotation = 0;
	public static int maxRetries = 10;
	public static int bufferSize = 128;
	public static int chunkSize = 32;
	public static int refreshIntervalMs = 100;
	public static int dataOnState = -1;
	public static int otgMode = 0;
	public static int lastError = -1;
	public static int otgStatus = 0;
	public static boolean debugMode = false;
	public static boolean vibrationEnabled = false;
	public static boolean cursorEnabled = false;
	public static boolean needsInit = true;
	public static int referenceWidth = 1280;
	public static int referenceHeight = 720;
	public static float scaleFactor = 1.0F;
	public static float densityDpi = 160.0F;
	public static float cursorScale = 1.0F;
	public static float scaleRatio = 1.0F;
	private static boolean cpuChecked = false;
	private static boolean isX86 = false;

	public static String lastForegroundPackage = "";

	/**
	 * Broadcasts the "keymapping_killed" event to the gamepad service and
	 * reports event 108. Also reports event 113 when a key-mapping
	 * configuration file exists for the current game.
	 */
	public static void broadcastKeymappingKilled() {
		if (FloatingWindow.instance != null) {
			Intent intent = new Intent("tormeren_gamepad_service_event");
			intent.putExtra("action", "keymapping_killed");
			FloatingWindow.instance.sendBroadcast(intent);
			Logger.info("broadcastKeymappingKilled");
		}

		EventReporter.reportEvent(108, AppConfig.appContext.getString(StringResourceIds.str_lib_text_250));
		File configFile = ConfigStore.resolveCfgFile(gamePackage);
		if (configFile != null && configFile.exists()) {
			EventReporter.reportEvent(113, AppConfig.appContext.getString(StringResourceIds.str_lib_text_251));
		}
	}

	/**
	 * Updates the driver state and broadcasts the change.
	 * When the new state is zero/negative and the previous state was positive,
	 * either clears the key-mapping loaded flag or broadcasts that key-mapping was killed.
	 */
	public static void updateDriverState(int newState, boolean crashed) {
		// The killed notice fires only on a drop from a positive to a non-positive state with
		// crashed set. If key-mapping was loaded, the loaded flag is cleared and nothing is
		// broadcast.
		if (crashed && DeviceState.driverState > 0 && newState <= 0) {
			if (AppConfig.keyMappingLoaded) {
				AppConfig.keyMappingLoaded = false;
			} else {
				broadcastKeymappingKilled();
			}
		}

		// The state is stored before broadcasting so both broadcasts carry the new value.
		DeviceState.driverState = newState;
		broadcastAllState();
		broadcastFloatingState();
		if (DeviceState.driverState > 0) {
			onKeymappingStarted(FloatingWindow.instance);
		}
	}

	/**
	 * Called when a gamepad is connected during key-mapping.
	 * Updates the floating window state and, for x9 types other than 1,
	 * reports the connection.
	 */
	public static void onGamepadConnected(Context context) {
		// Guard makes repeat connect events no-ops until onKeymappingStopped clears the flag.
		if (DeviceState.x9Connected) {
			return;
		}

		DeviceState.x9Connected = true;

		if (FloatingWindow.instance != null) {
			// x9 type 1 sends message 2 and is not reported; every other type sends message 1 and
			// is reported.
			if (DeviceState.x9Type == 1) {
				FloatingWindow.instance.gamepadStateHandler.sendEmptyMessage(2);
			} else {
				FloatingWindow.instance.gamepadStateHandler.sendEmptyMessage(1);
				RemoteDataReporter.getInstance().reportData(gamePackage, "GamepadConnected");
			}

			FloatingWindow.instance.scheduleStatusUpdate(2);
			FloatingWindow.instance.mainHandler.sendEmptyMessage(3);
			broadcastAllState();
		}
	}

	/**
	 * Marks the key-mapping as killed when {@code killed} is true.
	 */
	public static void setKeymappingKilled(boolean killed) {
		if (killed) {
			keymappingKilled = true;
		}
	}

	/**
	 * Checks whether a device name has the supported name prefix.
	 */
	public static boolean isSupportedDeviceName(String deviceName) {
		// Case-insensitive prefix check; a null name never matches.
		return deviceName != null && deviceName.toLowerCase().startsWith("feizhi");
	}

	/**
	 * Broadcasts the full device state to the gamepad service via an Intent.
	 * Includes driver state, x9 connection, root status, device info, etc.
	 */
	public static void broadcastAllState() {
		if (FloatingWindow.instance != null) {
			AppSettings.peripheralType = DeviceState.peripheralType;
			Intent intent = new Intent("tormeren_gamepad_service_event");
			intent.putExtra("action", "all");
			intent.putExtra("driver", DeviceState.driverState);
			intent.putExtra("x9", DeviceState.x9Connected ? 1 : -1);
			// The root extra is inverted: 1 means not rooted, -1 means rooted.
			intent.putExtra("root", !DeviceState.rootState ? 1 : -1);
			intent.putExtra("x9ty", DeviceState.x9Type);
			intent.putExtra("name", DeviceState.deviceName);
			intent.putExtra("gver", DeviceState.gamepadVersion);
			intent.putExtra("mac", DeviceState.macAddress);
			intent.putExtra("peripheral_type", DeviceState.peripheralType);
			intent.putExtra("usb_type", DeviceState.usbType);
			intent.putExtra("battery_type", DeviceState.batteryType);
			intent.putExtra("bond", DeviceState.bondState);
			intent.putExtra("connect", DeviceState.connectState);
			// The x9et extra repeats the device name, not x9EtEnabled.
			intent.putExtra("x9et", DeviceState.deviceName);
			intent.putExtra("x9etcm", DeviceState.x9EtcmMode);
			intent.putExtra("otg", otgStatus);
			intent.putExtra("dataon", dataOnState);
			FloatingWindow.instance.sendBroadcast(intent);
		}
	}

	/**
	 * Called when key-mapping starts. Performs one-time initialization:
	 * updates the floating window for an already connected gamepad.
	 */
	public static void onKeymappingStarted(Context context) {
		// needsInit makes this run once; onKeymappingStopped also clears it, so it does not run
		// again after a disconnect.
		if (needsInit) {
			needsInit = false;
			if (DeviceState.x9Connected && FloatingWindow.instance != null) {
				if (DeviceState.x9Type == 1) {
					FloatingWindow.instance.gamepadStateHandler.sendEmptyMessage(2);
				} else {
					FloatingWindow.instance.gamepadStateHandler.sendEmptyMessage(1);
				}
				FloatingWindow.instance.scheduleStatusUpdate(300);
				FloatingWindow.instance.mainHandler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Sets the root state. If it changes from false to true,
	 * notifies the floating window.
	 */
	public static void setRooted(boolean rooted) {
		if (!DeviceState.rootState && rooted) {
			DeviceState.rootState = true;
			if (FloatingWindow.instance != null) {
				if (FloatingWindow.instance.rootStateListener != null) {
					FloatingWindow.instance.rootStateListener.onRootStateChanged();
				} else {
					FloatingWindow.instance.rootStateHandler.sendEmptyMessage(0);
				}
			}
		}

		DeviceState.rootState = rooted;
	}

	/**
	 * Checks whether the given string contains only digit characters (0-9).
	 */
	public static boolean isNumeric(String str) {
		// The pattern allows zero digits, so an empty string counts as numeric.
		return Pattern.compile("[0-9]*").matcher(str).matches();
	}

	/**
	 * Broadcasts the floating window state to the server event receiver.
	 */
	public static void broadcastFloatingState() {
		if (FloatingWindow.instance != null) {
			AppSettings.peripheralType = DeviceState.peripheralType;
			Intent intent = new Intent("tormeren_floating_server_event");
			intent.putExtra("action", "all");
			intent.putExtra("driver", DeviceState.driverState);
			intent.putExtra("x9", DeviceState.x9Connected ? 1 : -1);
			// Same inverted root encoding as broadcastAllState.
			intent.putExtra("root", !DeviceState.rootState ? 1 : -1);
			intent.putExtra("x9ty", DeviceState.x9Type);
			intent.putExtra("name", DeviceState.deviceName);
			intent.putExtra("gver", DeviceState.gamepadVersion);
			intent.putExtra("mac", DeviceState.macAddress);
			intent.putExtra("peripheral_type", DeviceState.peripheralType);
			intent.putExtra("usb_type", DeviceState.usbType);
			intent.putExtra("battery_type", DeviceState.batteryType);
			intent.putExtra("bond", DeviceState.bondState);
			intent.putExtra("connect", DeviceState.connectState);
			intent.putExtra("x9et", DeviceState.deviceName);
			intent.putExtra("x9etcm", DeviceState.x9EtcmMode);
			intent.putExtra("otg", otgStatus);
			intent.putExtra("dataon", dataOnState);
			FloatingWindow.instance.sendBroadcast(intent);
		}
	}

	/**
	 * Called when the gamepad connection is lost. Resets state, updates the
	 * floating window and broadcasts the new state.
	 */
	public static void onKeymappingStopped(Context context) {
		if (DeviceState.x9Connected) {
			DeviceState.x9Connected = false;
			needsInit = false;
			if (FloatingWindow.instance != null) {
				FloatingWindow.instance.gamepadStateHandler.sendEmptyMessage(0);
				FloatingWindow.instance.mainHandler.sendEmptyMessage(3);
				FloatingWindow.instance.onGamepadDisconnected();
				broadcastAllState();
			}
		}
	}

	/**
	 * Gets the package name of the current foreground process.
	 * Queries running app processes and returns the first foreground,
	 * non-service, non-system one. If none is found and at most two
	 * processes are visible, falls back to the most recently used app.
	 */
	public static String getForegroundProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = context.getPackageManager();
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo proc : processes) {
			// 100 is the foreground importance value; lower-priority processes are skipped.
			if (proc.importance != 100) {
				continue;
			}
			// Any process whose name contains "service" is skipped, whatever its package.
			if (proc.processName.contains("service")) {
				continue;
			}

			try {
				ApplicationInfo appInfo = pm.getApplicationInfo(proc.processName, 0);
				// Skip system apps
				if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					return proc.processName;
				}
			} catch (PackageManager.NameNotFoundException e) {
				// Package not found, skip
			}
		}

		// The usage-stats fallback is only tried when two or fewer processes are listed, since on
		// newer systems the running process list may show only this app.
		return processes.size() <= 2 ? getLastUsedPackage(context) : null;
	}

	/**
	 * Returns the root state from the device state.
	 */
	public static boolean isRooted() {
		return DeviceState.rootState;
	}

	/**
	 * Gets the last used foreground package (non-system app).
	 * Uses usage stats for the past 10 seconds to find the most recently
	 * used app; returns "" for a system app and the cached value otherwise.
	 */
	public static String getLastUsedPackage(Context context) {
		try {
			UsageStatsManager usm = (UsageStatsManager) context.getSystemService("usagestats");
			long end = System.currentTimeMillis();
			// Interval type 0 is daily buckets; only apps used in the last 10000 ms are included.
			List<UsageStats> stats = usm.queryUsageStats(0, end - 10000, end);
			PackageManager pm = context.getPackageManager();

			if (stats != null && stats.size() > 0) {
				// Keyed by last-used time, so lastKey is the most recent app; entries with equal
				// times overwrite each other.
				SortedMap<Long, UsageStats> sorted = new TreeMap<>();
				for (UsageStats s : stats) {
					sorted.put(s.getLastTimeUsed(), s);
				}

				if (sorted != null && !sorted.isEmpty()) {
					String lastPkg = sorted.get(sorted.lastKey()).getPackageName();
					try {
						ApplicationInfo appInfo = pm.getApplicationInfo(lastPkg, 0);
						if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
							lastForegroundPackage = lastPkg;
							return lastPkg;
						}
						// When the most recent app is a system app, the cache is reset to "" and
						// "" is returned.
						lastForegroundPackage = "";
						return lastForegroundPackage;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When nothing new is found or an error occurs, the last cached package is returned.
		return lastForegroundPackage;
	}

	/**
	 * Returns whether a game controller (BLE peripheral) is connected.
	 */
	public static boolean isGamepadConnected() {
		return DeviceState.x9Connected;
	}

	/**
	 * Gets the package name of the current foreground app.
	 * Uses process name detection for Android 5.0+, otherwise falls back
	 * to the top activity package from the activity manager.
	 */
	public static String getForegroundPackage(Context context) {
		if (Build.VERSION.SDK_INT >= 21) {
			String pkg = getForegroundProcessName(context);
			// Null and "" both fall back to the top-activity lookup.
			if (pkg == null || pkg.equals("")) {
				pkg = getTopActivityPackage(context);
			}
			return pkg;
		}
		return getTopActivityPackage(context);
	}

	/**
	 * Checks whether the device is running an x86 CPU.
	 * Reads /system/build.prop and looks for "cpu.abi" containing "x86".
	 */
	public static boolean isX86Emulator() {
		// The result is cached after the first call, even if reading failed, so a failed read
		// leaves the value false for good.
		if (!cpuChecked) {
			try {
				Process proc = Runtime.getRuntime().exec("cat /system/build.prop");
				InputStream is = proc.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);

				String line;
				while ((line = br.readLine()) != null) {
					if (line.contains("cpu.abi") && line.contains("x86")) {
						isX86 = true;
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			cpuChecked = true;
		}
		return isX86;
	}

	/**
	 * Gets the package name of the top activity using the ActivityManager.
	 */
	public static String getTopActivityPackage(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// An empty task list gives "" rather than null.
		return tasks.size() > 0 ? tasks.get(0).topActivity.getPackageName() : "";
	}
}
