package com.android.motionelf;

/**
 * Device state container for the key-mapping system.
 *
 * This class holds various runtime flags and device properties that
 * need to be shared between the key-mapping engine and connected devices.
 * It acts as a global state store rather than relying on instance fields.
 */
public class DeviceState {
	public static int driverState = 0;
	public static boolean x9Connected = false;
	public static int x9Type = -1;
	public static boolean rootState = false;
	public static boolean bondState = false;
	public static boolean connectState = false;
	/**
	 * Non-null empty defaults keep string Intent extras from being null before a device connects.
	 */
	public static String deviceName = "";
	public static String macAddress = "";
	public static String gamepadVersion = "";
	public static int peripheralType = 0;
	public static int batteryType = 0;
	public static int usbType = 0;
	public static int x9EtcmMode = -1;
	public static boolean x9EtEnabled = false;
	public static boolean pendingReset = false;
	public static boolean apexUartMode = false;
}
