package com.tormeren.config2;

/**
 * The app-side mirror of the device and driver state. The key-mapping service publishes its state in the
 * "all" broadcast, and AppConfig.loadDeviceStateFromIntent fills these fields from it.
 */
public class AppSettings {

    // gamepad link (extra "x9"): 1 connected, -1 not
    public static int x9State = -1;
    // key-mapping driver (extra "driver"): 1 running
    public static int driverState = -1;
    /**
     * These start at -1, like x9State and driverState, until the broadcast fills them.
     */
    public static int rootState = -1;
    public static int x9TypeCode = -1;
    public static int x9EtcmMode = -1;
    public static int otgState;
    public static int dataOnState;
    // 1 when a gamepad is connected (extra "connect")
    public static int connectState;
    // the pad is bonded with the system (extra "bond")
    public static boolean bondState;
    /**
     * Empty rather than null, so these can be read before the first broadcast without a null
     * check.
     */
    public static String deviceName = "";
    public static String macAddress = "";
    public static String firmwareVersion = "";
    // 0 gamepad, 1 keyboard/mouse, 2 one-hand pad (extra "peripheral_type")
    public static int peripheralType;
    public static int batteryType;
    public static int usbType;

    /**
     * Kept apart from x9State and x9TypeCode; the broadcast fields above do not overwrite these.
     */
    public static int x9StateDefault = -1;
    public static int x9TypeDefault = -1;

    public static int keymappingIndex;
    public static String defaultDeviceId = "";
    public static String defaultValue = "";

    // floating overlay state
    public static int deviceCount;
    public static int configEnabled;
    public static int workMode;
    public static int launchMode;
    public static int guideShown;
}
