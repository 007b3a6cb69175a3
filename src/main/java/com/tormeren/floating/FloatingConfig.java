/*
 * Process-wide static state and lookup tables for the floating overlay, plus helpers that
 * broadcast configuration changes and report gamepad connection status. The flags are plain static
 * fields, read and written elsewhere without synchronization. showConnectionStatus and
 * hideConnectionStatus use connectedNotified as a latch, so each connect and disconnect message is
 * shown once. Both do nothing while FloatingWindow.instance is null.
 */
package com.tormeren.floating;

import android.content.Context;
import android.content.Intent;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.config2.Logger;
import com.game.motionelf.StringResourceIds;

public class FloatingConfig {
	public static boolean wasShown = false;
	public static boolean enabled = true;
	public static boolean isFirstRun = false;
	public static boolean isLocked = false;
	public static boolean isPaused = false;
	public static boolean connectedNotified = false;
	public static boolean isOverlayVisible = false;
	public static boolean pendingShow = false;
	public static boolean needRefresh = true;
	public static boolean ready = true;
	public static boolean debugMode = false;
	public static String mode = "";
	public static String lastProfile = "";
	public static String lastUrl = "";
	public static String lastTitle = "";
	public static String lastMessage = "";
	public static int rotationType = 0;
    public static int selectedIndex = 0;

	public static final int[] statusTextIds = new int[] {
			StringResourceIds.str_lib_text_156, StringResourceIds.str_lib_text_157,
			StringResourceIds.str_lib_text_158, StringResourceIds.str_lib_text_159,
			StringResourceIds.str_lib_text_160, StringResourceIds.str_lib_text_161 };

	public static final int[] modeTextIds = new int[] {
			StringResourceIds.str_lib_text_64, StringResourceIds.str_lib_text_65,
			StringResourceIds.str_lib_text_66, StringResourceIds.str_lib_text_67,
			StringResourceIds.str_lib_text_68, StringResourceIds.str_lib_text_69 };

	public static final int[] tipTextIds = new int[] {
			StringResourceIds.str_lib_text_168, StringResourceIds.str_lib_text_169 };

	public static final int[] menuTextIds = new int[] {
			StringResourceIds.str_lib_text_48, StringResourceIds.str_lib_text_49,
			StringResourceIds.str_lib_text_50, StringResourceIds.str_lib_text_51,
			StringResourceIds.str_lib_text_511, StringResourceIds.str_lib_text_52,
			StringResourceIds.str_lib_text_53, StringResourceIds.str_lib_text_54,
			StringResourceIds.str_lib_text_55, StringResourceIds.str_lib_text_56,
			StringResourceIds.str_lib_text_57, StringResourceIds.str_lib_text_58,
			StringResourceIds.str_lib_text_59, StringResourceIds.str_lib_text_60,
			StringResourceIds.str_lib_text_61, StringResourceIds.str_lib_text_62,
			StringResourceIds.str_lib_text_63 };

	public static final String cmd230[] = new String[] { "230,0", "230,1" };
	public static final String cmd231[] = new String[] { "231,0", "231,1" };
	public static final String cmd232[] = new String[] { "232,0", "232,1" };
	public static final String cmd234[] = new String[] { "234,0", "234,1" };

	/**
	 * Sets needRefresh and sends two broadcasts through the application context: a
	 * floating-service event asking to update the frame, and an execute action on the repackage
	 * filter. Both are sent on every call, whether or not anything changed.
	 */
	public static void notifyConfigChanged() {
		needRefresh = true;
		Logger.log("onConfigChange");
		Intent intent = new Intent("tormeren_floating_service_event");
		intent.putExtra("action", "selfdefine_updateframe");
		AppConfig.appContext.sendBroadcast(intent);
		Intent mIntent = new Intent("TORMEREN_REPACKAGE_FILTER");
		mIntent.putExtra("action", "execute");
		AppConfig.appContext.sendBroadcast(mIntent);
	}

	public static void showConnectionStatus(Context context) {
		if (connectedNotified || FloatingWindow.instance == null) {
			return;
		}

		// A type 1 (BLE) peripheral needs a non-empty device name, which is formatted into the
		// message. A type 0 (2.4G) peripheral needs driverState above zero. If neither case
		// applies, the latch stays false and nothing is uploaded.
		if (AppSettings.connectState == 1 && AppSettings.peripheralType == 1) {
			if (!AppSettings.deviceName.equals("")) {
				String template = context.getResources().getString(StringResourceIds.str_ble_connected);
				String message = String.format(template, AppSettings.deviceName);
				FloatingWindow.instance.showToast(message);
				connectedNotified = true;
			}
		} else if (AppSettings.connectState == 1 && AppSettings.peripheralType == 0
				&& AppSettings.driverState > 0) {
			String message = context.getResources().getString(
					StringResourceIds.str_24g_connected);
			FloatingWindow.instance.showToast(message);
			connectedNotified = true;
		}

		// Reached only right after a message was shown in this call, because the early return
		// exits when the latch was already set. Connected type 0 maps to the 2.4G flag and type 1
		// to the BLE flag; the other arguments to uploadDeviceInfo are constants.
		if (connectedNotified) {
			boolean has24g = false;
			boolean hasBle = false;
			if (AppSettings.connectState == 1) {
				if (AppSettings.peripheralType == 0) {
					has24g = true;
				} else if (AppSettings.peripheralType == 1) {
					hasBle = true;
				}
			}

			AppHelper.uploadDeviceInfo(
					FloatingWindow.instance.getRequestQueue(), false, 2,
					has24g, false, false, hasBle, context, true);
		}
	}

	/**
	 * Case-insensitive substring match: "MyWee" and "WEE-2" both return true, while null and ""
	 * return false.
	 */
	public static boolean isWeeDevice(String name) {
		if (name == null || name.equals("") || !name.toLowerCase().contains("wee")) {
			return false;
		}

		return true;
	}

	public static void hideConnectionStatus(Context context) {
		// Shows the disconnect message only after a connect message was shown, then clears the
		// latch so the next connection is announced again.
		if (!connectedNotified || FloatingWindow.instance == null) {
			return;
		}

		String message = context.getResources().getString(
				StringResourceIds.str_gamepad_disconnected);
		FloatingWindow.instance.showToast(message);
		connectedNotified = false;
	}

	public static boolean isTestMode() {
		// True when debugMode is set or mode equals "test_keymapping" exactly.
		return debugMode || mode.equals("test_keymapping");
	}
}
