/*
 * Static helpers for an Android key-mapping app. They keep flags in the shared-preferences file
 * "APP_MANAGE_SHARE", send device events to Umeng analytics, and open system, app and web screens
 * through intents. They also extract game archives (APK plus data files) to disk while publishing
 * progress, and translate key codes through switch tables and per-device block lists. Most methods
 * stand alone; the shared mutable state is the public static fields: rootFolder set by the unzip
 * methods, installedPackages filled by refreshInstalledPackages and read by isInstalledPackage,
 * and the key lists filled lazily by the two filter methods. Many methods swallow exceptions and
 * return false, 0, "" or null, so callers cannot tell a failure from a real empty result.
 */
package com.app.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.motionelf.KeymappingUtils;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.config2.Logger;
import com.tormeren.floating.ActivityX5WebView;
import com.game.motionelf.R;
import com.game.motionelf.analytics.EventLogger;
import com.game.motionelf.config.Constants;
import com.game.motionelf.handler.MessageHandler;
import com.game.motionelf.model.AppInfo;
import com.game.motionelf.model.UnzipTask;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Every member is static and nothing is synchronized. The unzip methods write the shared progress
 * fields and rootFolder, and the filter methods fill the key lists, without any locking between
 * threads.
 */
public class AppUtils
{
    public static int counter = 0;

    public static byte xorKey = 0x58;

    public static String cacheDir = "";

    public static String appPath = "";

    public static String appName = "";

    public static String packageDir = "";

    public static String iconDir = "";

    public static String macAddress = "";

    public static boolean isEnabled = true;

    /**
     * Cached list of installed PackageInfo objects. refreshInstalledPackages replaces it and
     * isInstalledPackage searches it, so isInstalledPackage answers false until a refresh has run
     * and misses installs made since the last refresh.
     */
    public static List installedPackages = new ArrayList();

    /**
     * Extractions in progress, keyed by archive path. Each unzip method puts its UnzipTask here
     * before any I/O and removes it in its finally block, so an entry exists only while that
     * archive is being read. Two runs on the same path share one key: the second put replaces the
     * first task, and whichever run finishes first removes the entry for both.
     */
    public static HashMap<String, UnzipTask> unzipTasks = new HashMap<String, UnzipTask>();

    /**
     * Output root reported by the last extraction. unzipApk clears it on start, derives it from
     * the shortest directory path and clears it again on failure. unzipApkWithFilter sets it to
     * its target folder up front and clears it on failure.
     */
    public static String rootFolder = "";

    /**
     * Key codes blocked for device model code 0. The list is copied from defaultBlockedKeys the
     * first time a filter method meets that model, and is never refilled while it is non-empty.
     */
    private static List blockedKeysType0 = new ArrayList();

    /**
     * Block list for device model code 1, seeded from defaultBlockedKeysCopy on first use in the
     * same way.
     */
    private static List blockedKeysType1 = new ArrayList();

    /**
     * Block list for device model code 2, seeded from emptyKeysA on first use.
     */
    private static List blockedKeysType2 = new ArrayList();

    /**
     * Block list for device model code 4, seeded from emptyKeysB on first use.
     */
    private static List blockedKeysType4 = new ArrayList();

    /**
     * For device model code 6 the test is inverted: this is an allow list, and any code missing
     * from it becomes -1.
     */
    private static List allowedKeysType6 = new ArrayList();

    /**
     * Seed values for blockedKeysType0. They are copied only while that list is empty, so changing
     * this array after the first filter call has no effect on model 0.
     */
    public static int[] defaultBlockedKeys =
        {
            16, 17, 18, 19, 20, 21
        };

    /**
     * Seed values for blockedKeysType1, identical to defaultBlockedKeys but held in a separate
     * array so the two models can be changed independently.
     */
    public static int[] defaultBlockedKeysCopy =
        {
            16, 17, 18, 19, 20, 21
        };

    /**
     * Seed for blockedKeysType2. Being empty, it leaves that list empty, so model 2 blocks
     * nothing.
     */
    public static int[] emptyKeysA =
        {
        };

    /**
     * Seed for blockedKeysType4. Being empty, it leaves model 4 with nothing blocked.
     */
    public static int[] emptyKeysB =
        {
        };

    /**
     * Seed for the model 6 allow list. Being empty, it leaves that list empty, which by the
     * inverted test turns every key into -1 on model 6.
     */
    public static int[] emptyKeysC =
        {
        };

    public static boolean isSpecialTipShown(Context context)
    {
        // Reads the flag setSpecialTip writes. A key that was never written reads as true.
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        return preferences.getBoolean("TIP_SPECIAL_TYPE", true);
    }

    public static boolean isRestartTipShown(Context context)
    {
        // Backed by TIP_SHELL_RESTART, which setRestartTip writes. It is true until something
        // stores false.
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        return preferences.getBoolean("TIP_SHELL_RESTART", true);
    }

    public static boolean isBleRemoteTipShown(Context context)
    {
        // Counterpart of setBleRemoteTip, with a default of true.
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        return preferences.getBoolean("TIP_SHELL_BLE_REMOTE", true);
    }

    public static String getLastAppVersionCode(Context context)
    {
        // Returns the string stored by setLastAppVersionCode, or an empty string if nothing was
        // ever stored.
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        return preferences.getString("LAST_APP_VERSIONCODE", "");
    }

    public static int getDeviceTypeDetect(Context context)
    {
        // Returns the value stored by setDeviceTypeDetect, or 0 when it was never set.
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        return preferences.getInt("DEVICE_TYPE_DETECT", 0);
    }

    public static boolean isAppExitTipShown(Context context)
    {
        // Counterpart of setAppExitTip, with a default of true.
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        return preferences.getBoolean("TIP_APP_EXIT", true);
    }

    public static boolean isMobileNetworkAvailable(Context context)
    {
        boolean isMobile = false;

        ConnectivityManager cm =
            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the check below then
        // answers false without looking at any type.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null)
        {
            return isMobile;
        }

        // Only an active network of mobile type can produce true, and then only if it reports
        // itself available. Wi-Fi, Ethernet and every other type fall through with false.
        switch (netInfo.getType())
        {
            case ConnectivityManager.TYPE_MOBILE:
                isMobile = netInfo.isAvailable();
                break;
        }

        return isMobile;
    }

    public static int getLastSysVersion(Context context)
    {
        // Counterpart of setLastSysVersion; it returns 0 when never written.
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        return preferences.getInt("LAST_SYS_VERSION", 0);
    }

    public static void reportScreenShotError(Context context)
    {
        // Builds the attribute map for the Umeng custom event: manufacturer, model and this app's
        // version name.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("factory", Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        map.put("version", AppHelper.getAppVersionName());

        MobclickAgent.onEvent(context, "ThreeFingersScreenShotError", map);
    }

    public static void reportKeyMappingKilled(Context context)
    {
        // Same attributes as the screenshot report plus the OS release string, sent under a fixed
        // event id.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("factory", Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        map.put("version", AppHelper.getAppVersionName());
        map.put("system", Build.VERSION.RELEASE);

        MobclickAgent.onEvent(context, "1106_KeyMappingBeKilled", map);
    }

    public static int getKmTutorialTest(Context context)
    {
        // Counterpart of setKmTutorialTest; it returns 0 when never written.
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        return preferences.getInt("KM_TUTORIAL_TEST", 0);
    }

    public static Bitmap loadRawBitmap(Context context, int iconId)
    {
        // Decodes a raw resource into a full-colour ARGB_8888 bitmap. inPurgeable and
        // inInputShareable are deprecated hints that newer platforms ignore. decodeStream returns
        // null when the data cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bitmap =
            BitmapFactory.decodeStream(context.getResources().openRawResource(iconId), null,
                options);
        return bitmap;
    }

    public static AppInfo buildAppInfo(Context context, String apkPath, String type)
    {
        // Builds an AppInfo for an APK file that may not be installed. If the archive cannot be
        // parsed, the name is the file name minus ".apk" and the package, version and icon path
        // stay empty.
        File tmpFile = new File(apkPath);
        String appName = tmpFile.getName().replace(".apk", "");
        String packageName = "";
        String versionName = "";
        String iconPath = "";

        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo reads the manifest straight from the file and returns null for an
        // invalid or unreadable archive.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null)
        {
            ApplicationInfo appInfo = info.applicationInfo;
            // Pointing sourceDir and publicSourceDir at the archive lets PackageManager load the
            // label and icon out of the uninstalled file rather than from an installed copy.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            appName = pm.getApplicationLabel(appInfo).toString();
            packageName = appInfo.packageName;
            versionName = info.versionName;

            Drawable appIcon = pm.getApplicationIcon(appInfo);
            // The icon path is taken from getAppIconPath and stored in the result whether or not
            // the icon file actually gets written below.
            iconPath = getAppIconPath(packageName);
            if (appIcon != null)
            {
                try
                {
                    // The cast to BitmapDrawable throws ClassCastException for other drawable
                    // kinds. The exception is swallowed, so the AppInfo is still built without a
                    // saved icon.
                    saveIconToFile((BitmapDrawable)appIcon, packageName, iconPath);
                }
                catch (Exception e)
                {
                }
            }
        }

        AppInfo detail = new AppInfo(appName, packageName, apkPath, iconPath, type);
        return detail;
    }

    public static String formatVersionString(int hexVersion)
    {
        return "" + formatHexVersion(hexVersion);
    }

    public static String formatHexVersion(int hexVersion)
    {
        int upper = hexVersion / 256;
        int lower = hexVersion % 256;

        String upper1 = Integer.toHexString(upper / 16);
        String upper2 = Integer.toHexString(upper % 16);
        String lower1 = Integer.toHexString(lower / 16);
        String lower2 = Integer.toHexString(lower % 16);

        // Each digit goes through normalizeLocale, which leaves it unchanged unless it matches one
        // of that method's literals.
        upper1 = normalizeLocale(upper1);
        upper2 = normalizeLocale(upper2);
        lower1 = normalizeLocale(lower1);
        lower2 = normalizeLocale(lower2);

        return upper1 + "." + upper2 + "." + lower1 + "." + lower2;
    }

    /**
     * Picks the largest binary unit whose integer quotient is at least 1, by overwriting the value
     * at each threshold in turn. Example: 1,572,864 bytes passes the mebibyte test (quotient 1)
     * but not the gibibyte test, so the last value formatted is 1,572,864 / 1,048,576 = 1.5.
     */
    public static String formatFileSize(long size)
    {
        String formatedSize = String.format("", 1.00F * size / 1024L);
        if ((size / (1024L * 1024L)) > 0)
        {
            formatedSize = String.format("", 1.00F * size / (1024L * 1024L));
        }
        if ((size / (1024L * 1024L * 1024L)) > 0)
        {
            formatedSize = String.format("", 1.00F * size / (1024L * 1024L * 1024L));
        }
        if ((size / (1024L * 1024L * 1024L * 1024L)) > 0)
        {
            formatedSize = String.format("", 1.00F * size / (1024L * 1024L * 1024L * 1024L));
        }
        return formatedSize;
    }

    public static String normalizeLocale(String loc)
    {
        // Compares the lower-cased input with a chain of literals and returns the replacement
        // paired with the first match, or the input unchanged when nothing matches. A null input
        // throws NullPointerException at toLowerCase.
        String lang = loc;

        if (loc.toLowerCase().equals(""))
        {
            lang = "";
        }
        else if (loc.toLowerCase().equals(""))
        {
            lang = "";
        }
        else if (loc.toLowerCase().equals(""))
        {
            lang = "";
        }
        else if (loc.toLowerCase().equals(""))
        {
            lang = "";
        }
        else if (loc.toLowerCase().equals(""))
        {
            lang = "";
        }
        else if (loc.toLowerCase().equals(""))
        {
            lang = "";
        }

        return lang;
    }

    public static String xorString(final String input, final byte key)
        throws UnsupportedEncodingException
    {
        byte[] output = input.getBytes("");
        // XORs every encoded byte with key. A second pass with the same key restores the same byte
        // array, since XOR is its own inverse.
        for (int i = 0; i < output.length; i++)
        {
            output[i] = (byte)(output[i] ^ key);
        }
        return new String(output, "");
    }

    public static String bytesToHex(byte[] bytes)
    {
        StringBuilder str = new StringBuilder("");
        // Null or empty input returns null, not an empty string. Otherwise each byte becomes two
        // lowercase hex digits separated by colons: {0x0A, 0xFF} gives "0a:ff".
        if (bytes != null && bytes.length > 0)
        {
            for (int j = 0; j < bytes.length; j++)
            {
                // Masking with 0xFF maps negative bytes to 0..255. Without it, toHexString would
                // give eight digits for a byte such as -1.
                int v = bytes[j] & 0xFF;
                String hv = Integer.toHexString(v);
                // Values below 16 get a leading zero; append(0) adds the character '0'.
                if (hv.length() < 2)
                {
                    str.append(0);
                }

                str.append(hv);

                // A separator goes between bytes but not after the last one.
                if (j < bytes.length - 1)
                {
                    str.append(":");
                }

            }
            return str.toString();
        }
        else
        {
            return null;
        }
    }

    public static void sendFloatingAuthorityCheck(Context context, String pkg)
    {
        // Sends the package name to whatever receiver listens on this action. This method gets no
        // reply; any answer has to come back on some other channel.
        Intent intent = new Intent("tormeren_floating_server_event");
        intent.putExtra("action", "check_floating_authority");
        intent.putExtra("pkg", pkg);
        context.sendBroadcast(intent);
    }

    public static void reportUpdateKeymapping(Context context, String curVersion,
        String tarVersion, String action)
    {
        // Attributes for a key-mapping update report: device identity, OS release, the current and
        // target versions passed in, and the action tag.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("factory", Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        map.put("version", AppHelper.getAppVersionName());
        map.put("system", Build.VERSION.RELEASE);
        map.put("curVersion", curVersion);
        map.put("tarVersion", tarVersion);
        map.put("action", action);

        MobclickAgent.onEvent(context, "1107_UpdateKeymapping", map);
    }

    public static void uninstallApp(Context context, String packageName, boolean waitForReturn)
    {
        try
        {
            // Builds a "package:" URI, which ACTION_DELETE uses to open the system uninstall
            // confirmation. No FLAG_ACTIVITY_NEW_TASK is set, so context must be an Activity. A
            // launch failure is only logged and does not stop the wait below.
            StringBuffer buff = new StringBuffer();
            buff.append("package:");
            buff.append(packageName);
            Uri packageURI = Uri.parse(buff.toString());
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);

            context.startActivity(uninstallIntent);
        }
        catch (Exception e)
        {
            Log.e("uninstall apk", e.toString());
        }

        // With waitForReturn set, the calling thread sleeps in 2-second steps until
        // isAppInBackground reports this app on top again. The do-while always sleeps at least
        // once. Because it blocks the thread, this path must not run on the main thread.
        if (waitForReturn)
        {
            // wait until this app is in the foreground again
            do
            {
                try
                {
                    Thread.sleep(2000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            } while (isAppInBackground(context));
        }
    }

    /**
     * Writes the icon only when iconPath does not exist yet, so an existing file is never
     * refreshed. The PNG goes first to a file under Constants.iconSavePath named after the
     * package, then is renamed onto iconPath, so iconPath appears only once the file is complete.
     */
    public static void saveIconToFile(BitmapDrawable appIcon, String packageName, String iconPath)
    {
        File iconFile = new File(iconPath);
        if (!iconFile.exists())
        {
            try
            {
                BufferedOutputStream bos = null;
                Bitmap iconBitmap = appIcon.getBitmap();
                String tmpIconPath = Constants.iconSavePath + packageName + ".png";
                File iconFile2 = new File(tmpIconPath);
                bos = new BufferedOutputStream(new FileOutputStream(iconFile2));
                // Quality 100 is ignored by the lossless PNG format. The rename happens only when
                // compress reports success; renameTo returns false, with the result unchecked, if
                // the two paths are on different file systems.
                if (iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos))
                {
                    bos.flush();
                    bos.close();
                    iconFile2.renameTo(iconFile);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void saveInstalledAppIcon(Context context, String packageName, String iconPath)
    {
        // Same temp-file-then-rename scheme as saveIconToFile, but the icon comes from an
        // installed package. A missing package, a non-bitmap icon or any I/O error is silently
        // ignored.
        if (!new File(iconPath).exists())
        {
            PackageManager pm = context.getPackageManager();
            try
            {
                Bitmap iconBitmap =
                    ((BitmapDrawable)pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).applicationInfo
                        .loadIcon(pm)).getBitmap();
                String tmpIconPath = Constants.iconSavePath + packageName + ".png";
                File iconFile = new File(tmpIconPath);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(iconFile));
                iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
                bos.close();
                iconFile.renameTo(new File(iconPath));
            }
            catch (Exception e)
            {
            }
        }
    }

    public static String getAppIconPath(String packageName)
    {
        // Final icon location keyed by package name. buildAppInfo stores this path, and both save
        // methods rename their temporary file onto it.
        return Constants.appIconDir + packageName + ".png";
    }

    public static void requestFocusForced(View view)
    {
        // Focusability is turned on for both modes before the request, because requestFocus
        // returns false on a view that is not focusable.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.requestFocusFromTouch();
    }

    public static void requestFocusWithTouch(View view, boolean flag)
    {
        // Both branches take focus the same way. With flag true the view then stops being
        // focusable in touch mode, so later touches do not pull focus to it.
        if (!flag)
        {
            AppUtils.requestFocusForced(view);
        }
        else
        {
            AppUtils.requestFocusForced(view);
            view.setFocusableInTouchMode(false);
        }
    }

    public static String getDeviceIdentifier(Context context)
    {
        // Uses AppSettings.defaultDeviceId when neither a MAC address nor a telephony identifier
        // can be read.
        String androidId = getDeviceIdOrDefault(context, AppSettings.defaultDeviceId);
        return androidId;
    }

    public static String getDeviceIdOrDefault(Context context, String defaultId)
    {
        // Prefers the Wi-Fi MAC, or the eth0 MAC when Wi-Fi gives null, then the IMEI or SIM
        // serial. Since Android 6 the Wi-Fi getter returns a fixed placeholder instead of the real
        // address, which is one reason for the fallback check here.
        String deviceId = getMacAddress2(context);
        if (deviceId == null || deviceId.equals("") || deviceId.equals("") || deviceId.equals(""))
        {
            deviceId = getDeviceImei(context);
        }
        // When both sources come back null or empty, defaultId is returned as given, even if it is
        // null.
        return deviceId != null && !deviceId.equals("") ? deviceId : defaultId;
    }

    public static String getDeviceImei(Context context)
    {
        String id = "";
        try
        {
            TelephonyManager tm =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs READ_PHONE_STATE and throws SecurityException for ordinary apps on
            // Android 10 and later. Any exception leaves whatever id holds at that moment, which
            // may be the empty default or a null IMEI.
            id = tm.getDeviceId();
            // A null or empty IMEI falls back to the SIM serial number, which can itself be null.
            id = isNullOrEmpty(id) ? tm.getSimSerialNumber() : id;
        }
        catch (Exception e)
        {
        }
        return id;
    }

    public static void copyToClipboard(String content, Context context)
    {
        ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is trimmed before copying. A null content throws NullPointerException.
        cmb.setText(content.trim());
    }

    public static boolean isOppoDevice()
    {
        // Substring test on the lower-cased manufacturer name, so any name that contains the
        // literal also matches.
        return Build.MANUFACTURER.toLowerCase().contains("oppo");
    }

    public static boolean isVivoDevice()
    {
        return Build.MANUFACTURER.toLowerCase().contains("vivo");
    }

    // MIUI security settings that block injected touches
    public static boolean needsMiSecuritySetting()
    {
        // Both conditions must hold: the manufacturer substring and API 23 or later.
        return Build.MANUFACTURER.toLowerCase().contains("xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isSpecialManufacturer()
    {
        return Build.MANUFACTURER.toLowerCase().contains("");
    }

    public static boolean isOreoOrAbove()
    {
        // Despite the name, this also needs a manufacturer substring match besides API 26 or
        // later, so it is not a pure API-level check.
        return Build.MANUFACTURER.toLowerCase().contains("")
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isSdCardMounted()
    {
        // "mounted" is the value of Environment.MEDIA_MOUNTED. Read-only media, reported as
        // "mounted_ro", does not count.
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * Extracts an archive into apkPath. Entries whose path contains "/Android" are sent under the
     * external storage root instead of apkPath. Returns true when every entry was written and
     * false on any exception; an IOException also posts message 14 to MessageHandler.
     * Constants.unzipping stays 1 for the whole run, and progress is a 0–100 percentage of the
     * total uncompressed size.
     */
    public static boolean unzipApk(File file, final String apkPath)
    {
        // The task is registered before any I/O, so the remove in the finally block always has an
        // entry to match.
        Constants.unzipping = 1;
        String uniqueKey = file.getPath();
        UnzipTask task = new UnzipTask();
        task.filePath = uniqueKey;
        task.status = 0;
        task.progress = 0;
        unzipTasks.put(uniqueKey, task);

        Constants.unzipProgress = 0;
        rootFolder = "";
        try
        {
            String folderPath = apkPath;

            // apkPath is used as a raw prefix for directory entries, so it must end with a
            // separator: "game/obb/" under "/x/out/" gives "/x/out/game/obb/", but under "/x/out"
            // it would give "/x/outgame/obb/".
            File desDir = new File(folderPath);
            if (!desDir.exists())
            {
                desDir.mkdirs();
            }

            try
            {
                String chmodCommand = "" + apkPath;
                Runtime.getRuntime().exec(chmodCommand);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            if (AppConfig.debugEnabled)
            {
                Log.d("upZipFile", "folderPath = " + folderPath);
            }

            // External storage root. Android-subtree entries are rebuilt relative to it instead of
            // to folderPath.
            String sdkPath = Environment.getExternalStorageDirectory().getPath();

            // The ZipFile is opened once and used for the sizing pass below and, for smaller
            // archives, for the copy as well. It is closed only after the copy finishes.
            ZipFile zipFile = new ZipFile(file);
            Enumeration<?> emu = zipFile.entries();

            long currentSize = 0;
            long totalSize = 0;
            // First pass: sums the uncompressed sizes of file entries as the progress denominator
            // and keeps the shortest directory path as rootFolder. Directory sizes are not
            // counted.
            while (emu.hasMoreElements())
            {
                ZipEntry entry = (ZipEntry)emu.nextElement();
                if (entry.isDirectory())
                {
                    String str = folderPath + entry.getName();

                    // A shorter string counts as closer to the top: with directories
                    // "/x/out/game/" and "/x/out/game/Android/obb/", rootFolder becomes
                    // "/x/out/game/".
                    if (rootFolder.equals("") || str.length() < rootFolder.length())
                    {
                        rootFolder = str;
                        if (AppConfig.debugEnabled)
                        {
                            Log.e("upZipFile", "root folder = " + rootFolder);
                        }
                    }
                    continue;
                }
                else
                {
                    totalSize += entry.getSize();
                }

            }
            // When the shortest directory is itself inside an Android subtree, rootFolder is cut
            // before the marker: "/x/out/game/Android/obb/" becomes "/x/out/game", without a
            // trailing slash.
            if (rootFolder.contains("/Android"))
            {
                int cutLength = rootFolder.indexOf("/Android");
                rootFolder = rootFolder.substring(0, cutLength);
            }

            // The switch point is 2,147,483,648 bytes (2^31), one past the largest int. Above it
            // the archive is read again sequentially through a ZipInputStream instead of random
            // access, while the ZipFile opened above stays open until the end.
            if (totalSize >= 2147483648L)
            {
                // large archives are read as a stream
                FileInputStream fis = new FileInputStream(file);
                ZipInputStream zip = new ZipInputStream(fis);

                while (true)
                {
                    // getNextEntry returns null after the last entry, which ends the loop.
                    // Directory entries and skipped data are consumed by this call as well.
                    ZipEntry ze = zip.getNextEntry();

                    if (ze == null)
                    {
                        break;
                    }
                    if (ze.isDirectory())
                    {
                        if (AppConfig.debugEnabled)
                        {
                            Log.e("upZipFile", "ze.getName() = " + ze.getName());
                        }
                        // A directory name with a ".." segment aborts the whole extraction with
                        // IOException, which is reported through message 14. Files written before
                        // that point stay on disk.
                        if (hasParentSegment(ze.getName()))
                        {
                            throw new IOException("Invalid zip entry: " + ze.getName());
                        }
                        String str = null;
                        // Android-subtree directories are rebuilt from the "/Android" marker
                        // onward under the storage root: "game/Android/obb/pkg/" becomes sdkPath +
                        // "/Android/obb/pkg/".
                        if (ze.getName().contains("/Android"))
                        {
                            str =
                                sdkPath
                                    + ze.getName().substring(ze.getName().indexOf("/Android"));

                        }
                        else
                        {
                            str = folderPath + ze.getName();
                        }
                        str = new String(str.getBytes("8859_1"), "");
                        if (AppConfig.debugEnabled)
                        {
                            Log.e("upZipFile", "str = " + str);
                        }
                        File desDirZe = new File(str);
                        // mkdir creates only the last level and fails when the parent is missing.
                        // File writes do not depend on it, because createNestedFile creates every
                        // parent it needs.
                        desDirZe.mkdir();

                        try
                        {
                            String chmodCommand = "" + str;
                            Runtime.getRuntime().exec(chmodCommand);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        continue;
                    }

                    Log.d("upZipFile", "ze.getName() = " + ze.getName());
                    BufferedOutputStream bos;
                    // File entries under an Android subtree are cut at the first separator, not at
                    // the marker, so everything after the archive's top folder is kept:
                    // "game/Android/obb/x.obb" becomes sdkPath + "/Android/obb/x.obb", while
                    // "a/b/Android/x" becomes sdkPath + "/b/Android/x".
                    if (ze.getName().contains("/Android"))
                    {
                        String obbName =
                            ze.getName().substring(ze.getName().indexOf(File.separator));
                        if (AppConfig.debugEnabled)
                        {
                            Log.d("upZipFile",
                                "obb file ze.getName() = "
                                    + createNestedFile(sdkPath, obbName).getPath());
                        }
                        bos =
                            new BufferedOutputStream(new FileOutputStream(createNestedFile(sdkPath,
                                obbName)));
                    }
                    else
                    {
                        // Other files keep their full archive path below folderPath.
                        // createNestedFile inserts the separators, so no trailing slash is needed
                        // here.
                        String apkName = ze.getName();
                        if (AppConfig.debugEnabled)
                        {
                            Log.d("upZipFile",
                                "apk file ze.getName() = "
                                    + createNestedFile(folderPath, apkName).getPath());
                        }
                        bos =
                            new BufferedOutputStream(new FileOutputStream(createNestedFile(
                                folderPath, apkName)));
                    }
                    // 8 KiB copy buffer. Progress is recomputed after every chunk as currentSize *
                    // 100 / totalSize in long arithmetic, so 512 MiB written out of 2 GiB gives
                    // 25.
                    byte[] bufferByte = new byte[8192];
                    int readByte = 0;
                    while ((readByte = zip.read(bufferByte)) != -1)
                    {
                        bos.write(bufferByte, 0, readByte);
                        currentSize += readByte;
                        Constants.unzipProgress = (int)((currentSize * 100) / totalSize);
                        task.progress = Constants.unzipProgress;
                    }
                    if (AppConfig.debugEnabled)
                    {
                        Log.d("upZipFile process", String.valueOf(Constants.unzipProgress));
                    }
                    bos.close();
                }
                zip.close();
            }
            else
            {
                // The enumeration from the sizing pass is already used up, so a fresh one is taken
                // for the copy pass.
                emu = zipFile.entries();
                while (emu.hasMoreElements())
                {
                    ZipEntry entry = (ZipEntry)emu.nextElement();
                    if (entry.isDirectory())
                    {
                        if (AppConfig.debugEnabled)
                        {
                            Log.e("upZipFile", "ze.getName() = " + entry.getName());
                        }
                        // The same ".." check as the streaming path. The exception leaves the
                        // loop, and the IOException handler returns false.
                        if (hasParentSegment(entry.getName()))
                        {
                            throw new IOException("Invalid zip entry: " + entry.getName());
                        }
                        String str = null;
                        if (entry.getName().contains("/Android"))
                        {
                            str =
                                sdkPath
                                    + entry.getName().substring(
                                        entry.getName().indexOf("/Android"));
                        }
                        else
                        {
                            // Non-Android directories also compete for rootFolder in this pass.
                            // The value from the sizing pass already holds the shortest path, so a
                            // replacement can only happen for names of equal or shorter length,
                            // after the cut made above.
                            str = folderPath + entry.getName();

                            // keep the shortest directory path as the root folder
                            if (rootFolder.equals("") || str.length() < rootFolder.length())
                            {
                                rootFolder = str;
                                if (AppConfig.debugEnabled)
                                {
                                    Log.e("upZipFile", "root folder = " + rootFolder);
                                }
                            }
                        }
                        str = new String(str.getBytes("8859_1"), "");
                        if (AppConfig.debugEnabled)
                        {
                            Log.e("upZipFile", "str = " + str);
                        }
                        File desDirZe = new File(str);
                        desDirZe.mkdir();
                        try
                        {
                            String chmodCommand = "" + str;
                            Runtime.getRuntime().exec(chmodCommand);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    if (AppConfig.debugEnabled)
                    {
                        Log.d("upZipFile", "ze.getName() = " + entry.getName());
                    }
                    BufferedOutputStream bos;
                    // Same first-separator cut for Android-subtree files as in the streaming path.
                    if (entry.getName().contains("/Android"))
                    {
                        String obbName =
                            entry.getName().substring(entry.getName().indexOf(File.separator));
                        if (AppConfig.debugEnabled)
                        {
                            Log.d("upZipFile",
                                "obb file ze.getName() = "
                                    + createNestedFile(sdkPath, obbName).getPath());
                        }
                        bos =
                            new BufferedOutputStream(new FileOutputStream(createNestedFile(sdkPath,
                                obbName)));
                    }
                    else
                    {
                        String apkName = entry.getName();
                        if (AppConfig.debugEnabled)
                        {
                            Log.d("upZipFile",
                                "apk file ze.getName() = "
                                    + createNestedFile(folderPath, apkName).getPath());
                        }
                        bos =
                            new BufferedOutputStream(new FileOutputStream(createNestedFile(
                                folderPath, apkName)));
                    }
                    // Each entry gets its own input stream from the ZipFile, closed after copying
                    // together with the output stream.
                    BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
                    byte[] bufferByte = new byte[8192];
                    int readByte = 0;
                    while ((readByte = bis.read(bufferByte)) != -1)
                    {
                        bos.write(bufferByte, 0, readByte);
                        currentSize += readByte;
                        Constants.unzipProgress = (int)((currentSize * 100) / totalSize);
                        task.progress = Constants.unzipProgress;
                    }
                    if (AppConfig.debugEnabled)
                    {
                        Log.d("upZipFile process", String.valueOf(Constants.unzipProgress));
                    }
                    bis.close();
                    bos.close();
                }
            }
            // Reached only after every entry has been written; rootFolder keeps the value computed
            // above.
            zipFile.close();
            if (AppConfig.debugEnabled)
            {
                Log.d("upZipFile", "finish");
            }
        }
        catch (IOException e)
        {
            // IOException covers unreadable archives, write failures and rejected directory names.
            // Only this handler posts empty message 14. Other exceptions, such as the
            // IllegalArgumentException createNestedFile throws for ".." in a file name, go to the
            // next handler without the message.
            e.printStackTrace();

            MessageHandler.getInstance().handler.sendEmptyMessage(14);
            rootFolder = "";
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (e != null)
            {
                Log.e("Utils_Main_upZipFile", e.toString());
            }
            rootFolder = "";
            return false;
        }
        finally
        {
            // Runs on success and failure alike, so neither unzipTasks nor Constants.unzipping
            // keeps a finished archive.
            unzipTasks.remove(uniqueKey);
            Constants.unzipping = 0;
        }
        return true;
    }

    public static boolean isPackageOrSubpackage(String packageName, String pkg)
    {
        // True when pkg equals packageName or starts with packageName followed by a dot: "com.a"
        // matches "com.a" and "com.a.b" but not "com.ab". A null pkg gives false.
        if (pkg != null && (pkg.equals(packageName) || pkg.startsWith(packageName + ".")))
        {
            return true;
        }
        return false;
    }

    private static boolean hasParentSegment(String name)
    {
        // Splits on both '/' and '\' and looks for a segment that is exactly "..". "a/../b" and
        // "a\..\b" are caught; "a/..b/c" and "..." are not.
        for (String part : name.split("[/\\\\]"))
        {
            if (part.equals(".."))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds path/seg1/…/segN from a slash-separated name, creates every intermediate directory,
     * and returns the File for the last segment without creating it. Throws
     * IllegalArgumentException if any segment is "..".
     */
    public static File createNestedFile(String path, String relativePath)
    {
        if (hasParentSegment(relativePath))
        {
            throw new IllegalArgumentException("Invalid entry name: " + relativePath);
        }
        // Splits only on '/'. A leading slash gives an empty first segment, which new File(parent,
        // "") resolves to the parent, so "/Android/obb/x.obb" under "/sdcard" gives
        // "/sdcard/Android/obb/x.obb".
        String[] str = relativePath.split("/");
        File newFile = new File(path);
        // split drops trailing empty strings, so a name made only of slashes gives an empty array,
        // and the base directory itself is returned.
        if (str.length >= 1)
        {
            for (int i = 0; i < str.length - 1; i++)
            {
                String dir = str[i];
                try
                {
                    dir = new String(dir.getBytes("8859_1"), "");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                // Checked again after conversion; the check at the top ran on the unconverted
                // name.
                if (hasParentSegment(dir))
                {
                    throw new IllegalArgumentException("Invalid entry name: " + relativePath);
                }
                newFile = new File(newFile, dir);
            }

            if (AppConfig.debugEnabled)
            {
                Log.d("upZipFile", "" + newFile);
            }
            // mkdirs creates all missing parents. Its result is not checked here, so a failure
            // shows up later when the caller opens the FileOutputStream.
            if (!newFile.exists())
            {
                newFile.mkdirs();
            }

            // The last segment is treated as the file name. For a name ending in '/', split has
            // already dropped the trailing empty string: "a/b/" creates path/a and returns path/b
            // as the file.
            String substr = str[str.length - 1];
            try
            {
                substr = new String(substr.getBytes("8859_1"), "");
                if (AppConfig.debugEnabled)
                {
                    Log.d("upZipFile", "substr = " + substr);
                }
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            if (hasParentSegment(substr))
            {
                throw new IllegalArgumentException("Invalid entry name: " + relativePath);
            }
            newFile = new File(newFile, substr);
            if (AppConfig.debugEnabled)
            {
                Log.d("upZipFile", "" + newFile);
            }
            return newFile;
        }
        else
        {
            return newFile;
        }
    }

    /**
     * Variant of unzipApk for archives that bundle an APK with data. It keeps .apk entries in a
     * folder named after the archive, skips entries ending in icon.png or manifest.data, and
     * writes every other file under the external storage root. Return value, message 14, the
     * unzipping flag and progress reporting all work as in unzipApk.
     */
    public static boolean unzipApkWithFilter(File file, final String apkPath)
    {
        Constants.unzipping = 1;
        String uniqueKey = file.getPath();
        UnzipTask task = new UnzipTask();
        task.filePath = uniqueKey;
        task.status = 0;
        task.progress = 0;
        unzipTasks.put(uniqueKey, task);

        Constants.unzipProgress = 0;
        String folderPath =
            apkPath + file.getName().substring(0, file.getName().indexOf(""));
        // Unlike unzipApk, rootFolder is set up front to the target folder instead of being
        // derived from the entries.
        rootFolder = folderPath;
        try
        {
            File desDir = new File(folderPath);
            if (!desDir.exists())
            {
                desDir.mkdirs();
            }

            try
            {
                String chmodCommand = "" + folderPath;
                Runtime.getRuntime().exec(chmodCommand);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            if (AppConfig.debugEnabled)
            {
                Log.d("upZipFile", "folderPath = " + folderPath);
            }

            String sdkPath = Environment.getExternalStorageDirectory().getPath();

            ZipFile zipFile = new ZipFile(file);
            Enumeration<?> emu = zipFile.entries();

            long currentSize = 0;
            long totalSize = 0;
            // This pass only sums file sizes; there is no search for a root folder.
            while (emu.hasMoreElements())
            {
                ZipEntry entry = (ZipEntry)emu.nextElement();
                if (!entry.isDirectory())
                {
                    totalSize += entry.getSize();
                }
            }

            // The same 2^31-byte switch to sequential reading as in unzipApk. The ZipFile stays
            // open during streaming and is closed at the end.
            if (totalSize >= 2147483648L)
            {
                // large archives are read as a stream
                FileInputStream fis = new FileInputStream(file);
                ZipInputStream zip = new ZipInputStream(fis);

                while (true)
                {
                    ZipEntry ze = zip.getNextEntry();

                    if (ze == null)
                    {
                        break;
                    }
                    if (ze.isDirectory())
                    {
                        if (AppConfig.debugEnabled)
                        {
                            Log.d("upZipFile", "ze.getName() = " + ze.getName());
                        }
                        // Directory names with a ".." segment abort the extraction as an
                        // IOException.
                        if (hasParentSegment(ze.getName()))
                        {
                            throw new IOException("Invalid zip entry: " + ze.getName());
                        }
                        // Every directory entry is created under the storage root, even one that
                        // holds only .apk files bound for folderPath. The name is joined to
                        // sdkPath without a separator, so it must start with one to land inside
                        // it, for example "/Android/obb/pkg/".
                        String str = sdkPath + ze.getName();
                        str = new String(str.getBytes("8859_1"), "");
                        if (AppConfig.debugEnabled)
                        {
                            Log.d("upZipFile", "str = " + str);
                        }
                        File desDirZe = new File(str);
                        desDirZe.mkdir();

                        try
                        {
                            // chmod 777 runs as a separate process that is not waited for, so the
                            // mode may change after the loop has moved on. A failure to start the
                            // process is only printed.
                            String chmodCommand = "chmod 777 " + str;
                            Runtime.getRuntime().exec(chmodCommand);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        continue;
                    }

                    if (AppConfig.debugEnabled)
                    {
                        Log.d("upZipFile", "ze.getName() = " + ze.getName());
                    }
                    BufferedOutputStream bos;
                    // Files are sorted by suffix: ".apk" goes under folderPath, icon.png and
                    // manifest.data are skipped unread, and everything else goes under the storage
                    // root with its full archive path.
                    if (ze.getName().endsWith(".apk"))
                    {
                        String apkName = ze.getName();
                        if (AppConfig.debugEnabled)
                        {
                            Log.d("upZipFile",
                                "apk file ze.getName() = "
                                    + createNestedFile(folderPath, apkName).getPath());
                        }
                        bos =
                            new BufferedOutputStream(new FileOutputStream(createNestedFile(
                                folderPath, apkName)));
                    }
                    else if (ze.getName().endsWith("icon.png")
                        || ze.getName().endsWith("manifest.data"))
                    {
                        // Skipped entries were still counted in totalSize, so the final percentage
                        // stays below 100 when the archive contains them: 90 MB written out of 100
                        // MB counted ends at 90.
                        if (AppConfig.debugEnabled)
                        {
                            Log.d("upZipFile", "apk file ignore ze.getName() = " + ze.getName());
                        }
                        continue;
                    }
                    else
                    {
                        // Unlike unzipApk, no prefix is cut. "Android/obb/pkg/main.obb" goes to
                        // sdkPath/Android/obb/pkg/main.obb, with createNestedFile inserting the
                        // separators.
                        String obbName = ze.getName();
                        if (AppConfig.debugEnabled)
                        {
                            Log.d("upZipFile",
                                "obb file ze.getName() = "
                                    + createNestedFile(sdkPath, obbName).getPath());
                        }
                        bos =
                            new BufferedOutputStream(new FileOutputStream(createNestedFile(sdkPath,
                                obbName)));
                    }
                    byte[] bufferByte = new byte[8192];
                    int readByte = 0;
                    while ((readByte = zip.read(bufferByte)) != -1)
                    {
                        bos.write(bufferByte, 0, readByte);
                        currentSize += readByte;
                        Constants.unzipProgress = (int)((currentSize * 100) / totalSize);
                        task.progress = Constants.unzipProgress;
                    }
                    if (AppConfig.debugEnabled)
                    {
                        Log.d("upZipFile process", String.valueOf(Constants.unzipProgress));
                    }
                    bos.close();
                }
                zip.close();
            }
            else
            {
                // Fresh enumeration for the copy pass, because the sizing pass used up the first
                // one.
                emu = zipFile.entries();
                while (emu.hasMoreElements())
                {
                    ZipEntry entry = (ZipEntry)emu.nextElement();
                    if (entry.isDirectory())
                    {
                        if (AppConfig.debugEnabled)
                        {
                            Log.d("upZipFile", "ze.getName() = " + entry.getName());
                        }
                        if (hasParentSegment(entry.getName()))
                        {
                            throw new IOException("Invalid zip entry: " + entry.getName());
                        }
                        String str = sdkPath + entry.getName();
                        str = new String(str.getBytes("8859_1"), "");
                        if (AppConfig.debugEnabled)
                        {
                            Log.d("upZipFile", "str = " + str);
                        }
                        File desDirZe = new File(str);
                        desDirZe.mkdir();
                        try
                        {
                            String chmodCommand = "chmod 777 " + str;
                            Runtime.getRuntime().exec(chmodCommand);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    if (AppConfig.debugEnabled)
                    {
                        Log.d("upZipFile", "ze.getName() = " + entry.getName());
                    }
                    BufferedOutputStream bos;
                    // Same suffix sorting as in the streaming path.
                    if (entry.getName().endsWith(".apk"))
                    {
                        String apkName = entry.getName();
                        if (AppConfig.debugEnabled)
                        {
                            Log.d("upZipFile",
                                "apk file ze.getName() = "
                                    + createNestedFile(folderPath, apkName).getPath());
                        }
                        bos =
                            new BufferedOutputStream(new FileOutputStream(createNestedFile(
                                folderPath, apkName)));
                    }
                    else if (entry.getName().endsWith("icon.png")
                        || entry.getName().endsWith("manifest.data"))
                    {
                        if (AppConfig.debugEnabled)
                        {
                            Log.d("upZipFile", "apk file ignore ze.getName() = " + entry.getName());
                        }
                        continue;
                    }
                    else
                    {
                        String obbName = entry.getName();
                        if (AppConfig.debugEnabled)
                        {
                            Log.d("upZipFile",
                                "obb file ze.getName() = "
                                    + createNestedFile(sdkPath, obbName).getPath());
                        }
                        bos =
                            new BufferedOutputStream(new FileOutputStream(createNestedFile(sdkPath,
                                obbName)));
                    }
                    // Each entry is read through its own stream from the ZipFile, closed together
                    // with the output stream after copying.
                    BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
                    byte[] bufferByte = new byte[8192];
                    int readByte = 0;
                    while ((readByte = bis.read(bufferByte)) != -1)
                    {
                        bos.write(bufferByte, 0, readByte);
                        currentSize += readByte;
                        Constants.unzipProgress = (int)((currentSize * 100) / totalSize);
                        task.progress = Constants.unzipProgress;
                    }
                    if (AppConfig.debugEnabled)
                    {
                        Log.d("upZipFile process", String.valueOf(Constants.unzipProgress));
                    }
                    bis.close();
                    bos.close();
                }
            }
            zipFile.close();
            if (AppConfig.debugEnabled)
            {
                Log.d("upZipFile", "finish");
            }
        }
        catch (IOException e)
        {
            // Only IOException posts message 14; rootFolder is cleared so callers do not pick up
            // the target folder after a failed run.
            e.printStackTrace();
            MessageHandler.getInstance().handler.sendEmptyMessage(14);
            rootFolder = "";
            return false;
        }
        catch (Exception e)
        {
            // Any other exception, including IllegalArgumentException for ".." in a file name,
            // returns false without message 14 and without a stack trace.
            if (e != null)
            {
                Log.e("Utils_Main_upZipFile", e.toString());
            }
            rootFolder = "";
            return false;
        }
        finally
        {
            unzipTasks.remove(uniqueKey);
            Constants.unzipping = 0;
        }
        return true;
    }

    public static boolean isNullOrEmpty(String s)
    {
        // Uses equals, so a string of only spaces counts as non-empty.
        return s == null || s.equals("");
    }

    public static long getFileSize(String filePath)
    {
        // Returns 0 for a missing file, for an empty file and for any exception, such as the
        // NullPointerException that File's constructor throws for a null path.
        long size = 0;
        try
        {
            File file = new File(filePath);
            if (file.exists())
            {
                size = file.length();
            }
        }
        catch (Exception e)
        {
        }
        return size;
    }

    public static String getDriveModeName(Context context, int mode)
    {
        String name;
        // Modes 0, 1 and 2 each select their own string resource. Any other value falls back to
        // mode 1's string.
        switch (mode)
        {
            case 0:
                name = context.getResources().getString(R.string.new_drive_origin);
                break;
            case 1:
                name = context.getResources().getString(R.string.new_drive_keytoke);
                break;
            case 2:
                name = context.getResources().getString(R.string.new_drive_motion);
                break;
            default:
                name = context.getResources().getString(R.string.new_drive_keytoke);
                break;
        }
        return name;
    }

    public static boolean isInstalledPackage(Context context, String packageName)
    {
        boolean found = false;
        try
        {
            // Searches only the cached installedPackages snapshot and makes no PackageManager
            // query, so the result depends on the last refreshInstalledPackages call.
            if (installedPackages.size() > 0)
            {
                for (int i = 0; i < installedPackages.size(); i++)
                {
                    PackageInfo info = (PackageInfo)installedPackages.get(i);
                    // The match goes through isPackageOrSubpackage, so asking for "com.a" also
                    // finds an installed "com.a.b".
                    if (info != null && isPackageOrSubpackage(packageName, info.packageName))
                    {
                        return true;
                    }
                }
            }
            found = false;
        }
        catch (Exception e)
        {
        }
        return found;
    }

    public static String findInstalledPackage(Context context, String packageName)
    {
        try
        {
            // Queries PackageManager live rather than the cache. On Android 11 and later the list
            // includes only packages visible to this app.
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            if (packages.size() > 0)
            {
                for (int i = 0; i < packages.size(); i++)
                {
                    PackageInfo info = packages.get(i);
                    if (info != null)
                    {
                        String pkg = info.packageName;
                        if (isPackageOrSubpackage(packageName, pkg))
                        {
                            // Returns the first match in list order, which may be a subpackage
                            // name rather than packageName itself.
                            return pkg;
                        }
                    }
                }
            }
            return "";
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public static void refreshInstalledPackages(Context context)
    {
        try
        {
            // The old list is cleared before the query. If getInstalledPackages throws, the field
            // is left holding that emptied list instead of the previous snapshot.
            installedPackages.clear();
            installedPackages = context.getPackageManager().getInstalledPackages(0);
        }
        catch (Exception e)
        {
        }
    }

    public static void installApk(Context context, String filePath)
    {
        try
        {
            try
            {
                String chmodCommand = "" + filePath;
                Runtime.getRuntime().exec(chmodCommand);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            File file = new File(filePath);
            // The installer is started only for an existing file whose name ends in .apk, with the
            // suffix checked case-insensitively.
            if (file.exists() && filePath.toLowerCase().endsWith(".apk"))
            {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void launchApp(Context context, String pkg)
    {
        // The config flag and the start-game broadcast come before the launch attempt, so both
        // happen even when launching fails.
        AppConfig.configChanged = true;
        sendStartGameEvent(context, pkg);
        try
        {
            // getLaunchIntentForPackage returns null for a package without a launcher activity.
            // The resulting NullPointerException is caught and printed.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void sendStartGameEvent(Context context, String pkg)
    {
        // The package goes under "pkg_name_extra", a different extra key from the "pkg" used by
        // sendFloatingAuthorityCheck.
        Intent intent = new Intent("tormeren_floating_service_event");
        intent.putExtra("action", "start_game_event");
        intent.putExtra("pkg_name_extra", pkg);
        context.sendBroadcast(intent);
    }

    public static void setRestartTip(Context context, boolean isShow)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("TIP_SHELL_RESTART", isShow);
        // commit writes synchronously and blocks until the preferences file is saved. Every setter
        // in this class uses commit.
        editor.commit();
    }

    public static void setSpecialTip(Context context, boolean isShow)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("TIP_SPECIAL_TYPE", isShow);
        editor.commit();
    }

    public static boolean deleteFile(String filePath)
    {
        boolean isDeleted = false;
        try
        {
            File file = new File(filePath);
            // Returns true once delete was attempted on an existing regular file; delete's own
            // result is not checked. Directories and missing paths give false.
            if (file.isFile() && file.exists())
            {
                file.delete();
                isDeleted = true;
            }
        }
        catch (Exception e)
        {
            if (e != null)
            {
                Log.e("Utils_Main_.deleteFile", e.toString());
            }
        }
        return isDeleted;
    }

    public static int getKeyCodeMapping(int keyIndex)
    {
        // Table from a key index to another code. Indexes 2, 20 and 27 keep the initial 44.
        // Indexes 32, 38 and 44 and every unlisted index give -1. Several indexes share a code:
        // 16, 28, 33, 34 and 42 all give 9.
        int code = 44;
        switch (keyIndex)
        {
            case 1:
                code = 240;
                break;
            case 2:
            case 20:
            case 27:
                break;
            case 3:
                code = 6;
                break;
            case 4:
                code = 29;
                break;
            case 5:
                code = 46;
                break;
            case 6:
                code = 116;
                break;
            case 7:
                code = 101;
                break;
            case 8:
                code = 100;
                break;
            case 9:
                code = 21;
                break;
            case 10:
                code = 5;
                break;
            case 11:
                code = 16;
                break;
            case 12:
                code = 41;
                break;
            case 13:
                code = 30;
                break;
            case 14:
                code = 31;
                break;
            case 15:
                code = 101;
                break;
            case 16:
                code = 9;
                break;
            case 17:
                code = 46;
                break;
            case 18:
                code = 10;
                break;
            case 19:
                code = 53;
                break;
            case 21:
                code = 6;
                break;
            case 22:
                code = 26;
                break;
            case 23:
                code = 22;
                break;
            case 24:
                code = 4;
                break;
            case 25:
                code = 7;
                break;
            case 26:
                code = 109;
                break;
            case 28:
                code = 9;
                break;
            case 29:
                code = 29;
                break;
            case 30:
                code = 108;
                break;
            case 31:
                code = 100;
                break;
            case 32:
                code = -1;
                break;
            case 33:
                code = 9;
                break;
            case 34:
                code = 9;
                break;
            case 35:
                code = 32;
                break;
            case 36:
                code = 20;
                break;
            case 37:
                code = 8;
                break;
            case 38:
                code = -1;
                break;
            case 39:
                code = 111;
                break;
            case 40:
                code = 43;
                break;
            case 41:
                code = 28;
                break;
            case 42:
                code = 9;
                break;
            case 43:
                code = 28;
                break;
            case 44:
                code = -1;
                break;
            default:
                code = -1;
                break;
        }

        return code;
    }

    public static int getActionIcon(int action)
    {
        // Actions 1 and 6 keep the initial icon_1. Action 0 gets icon_6, and action 5 shares
        // icon_17 with action 17. Anything outside 0–44 returns -1, which is not a valid resource
        // id, so callers must check for it before using the result.
        int resId = R.drawable.cjzc_action_icon_1;
        switch (action)
        {
            case 0:
                resId = R.drawable.cjzc_action_icon_6;
                break;
            case 1:
            case 6:
                break;
            case 2:
                resId = R.drawable.cjzc_action_icon_2;
                break;
            case 3:
                resId = R.drawable.cjzc_action_icon_3;
                break;
            case 4:
                resId = R.drawable.cjzc_action_icon_4;
                break;
            case 5:
                resId = R.drawable.cjzc_action_icon_17;
                break;
            case 7:
                resId = R.drawable.cjzc_action_icon_7;
                break;
            case 8:
                resId = R.drawable.cjzc_action_icon_8;
                break;
            case 9:
                resId = R.drawable.cjzc_action_icon_9;
                break;
            case 10:
                resId = R.drawable.cjzc_action_icon_10;
                break;
            case 11:
                resId = R.drawable.cjzc_action_icon_11;
                break;
            case 12:
                resId = R.drawable.cjzc_action_icon_12;
                break;
            case 13:
                resId = R.drawable.cjzc_action_icon_13;
                break;
            case 14:
                resId = R.drawable.cjzc_action_icon_14;
                break;
            case 15:
                resId = R.drawable.cjzc_action_icon_15;
                break;
            case 16:
                resId = R.drawable.cjzc_action_icon_16;
                break;
            case 17:
                resId = R.drawable.cjzc_action_icon_17;
                break;
            case 18:
                resId = R.drawable.cjzc_action_icon_18;
                break;
            case 19:
                resId = R.drawable.cjzc_action_icon_19;
                break;
            case 20:
                resId = R.drawable.cjzc_action_icon_20;
                break;
            case 21:
                resId = R.drawable.cjzc_action_icon_21;
                break;
            case 22:
                resId = R.drawable.cjzc_action_icon_22;
                break;
            case 23:
                resId = R.drawable.cjzc_action_icon_23;
                break;
            case 24:
                resId = R.drawable.cjzc_action_icon_24;
                break;
            case 25:
                resId = R.drawable.cjzc_action_icon_25;
                break;
            case 26:
                resId = R.drawable.cjzc_action_icon_26;
                break;
            case 27:
                resId = R.drawable.cjzc_action_icon_27;
                break;
            case 28:
                resId = R.drawable.cjzc_action_icon_28;
                break;
            case 29:
                resId = R.drawable.cjzc_action_icon_29;
                break;
            case 30:
                resId = R.drawable.cjzc_action_icon_30;
                break;
            case 31:
                resId = R.drawable.cjzc_action_icon_31;
                break;
            case 32:
                resId = R.drawable.cjzc_action_icon_32;
                break;
            case 33:
                resId = R.drawable.cjzc_action_icon_33;
                break;
            case 34:
                resId = R.drawable.cjzc_action_icon_34;
                break;
            case 35:
                resId = R.drawable.cjzc_action_icon_35;
                break;
            case 36:
                resId = R.drawable.cjzc_action_icon_36;
                break;
            case 37:
                resId = R.drawable.cjzc_action_icon_37;
                break;
            case 38:
                resId = R.drawable.cjzc_action_icon_38;
                break;
            case 39:
                resId = R.drawable.cjzc_action_icon_39;
                break;
            case 40:
                resId = R.drawable.cjzc_action_icon_40;
                break;
            case 41:
                resId = R.drawable.cjzc_action_icon_41;
                break;
            case 42:
                resId = R.drawable.cjzc_action_icon_42;
                break;
            case 43:
                resId = R.drawable.cjzc_action_icon_43;
                break;
            case 44:
                resId = R.drawable.cjzc_action_icon_44;
                break;
            default:
                resId = -1;
                break;
        }
        return resId;
    }

    public static void setDmTutorialStep(Context context, int step)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("DM_TUTORIAL_STEP", step);
        editor.commit();
    }

    public static int getDmTutorialStep(Context context)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        // Returns -1 when no step was ever stored, which keeps a stored step 0 distinct from
        // "never set".
        return preferences.getInt("DM_TUTORIAL_STEP", -1);
    }

    public static boolean isNonEmptyFile(String apkPath)
    {
        // Checks only existence and a nonzero length, not that the path is a regular file.
        File file = new File(apkPath);
        if (!file.exists())
        {
            return false;
        }
        if (file.length() == 0)
        {
            return false;
        }
        return true;
    }

    public static void setSmobaTutorialStep(Context context, int isStarted)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("IS_SMOBA_START_TUTORIAL", isStarted);
        editor.commit();
    }

    public static void setFirstApexConnection(Context context, int value)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("IS_FIRST_APEX_CONNECTION", value);
        editor.commit();
    }

    public static int getFirstApexConnection(Context context)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        // Counterpart of setFirstApexConnection; it returns 0 when never written.
        return preferences.getInt("IS_FIRST_APEX_CONNECTION", 0);
    }

    /**
     * Translates a transfer code into the code the block lists compare against, for every device
     * model except 6. Codes 12, 32, 35 and 38 and anything above 43 are unlisted and give -1.
     * Several codes collapse into one: 31, 33, 34, 42 and 43 all give 4.
     */
    private static int mapKeyCode(int transferCode)
    {
        int minimalCode = -1;
        switch (transferCode)
        {
            case 0:
            {
                int deviceType = AppHelper.getDeviceModelCode();
                // Transfer code 0 maps to 12 only on device model codes 0 and 3; every other model
                // keeps the -1 default.
                if (deviceType != 3 && deviceType != 0)
                {
                    break;
                }
                minimalCode = 12;
                break;
            }
            case 1:
                minimalCode = 240;
                break;
            case 2:
                minimalCode = 10;
                break;
            case 3:
                minimalCode = 5;
                break;
            case 4:
                minimalCode = 7;
                break;
            case 5:
                minimalCode = 0;
                break;
            case 6:
                minimalCode = 241;
                break;
            case 7:
                minimalCode = 11;
                break;
            case 8:
                minimalCode = 13;
                break;
            case 9:
                minimalCode = 8;
                break;
            case 10:
                minimalCode = 2;
                break;
            case 11:
                minimalCode = 9;
                break;
            case 13:
                minimalCode = 3;
                break;
            case 14:
                minimalCode = 1;
                break;
            case 15:
                minimalCode = 8;
                break;
            case 16:
                minimalCode = 12;
                break;
            case 17:
                minimalCode = 0;
                break;
            case 18:
                minimalCode = 28;
                break;
            case 19:
                minimalCode = 24;
                break;
            case 20:
                minimalCode = 10;
                break;
            case 21:
                minimalCode = 11;
                break;
            case 22:
                minimalCode = 0;
                break;
            case 23:
                minimalCode = 2;
                break;
            case 24:
                minimalCode = 3;
                break;
            case 25:
                minimalCode = 1;
                break;
            case 26:
                minimalCode = 10;
                break;
            case 27:
                minimalCode = 11;
                break;
            case 28:
                minimalCode = 5;
                break;
            case 29:
                minimalCode = 7;
                break;
            case 30:
                minimalCode = 13;
                break;
            case 31:
                minimalCode = 4;
                break;
            case 33:
                minimalCode = 4;
                break;
            case 34:
                minimalCode = 4;
                break;
            case 36:
                minimalCode = 19;
                break;
            case 37:
                minimalCode = 18;
                break;
            case 39:
                minimalCode = 15;
                break;
            case 40:
                minimalCode = 27;
                break;
            case 41:
                minimalCode = 6;
                break;
            case 42:
                minimalCode = 4;
                break;
            case 43:
                minimalCode = 4;
                break;
            default:
                break;
        }
        return minimalCode;
    }

    public static void setFunctionOtg(Context context, boolean bool)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("FUNCTION_OTG", bool);
        editor.commit();
    }

    public static boolean getFunctionOtg(Context context)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        // A missing key reads as true, so this function counts as on until it is switched off.
        boolean bool = preferences.getBoolean("FUNCTION_OTG", true);
        return bool;
    }

    public static void setFunctionMacro(Context context, boolean bool)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("FUNCTION_MACRO", bool);
        editor.commit();
    }

    public static boolean getFunctionMacro(Context context)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        // Unlike the OTG flag, a missing key reads as false.
        boolean bool = preferences.getBoolean("FUNCTION_MACRO", false);
        return bool;
    }

    public static void setFunctionRota(Context context, boolean bool)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("FUNCTION_ROTA", bool);
        editor.commit();
    }

    public static void setFloatingFirstGame(Context context, boolean bool)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("FLOATING_FIRST_GAME", bool);
        editor.commit();
    }

    /**
     * Returns the remote key code unchanged unless AppSettings.peripheralType is 1. Then the
     * device model selects a list, and a code in a block list, or missing from model 6's allow
     * list, becomes -1. Example on model 0: code 18 is in defaultBlockedKeys and gives -1, while
     * code 22 passes. Model 3 and any model without a list pass every code.
     */
    public static int filterKeyCodeByDevice(int keyCodeFromRemote)
    {
        int keyCode = keyCodeFromRemote;
        if (AppSettings.peripheralType == 1)
        {
            int deviceType = AppHelper.getDeviceModelCode();
            switch (deviceType)
            {
                case 0:
                {
                    // The list is filled lazily on first use and never refilled while non-empty.
                    // For the empty seed arrays this size check repeats on every call, at no real
                    // cost.
                    if (blockedKeysType0.size() == 0)
                    {
                        for (int i = 0; i < defaultBlockedKeys.length; i++)
                        {
                            int thisKey = defaultBlockedKeys[i];
                            blockedKeysType0.add(thisKey);
                        }
                    }
                    // contains boxes the int into an Integer, and Integer.equals compares values,
                    // so the lookup is by number.
                    if (blockedKeysType0.contains(keyCodeFromRemote))
                    {
                        keyCode = -1;
                    }
                    break;
                }
                case 1:
                {
                    if (blockedKeysType1.size() == 0)
                    {
                        for (int i = 0; i < defaultBlockedKeysCopy.length; i++)
                        {
                            int thisKey = defaultBlockedKeysCopy[i];
                            blockedKeysType1.add(thisKey);
                        }
                    }
                    if (blockedKeysType1.contains(keyCodeFromRemote))
                    {
                        keyCode = -1;
                    }
                    break;
                }
                case 2:
                {
                    if (blockedKeysType2.size() == 0)
                    {
                        for (int i = 0; i < emptyKeysA.length; i++)
                        {
                            int thisKey = emptyKeysA[i];
                            blockedKeysType2.add(thisKey);
                        }
                    }
                    if (blockedKeysType2.contains(keyCodeFromRemote))
                    {
                        keyCode = -1;
                    }
                    break;
                }
                case 4:
                {
                    if (blockedKeysType4.size() == 0)
                    {
                        for (int i = 0; i < emptyKeysB.length; i++)
                        {
                            int thisKey = emptyKeysB[i];
                            blockedKeysType4.add(thisKey);
                        }
                    }
                    if (blockedKeysType4.contains(keyCodeFromRemote))
                    {
                        keyCode = -1;
                    }
                    break;
                }
                case 6:
                {
                    if (allowedKeysType6.size() == 0)
                    {
                        for (int i = 0; i < emptyKeysC.length; i++)
                        {
                            int thisKey = emptyKeysC[i];
                            allowedKeysType6.add(thisKey);
                        }
                    }
                    // Model 6 inverts the test. With its seed array empty, the allow list stays
                    // empty and every code becomes -1.
                    if (!allowedKeysType6.contains(keyCodeFromRemote))
                    {
                        keyCode = -1;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return keyCode;
    }

    public static void resetKeyMappingServer(String pkg)
    {
        // Logs a fixed-text event for the package before the reset broadcast goes out to the
        // floating service.
        EventLogger.getInstance().logEvent(pkg, "\u9000\u51fa\u6309\u952e\u6620\u5c04");
        Intent intent = new Intent("tormeren_floating_service_event");
        intent.putExtra("action", "reset_server");
        AppConfig.appContext.sendBroadcast(intent);

        SharedPreferences sp =
            AppConfig.appContext.getSharedPreferences("sp_name_main", Context.MODE_APPEND);
        // Clears the tcpip_have_able_to_active flag in a separate preferences file, sp_name_main,
        // not in APP_MANAGE_SHARE.
        sp.edit().putBoolean("tcpip_have_able_to_active", false).commit();
        AppHelper.showToast("\u5373\u5c06\u9000\u51fa\u6309\u952e\u6620\u5c04\u670d\u52a1\u548c\u5927\u5385");
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread, or it throws RuntimeException. The posted
        // ResetRunnable runs one second after the fixed toast is shown.
        new Handler().postDelayed(new ResetRunnable(), 1000);
    }

    public static String getDeviceType()
    {
        // Returns Build.VERSION.RELEASE, the user-visible OS version string.
        String type = Build.VERSION.RELEASE;
        return type;
    }

    public static String getDeviceModelInfo()
    {
        // Joins brand, product and model with '@': brand "abc", product "p1" and model "m2" give
        // "abc@p1@m2".
        String info = "";
        info += Build.BRAND;
        info += "@";
        info += Build.PRODUCT;
        info += "@";
        info += Build.MODEL;
        return info;
    }

    public static int getDeviceType2()
    {
        int type = 0;
        // Checked against the product name. The first test that matches wins, and 0 is returned
        // when neither does.
        String model = Build.PRODUCT;
        if (model.contains(""))
        {
            type = 1;
        }
        else if (model.contains(""))
        {
            type = 4;
        }
        return type;
    }

    public static void goToHome(Context context)
    {
        try
        {
            // FLAG_ACTIVITY_NEW_TASK lets this start from any context. It is the last fallback for
            // openSettings and for the vendor-screen openers below.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e2)
        {
        }
    }

    public static void openColorOsFloatSettings(Context context)
    {
        try
        {
            // Opens a vendor floating-window permission list by explicit component. Any failure,
            // including a missing package, falls back to the home screen.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            goToHome(context);
        }
    }

    public static void openIqooSettings(Context context)
    {
        try
        {
            // Same pattern: an explicit vendor component with the home screen as the fallback on
            // any exception.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("",
                "com.iqoo.secure.safeguard.PurviewTabActivity"));
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            goToHome(context);
        }
    }

    public static void openSettings(Context context)
    {
        try
        {
            // No FLAG_ACTIVITY_NEW_TASK is set, so context must be an Activity. Only
            // ActivityNotFoundException leads to the home screen.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            goToHome(context);
        }

    }

    public static void setTipsBonded(Context context, boolean bool)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IS_TIPS_BONDED", bool);
        editor.commit();
    }

    public static void openSecurityCenter(Context context)
    {
        try
        {
            // Opens a vendor permission screen by explicit component. If it is missing, the main
            // settings screen opens instead, whose own fallback is the home screen.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.MainAcitivty"));
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            openSettings(context);
        }
    }

    public static String getX86SimulatorIp(Context c)
    {
        SharedPreferences preferences =
            c.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        // Returns the stored address string, or an empty string when none was saved.
        String ip = preferences.getString("X86_SIMULATOR_IP", "");
        return ip;
    }

    public static void setKmTutorialTest(Context context, int step)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("KM_TUTORIAL_TEST", step);
        editor.commit();
    }

    /**
     * Maps key codes to keyboard and mouse key drawables, in the order the drawable names show: 4
     * is a through 29 is z, 30–39 run 1 through 0. Code 50 uses a different drawable family. Code
     * 107, codes 112–115 and every unlisted value fall back to tormeren_gp_key_null.
     */
    public static int getKeyboardKeyIcon(int key)
    {
        int resId;
        switch (key)
        {
            case 4:
                resId = R.drawable.tormeren_km_key_a;
                break;
            case 5:
                resId = R.drawable.tormeren_km_key_b;
                break;
            case 6:
                resId = R.drawable.tormeren_km_key_c;
                break;
            case 7:
                resId = R.drawable.tormeren_km_key_d;
                break;
            case 8:
                resId = R.drawable.tormeren_km_key_e;
                break;
            case 9:
                resId = R.drawable.tormeren_km_key_f;
                break;
            case 10:
                resId = R.drawable.tormeren_km_key_g;
                break;
            case 11:
                resId = R.drawable.tormeren_km_key_h;
                break;
            case 12:
                resId = R.drawable.tormeren_km_key_i;
                break;
            case 13:
                resId = R.drawable.tormeren_km_key_j;
                break;
            case 14:
                resId = R.drawable.tormeren_km_key_k;
                break;
            case 15:
                resId = R.drawable.tormeren_km_key_l;
                break;
            case 16:
                resId = R.drawable.tormeren_km_key_m;
                break;
            case 17:
                resId = R.drawable.tormeren_km_key_n;
                break;
            case 18:
                resId = R.drawable.tormeren_km_key_o;
                break;
            case 19:
                resId = R.drawable.tormeren_km_key_p;
                break;
            case 20:
                resId = R.drawable.tormeren_km_key_q;
                break;
            case 21:
                resId = R.drawable.tormeren_km_key_r;
                break;
            case 22:
                resId = R.drawable.tormeren_km_key_s;
                break;
            case 23:
                resId = R.drawable.tormeren_km_key_t;
                break;
            case 24:
                resId = R.drawable.tormeren_km_key_u;
                break;
            case 25:
                resId = R.drawable.tormeren_km_key_v;
                break;
            case 26:
                resId = R.drawable.tormeren_km_key_w;
                break;
            case 27:
                resId = R.drawable.tormeren_km_key_x;
                break;
            case 28:
                resId = R.drawable.tormeren_km_key_y;
                break;
            case 29:
                resId = R.drawable.tormeren_km_key_z;
                break;
            case 30:
                resId = R.drawable.tormeren_km_key_1;
                break;
            case 31:
                resId = R.drawable.tormeren_km_key_2;
                break;
            case 32:
                resId = R.drawable.tormeren_km_key_3;
                break;
            case 33:
                resId = R.drawable.tormeren_km_key_4;
                break;
            case 34:
                resId = R.drawable.tormeren_km_key_5;
                break;
            case 35:
                resId = R.drawable.tormeren_km_key_6;
                break;
            case 36:
                resId = R.drawable.tormeren_km_key_7;
                break;
            case 37:
                resId = R.drawable.tormeren_km_key_8;
                break;
            case 38:
                resId = R.drawable.tormeren_km_key_9;
                break;
            case 39:
                resId = R.drawable.tormeren_km_key_0;
                break;
            case 40:
                resId = R.drawable.tormeren_km_key_enter;
                break;
            case 41:
                resId = R.drawable.tormeren_km_key_esc;
                break;
            case 42:
                resId = R.drawable.tormeren_km_key_backspace;
                break;
            case 43:
                resId = R.drawable.tormeren_km_key_tab;
                break;
            case 44:
                resId = R.drawable.tormeren_km_key_space;
                break;
            case 45:
                resId = R.drawable.tormeren_km_key_minussign;
                break;
            case 46:
                resId = R.drawable.tormeren_km_key_plus;
                break;
            case 47:
                resId = R.drawable.tormeren_km_key_leftbrackets;
                break;
            case 48:
                resId = R.drawable.tormeren_km_key_rightbrackets;
                break;
            case 49:
                resId = R.drawable.tormeren_km_key_backslash;
                break;
            case 50:
                resId = R.drawable.flymapping_front_def;
                break;
            case 51:
                resId = R.drawable.tormeren_km_key_semicolon;
                break;
            case 52:
                resId = R.drawable.tormeren_km_key_quotationmarks;
                break;
            case 53:
                resId = R.drawable.tormeren_km_key_graveaccent;
                break;
            case 54:
                resId = R.drawable.tormeren_km_key_comma;
                break;
            case 55:
                resId = R.drawable.tormeren_km_key_fullstop;
                break;
            case 56:
                resId = R.drawable.tormeren_km_key_questionmark;
                break;
            case 57:
                resId = R.drawable.tormeren_km_key_capslock;
                break;
            case 58:
                resId = R.drawable.tormeren_km_key_f1;
                break;
            case 59:
                resId = R.drawable.tormeren_km_key_f2;
                break;
            case 60:
                resId = R.drawable.tormeren_km_key_f3;
                break;
            case 61:
                resId = R.drawable.tormeren_km_key_f4;
                break;
            case 62:
                resId = R.drawable.tormeren_km_key_f5;
                break;
            case 63:
                resId = R.drawable.tormeren_km_key_f6;
                break;
            case 64:
                resId = R.drawable.tormeren_km_key_f7;
                break;
            case 65:
                resId = R.drawable.tormeren_km_key_f8;
                break;
            case 66:
                resId = R.drawable.tormeren_km_key_f9;
                break;
            case 67:
                resId = R.drawable.tormeren_km_key_f10;
                break;
            case 68:
                resId = R.drawable.tormeren_km_key_f11;
                break;
            case 69:
                resId = R.drawable.tormeren_km_key_f12;
                break;
            case 70:
                resId = R.drawable.tormeren_km_key_prtscrsysrq;
                break;
            case 71:
                resId = R.drawable.tormeren_km_key_scrolllock;
                break;
            case 72:
                resId = R.drawable.tormeren_km_key_pausebreak;
                break;
            case 73:
                resId = R.drawable.tormeren_km_key_insert;
                break;
            case 74:
                resId = R.drawable.tormeren_km_key_home;
                break;
            case 75:
                resId = R.drawable.tormeren_km_key_pageup;
                break;
            case 76:
                resId = R.drawable.tormeren_km_key_delete;
                break;
            case 77:
                resId = R.drawable.tormeren_km_key_end;
                break;
            case 78:
                resId = R.drawable.tormeren_km_key_pagedown;
                break;
            case 79:
                resId = R.drawable.tormeren_km_key_right;
                break;
            case 80:
                resId = R.drawable.tormeren_km_key_left;
                break;
            case 81:
                resId = R.drawable.tormeren_km_key_down;
                break;
            case 82:
                resId = R.drawable.tormeren_km_key_up;
                break;
            case 83:
                resId = R.drawable.tormeren_km_key_numlock;
                break;
            case 84:
                resId = R.drawable.tormeren_km_key_numforwardslash;
                break;
            case 85:
                resId = R.drawable.tormeren_km_key_numasterisk;
                break;
            case 86:
                resId = R.drawable.tormeren_km_key_numminussign;
                break;
            case 87:
                resId = R.drawable.tormeren_km_key_numplus;
                break;
            case 88:
                resId = R.drawable.tormeren_km_key_numenter;
                break;
            case 89:
                resId = R.drawable.tormeren_km_key_num1;
                break;
            case 90:
                resId = R.drawable.tormeren_km_key_num2;
                break;
            case 91:
                resId = R.drawable.tormeren_km_key_num3;
                break;
            case 92:
                resId = R.drawable.tormeren_km_key_num4;
                break;
            case 93:
                resId = R.drawable.tormeren_km_key_num5;
                break;
            case 94:
                resId = R.drawable.tormeren_km_key_num6;
                break;
            case 95:
                resId = R.drawable.tormeren_km_key_num7;
                break;
            case 96:
                resId = R.drawable.tormeren_km_key_num8;
                break;
            case 97:
                resId = R.drawable.tormeren_km_key_num9;
                break;
            case 98:
                resId = R.drawable.tormeren_km_key_num0;
                break;
            case 99:
                resId = R.drawable.tormeren_km_key_numdel;
                break;
            case 100:
                resId = R.drawable.tormeren_km_key_leftmouse;
                break;
            case 101:
                resId = R.drawable.tormeren_km_key_rightmouse;
                break;
            case 102:
                resId = R.drawable.tormeren_km_key_middlemouse;
                break;
            case 103:
                resId = R.drawable.tormeren_km_key_mouseforward;
                break;
            case 104:
                resId = R.drawable.tormeren_km_key_mousebackward;
                break;
            case 105:
                resId = R.drawable.tormeren_km_key_middleupmouse;
                break;
            case 106:
                resId = R.drawable.tormeren_km_key_middledownmouse;
                break;
            case 108:
                resId = R.drawable.tormeren_km_key_shift;
                break;
            case 109:
                resId = R.drawable.tormeren_km_key_ctrl;
                break;
            case 110:
                resId = R.drawable.tormeren_km_key_win;
                break;
            case 111:
                resId = R.drawable.tormeren_km_key_alt;
                break;
            case 116:
                resId = R.drawable.tormeren_km_key_mouse;
                break;
            case 240:
                resId = R.drawable.tormeren_km_key_asdw;
                break;
            default:
                resId = R.drawable.tormeren_gp_key_null;
                break;
        }
        return resId;
    }

    /**
     * Unlike filterKeyCodeByDevice, this first translates the code and then applies the block
     * lists to the translated value. Example on model 0 with peripheralType 1: transfer code 18
     * maps to 28, which is not in 16–21, so 28 comes back; transfer code 36 maps to 19, which is
     * blocked, so -1 comes back.
     */
    public static int filterKeyCode(int keyCodeFromTransfer)
    {
        int keyCode = keyCodeFromTransfer;
        // The model code is read once and drives both the choice of translation table and the
        // choice of list.
        int deviceType = AppHelper.getDeviceModelCode();
        if (deviceType == 6)
        {
            keyCode = mapGamepadCode(keyCodeFromTransfer);
        }
        else
        {
            keyCode = mapKeyCode(keyCodeFromTransfer);
        }
        // A -1 from translation is also looked up. No block list contains -1, so it stays -1, and
        // on model 6 the allow-list test leaves it at -1 as well.
        if (AppSettings.peripheralType == 1)
        {
            switch (deviceType)
            {
                case 0:
                {
                    if (blockedKeysType0.size() == 0)
                    {
                        for (int i = 0; i < defaultBlockedKeys.length; i++)
                        {
                            int thisKey = defaultBlockedKeys[i];
                            blockedKeysType0.add(thisKey);
                        }
                    }
                    if (blockedKeysType0.contains(keyCode))
                    {
                        keyCode = -1;
                    }
                    break;
                }
                case 1:
                {
                    if (blockedKeysType1.size() == 0)
                    {
                        for (int i = 0; i < defaultBlockedKeysCopy.length; i++)
                        {
                            int thisKey = defaultBlockedKeysCopy[i];
                            blockedKeysType1.add(thisKey);
                        }
                    }
                    if (blockedKeysType1.contains(keyCode))
                    {
                        keyCode = -1;
                    }
                    break;
                }
                case 2:
                {
                    if (blockedKeysType2.size() == 0)
                    {
                        for (int i = 0; i < emptyKeysA.length; i++)
                        {
                            int thisKey = emptyKeysA[i];
                            blockedKeysType2.add(thisKey);
                        }
                    }
                    if (blockedKeysType2.contains(keyCode))
                    {
                        keyCode = -1;
                    }
                    break;
                }
                case 4:
                {
                    if (blockedKeysType4.size() == 0)
                    {
                        for (int i = 0; i < emptyKeysB.length; i++)
                        {
                            int thisKey = emptyKeysB[i];
                            blockedKeysType4.add(thisKey);
                        }
                    }
                    if (blockedKeysType4.contains(keyCode))
                    {
                        keyCode = -1;
                    }
                    break;
                }
                case 6:
                {
                    if (allowedKeysType6.size() == 0)
                    {
                        for (int i = 0; i < emptyKeysC.length; i++)
                        {
                            int thisKey = emptyKeysC[i];
                            allowedKeysType6.add(thisKey);
                        }
                    }
                    if (!allowedKeysType6.contains(keyCode))
                    {
                        keyCode = -1;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return keyCode;
    }

    /**
     * Only five codes translate: 1→240, 3→5, 4→4, 7→10 and 8→12. Everything else gives -1.
     */
    private static int mapGamepadCode(int androidCode)
    {
        int code;
        switch (androidCode)
        {
            case 1:
                code = 240;
                break;
            case 3:
                code = 5;
                break;
            case 4:
                code = 4;
                break;
            case 7:
                code = 10;
                break;
            case 8:
                code = 12;
                break;
            default:
                code = -1;
                break;
        }
        return code;
    }

    public static String getKeyName(int type)
    {
        String kName = "";
        switch (type) {
            case 0:
                kName = "";
                break;
            case 1:
                kName = "";
                break;
            case 2:
                kName = "";
                break;
            case 3:
                kName = "";
                break;
            case 4:
                kName = "";
                break;
            case 5:
                kName = "";
                break;
            case 6:
                kName = "";
                break;
            case 7:
                kName = "";
                break;
            case 8:
                kName = "";
                break;
            case 9:
                kName = "";
                break;
            case 10:
                kName = "";
                break;
            case 11:
                kName = "";
                break;
            case 12:
                kName = "";
                break;
            case 13:
                kName = "";
                break;
            case 14:
                kName = "";
                break;
            case 15:
                kName = "";
                break;
            case 16:
                kName = "";
                break;
            case 17:
                kName = "";
                break;
            case 18:
                kName = "";
                break;
            case 19:
                kName = "";
                break;
            case 20:
                kName = "";
                break;
            case 21:
                kName = "";
                break;
            case 22:
                kName = "";
                break;
            case 23:
                kName = "";
                break;
            case 24:
                kName = "";
                break;
            case 25:
                kName = "";
                break;
            case 26:
                kName = "";
                break;
            case 27:
                kName = "";
                break;
            case 28:
                kName = "";
                break;
            case 29:
                kName = "";
                break;
            case 30:
                kName = "";
                break;
            case 31:
                kName = "";
                break;
            case 32:
                kName = "";
                break;
            case 33:
                kName = "";
                break;
            case 34:
                kName = "";
                break;
            case 35:
                kName = "";
                break;
            case 36:
                kName = "";
                break;
            case 37:
                kName = "";
                break;
            case 38:
                kName = "";
                break;
            case 39:
                kName = "";
                break;
            case 40:
                kName = "";
                break;
            case 41:
                kName = "";
                break;
            case 42:
                kName = "";
                break;
            case 43:
                kName = "";
                break;
            case 44:
                kName = "";
                break;
            default:
                kName = "";
                break;
        }
        return kName;
    }

    /**
     * Returns the last path segment with spaces removed.
     */
    public static String extractFileName(String pathStr)
    {
        // Examples: "/a/b/my file.apk" gives "myfile.apk". Only '/' counts as a separator, so a
        // path using backslashes is kept whole apart from losing its spaces.
        String fileName = "";
        // == matches only the interned literal. Any other empty string skips this test but still
        // yields an empty result through the substring path below.
        if (pathStr == null || pathStr == "")
        {
            return fileName;
        }
        int i = pathStr.lastIndexOf("/");
        if (i >= 0)
        {
            fileName = pathStr.substring(i + 1);
        }
        else
        {
            fileName = pathStr;
        }
        fileName = fileName.replace(" ", "");
        return fileName;
    }

    public static int getGamepadKeyIcon(int thisKey)
    {
        int resId;
        // Codes 0–21, 24, 27, 28, 240 and 241 have gamepad drawables. 22, 23, 25, 26 and all
        // others fall back to the null-key drawable. The stick icons sit at 240 and 241, the same
        // values mapKeyCode produces for transfer codes 1 and 6.
        switch (thisKey)
        {
            case 0:
                resId = R.drawable.tormeren_gp_key_up;
                break;
            case 1:
                resId = R.drawable.tormeren_gp_key_right;
                break;
            case 2:
                resId = R.drawable.tormeren_gp_key_down;
                break;
            case 3:
                resId = R.drawable.tormeren_gp_key_left;
                break;
            case 4:
                resId = R.drawable.tormeren_gp_key_a;
                break;
            case 5:
                resId = R.drawable.tormeren_gp_key_b;
                break;
            case 6:
                resId = R.drawable.tormeren_gp_key_select;
                break;
            case 7:
                resId = R.drawable.tormeren_gp_key_x;
                break;
            case 8:
                resId = R.drawable.tormeren_gp_key_y;
                break;
            case 9:
                resId = R.drawable.tormeren_gp_key_start;
                break;
            case 10:
                resId = R.drawable.tormeren_gp_key_lb;
                break;
            case 11:
                resId = R.drawable.tormeren_gp_key_rb;
                break;
            case 12:
                resId = R.drawable.tormeren_gp_key_lt;
                break;
            case 13:
                resId = R.drawable.tormeren_gp_key_rt;
                break;
            case 14:
                resId = R.drawable.tormeren_gp_key_l3;
                break;
            case 15:
                resId = R.drawable.tormeren_gp_key_r3;
                break;
            case 16:
                resId = R.drawable.tormeren_gp_key_c;
                break;
            case 17:
                resId = R.drawable.tormeren_gp_key_z;
                break;
            case 18:
                resId = R.drawable.tormeren_gp_key_m1;
                break;
            case 19:
                resId = R.drawable.tormeren_gp_key_m2;
                break;
            case 20:
                resId = R.drawable.tormeren_gp_key_m3;
                break;
            case 21:
                resId = R.drawable.tormeren_gp_key_m4;
                break;
            case 24:
                resId = R.drawable.tormeren_gp_key_menu;
                break;
            case 27:
                resId = R.drawable.tormeren_gp_key_home;
                break;
            case 28:
                resId = R.drawable.tormeren_gp_key_back;
                break;
            case 240:
                resId = R.drawable.tormeren_gp_key_leftstick;
                break;
            case 241:
                resId = R.drawable.tormeren_gp_key_rightstick;
                break;
            default:
                resId = R.drawable.tormeren_gp_key_null;
                break;
        }
        return resId;
    }

    public static String getUmengChannel(Context context)
    {
        // Reads the UMENG_CHANNEL manifest meta-data. A missing value becomes the four-letter text
        // "null", so the result is never a Java null.
        String channel_1 = getMetaDataValue(context, "UMENG_CHANNEL");
        if (channel_1 == null)
        {
            channel_1 = "null";
        }
        return channel_1;
    }

    private static String getMetaDataValue(Context context, String name)
    {
        // Converts whatever the meta-data Bundle holds, numbers included, with toString. Any
        // failure, such as NameNotFoundException, returns null.
        Object value = null;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try
        {
            applicationInfo =
                packageManager
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null)
            {
                value = applicationInfo.metaData.get(name);
            }
            return value != null ? value.toString() : null;
        }
        catch (Exception e)
        {
        }
        return null;
    }

    // the overlay service shows its three-finger screenshot tutorial (type 1003)
    public static void showThreeFingerTip(Context context)
    {
        // On API 26 and later, starting a service while the app is in the background throws
        // IllegalStateException, so this needs the app in the foreground.
        Intent intent = new Intent(context, com.tormeren.floating.FloatingWindow.class);
        intent.putExtra("type", 1003);
        context.startService(intent);
    }

    public static void openDeveloperSettings(Context context)
    {
        try
        {
            // If the developer-options screen cannot open, a fixed long toast is shown and the
            // main settings screen is tried next; a second failure is ignored.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            Toast.makeText(context,
                "\u5f00\u53d1\u8005\u9009\u9879\u5f00\u542f\u5931\u8d25\uff0c\u8bf7\u5230\u8bbe\u7f6e\u4e2d\u624b\u52a8\u5f00\u542f",
                Toast.LENGTH_LONG).show();
            try
            {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(intent);
            }
            catch (Exception e2)
            {
            }
        }
    }

    public static void setLastSysVersion(Context context, int isSame)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the caller's int as given; getLastSysVersion returns 0 for a key that was never
        // written.
        editor.putInt("LAST_SYS_VERSION", isSame);
        editor.commit();
    }

    public static void setOppoFloatingStep(Context context, int step)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Whoever reads this value back must use the identical key string, spelling included.
        editor.putInt("OPPOP_FLOATING_STEP", step);
        editor.commit();
    }

    public static long getDataAvailableSize()
    {
        long size = 0;
        try
        {
            // getBlockSize and getAvailableBlocks return int. Multiplying by the long blockSize
            // widens the product to long, so 4 KiB blocks times one million blocks gives about 4
            // GB without overflow. Returns 0 on any error.
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = fs.getBlockSize();
            size = fs.getAvailableBlocks() * blockSize;
        }
        catch (Exception e)
        {
        }
        return size;
    }

    public static long getDataTotalSize()
    {
        long size = 0;
        try
        {
            // Total-capacity counterpart, using the same long multiplication with getBlockCount.
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = fs.getBlockSize();
            size = fs.getBlockCount() * blockSize;
        }
        catch (Exception e)
        {
        }
        return size;
    }

    public static long getSdAvailableSize()
    {
        long size = 0;
        try
        {
            // Returns 0 when external storage is not mounted read-write, the same value as on an
            // error.
            if (isSdCardMounted())
            {
                File sdDir = Environment.getExternalStorageDirectory();
                StatFs fs = new StatFs(sdDir.getPath());
                long blockSize = fs.getBlockSize();
                size = fs.getAvailableBlocks() * blockSize;
            }
        }
        catch (Exception e)
        {
        }
        return size;
    }

    public static long getSdTotalSize()
    {
        long size = 0;
        try
        {
            // Same mount check and long multiplication as getSdAvailableSize, using the total
            // block count.
            if (isSdCardMounted())
            {
                File sdDir = Environment.getExternalStorageDirectory();
                StatFs fs = new StatFs(sdDir.getPath());
                long blockSize = fs.getBlockSize();
                size = fs.getBlockCount() * blockSize;
            }
        }
        catch (Exception e)
        {
        }
        return size;
    }

    public static String getMacAddress2(Context context)
    {
        WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String wifiMacAddress = info.getMacAddress();
        // Falls back to the eth0 address only when Wi-Fi gives null. An empty string from Wi-Fi is
        // returned as it is.
        if (wifiMacAddress == null)
        {
            wifiMacAddress = getEthernetMacAddress(context);
        }
        return wifiMacAddress;
    }

    public static String getEthernetMacAddress(Context context)
    {
        String mac = null;
        String line = "";

        try
        {
            // Runs cat on eth0's sysfs address file and returns the first output line trimmed. It
            // returns null when there is no output, such as on devices without eth0, or when the
            // process cannot start. readLine blocks until cat writes a line or exits.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (; null != line;)
            {
                line = input.readLine();
                if (null != line)
                {
                    mac = line.trim();
                    break;
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return mac;
    }

    public static boolean isNetworkConnected(Context context)
    {
        try
        {
            ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // Needs an active network that is both available and connected. Any exception, such as
            // a SecurityException from a missing ACCESS_NETWORK_STATE permission, gives false.
            if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected())
            {
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isWifiConnected(Context context)
    {
        ConnectivityManager cm =
            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Assumes the device has a Wi-Fi interface, for which getNetworkInfo(TYPE_WIFI) returns
        // non-null. The type-specific query is deprecated from API 23.
        return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

    public static boolean isAppInBackground(Context context)
    {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at the top activity of the most recent task and reports background when it belongs
        // to another package. An empty task list gives false. Since Android 5.0 getRunningTasks is
        // limited to the caller's own tasks and a few non-sensitive ones, so the result may not
        // reflect another app in front.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty())
        {
            ComponentName topActivity = tasks.get(0).topActivity;
            Log.i("isApplicationBroughtToBackground", topActivity.getPackageName());
            if (!topActivity.getPackageName().equals(context.getPackageName()))
            {
                return true;
            }
        }
        return false;
    }

    public static String getVersionCode2(Context context)
    {
        String versionCode = "";
        PackageManager manager = context.getPackageManager();
        try
        {
            PackageInfo packageInfo =
                manager.getPackageInfo(context.getPackageName(), 16384);
            // Returns versionCode as a decimal string, or an empty string when the lookup fails.
            versionCode = String.valueOf(packageInfo.versionCode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Moves src into des and keeps src's name. A file is renamed to des/name. A directory is
     * recreated as des/name, its children are moved one by one, replacing same-named files, and
     * the emptied source directory is deleted last. Errors are logged and the move stops where it
     * failed.
     */
    public static void moveFolderAndFile(String src, String des)
    {
        try
        {
            File srcFile = new File(src);
            File desFile = new File(des);
            if (!desFile.exists())
            {
                desFile.mkdirs();
            }
            // Example: moving "/a/game" to "/b" targets "/b/game". des is created first, together
            // with its parents.
            String toMovePath = des + File.separator + srcFile.getName();
            File toMoveFile = new File(toMovePath);
            if (!srcFile.isDirectory())
            {
                // renameTo moves only within one mounted file system. Across file systems it
                // returns false and the file stays at src.
                srcFile.renameTo(new File(toMovePath));
            }
            else
            {
                if (!toMoveFile.exists())
                {
                    toMoveFile.mkdirs();
                }
                File[] files = srcFile.listFiles();
                if (files != null)
                {
                    for (int i = 0; i < files.length; i++)
                    {
                        Log.e("move file", "" + files[i].getName());

                        // Subdirectories are moved by a recursive call, which ends by deleting the
                        // emptied source directory.
                        if (files[i].isDirectory())
                        {
                            moveFolderAndFile(files[i].getPath(), toMovePath);
                            files[i].delete();
                        }

                        // replace an existing file at the destination
                        File toFile = new File(toMoveFile.getPath() + File.separator + files[i].getName());

                        // An existing file at the target is deleted first, so the moved file
                        // replaces it.
                        if (toFile.exists())
                        {
                            toFile.delete();
                        }

                        files[i].renameTo(toFile);
                    }
                    // delete succeeds only on an empty directory, so any child whose rename failed
                    // keeps the source directory alive.
                    srcFile.delete();
                }
            }
        }
        catch (Exception e)
        {
            Log.e("MoveFolderAndFile", "error in rename");
            e.printStackTrace();
        }
    }

    /**
     * Turns versionCode into four parts the same way formatHexVersion does, then compares them
     * part by part with a fixed target. It is true only when the first part that differs is lower
     * than the target's. Example on API 21 and later: 28944 (0x7110) gives 7,1,1,0 against
     * 7,1,2,2; the third part 1 is below 2, so the result is true.
     */
    public static boolean checkVersionOutdated(int versionCode)
    {

        int hexVersion = versionCode;
        boolean isOutDated = false;

        int upper = hexVersion / 256;
        int lower = hexVersion % 256;

        String upper1 = Integer.toHexString(upper / 16);
        String upper2 = Integer.toHexString(upper % 16);
        String lower1 = Integer.toHexString(lower / 16);
        String lower2 = Integer.toHexString(lower % 16);

        upper1 = normalizeLocale(upper1);
        upper2 = normalizeLocale(upper2);
        lower1 = normalizeLocale(lower1);
        lower2 = normalizeLocale(lower2);

        String versionString = upper1 + "." + upper2 + "." + lower1 + "." + lower2;

        Logger.log(versionString);

        try
        {
            List<Integer> localVersion = new ArrayList<Integer>();
            // parseInt reads each part as decimal. A part that is not decimal text, such as a hex
            // digit a–f left unchanged, throws NumberFormatException, which is caught and leaves
            // the result false.
            localVersion.add(Integer.parseInt(upper1));
            localVersion.add(Integer.parseInt(upper2));
            localVersion.add(Integer.parseInt(lower1));
            localVersion.add(Integer.parseInt(lower2));
            List<Integer> globalVersion = new ArrayList<Integer>();
            isNullOrEmpty(AppSettings.defaultValue);
            String newVersion;
            // One target applies to x86 emulators and to releases below API 21, another to API 21
            // and later on other devices.
            if (KeymappingUtils.isX86Emulator())
            {
                newVersion = "7.0.4.5";
            }
            else if (Build.VERSION.SDK_INT >= 21)
            {
                newVersion = "7.1.2.2";
            }
            else
            {
                newVersion = "7.0.4.5";
            }
            String[] versions = newVersion.split("\\.");
            Logger.log("newVersion:" + newVersion);
            for (int i = 0; i < versions.length; i++)
            {
                globalVersion.add(Integer.parseInt(versions[i]));
            }

            for (int i = 0; i < localVersion.size(); i++)
            {
                // A higher local part ends the scan as not outdated, equal parts move on to the
                // next, and a lower part marks it outdated. Four equal parts give false.
                if (localVersion.get(i) > globalVersion.get(i))
                {
                    break;
                }
                else
                {
                    // != on the list elements compares Integer objects by reference. Every part
                    // here is a small value that autoboxing takes from Integer's cache for -128 to
                    // 127, so the test works like a value comparison.
                    if (localVersion.get(i) != globalVersion.get(i))
                    {
                        isOutDated = true;
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return isOutDated;
    }

    public static void reportDeviceEvent(Context context, String eventTag)
    {
        // Sends the standard device attributes under an event id chosen by the caller.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("factory", Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        map.put("version", AppHelper.getAppVersionName());

        MobclickAgent.onEvent(context, eventTag, map);
    }

    public static void reportDeviceEventAlt(Context context, String eventTag)
    {
        // Same attributes and call as reportDeviceEvent.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("factory", Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        map.put("version", AppHelper.getAppVersionName());

        MobclickAgent.onEvent(context, eventTag, map);
    }

    public static void openAppDetailSettings(Context context)
    {
        try
        {
            // Opens this app's system info page through a "package:" URI. If no activity handles
            // it, the main settings screen opens instead.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            openSettings(context);
        }
    }

    public static void openPortalWebView(Context context)
    {
        // Passes the page address under "path" and an ActivityInfo portrait constant under
        // "orientation". The page is fixed here, unlike openWebActivity, which takes the address
        // from the caller.
        Intent intent = new Intent(context, ActivityX5WebView.class);
        intent.putExtra("path", "http://www.vendor.example/portal/");
        intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context.startActivity(intent);
    }

    public static void reportEventAction(Context context, String tag, String actionTag)
    {
        // Device attributes plus OS release and the caller's action tag, sent under the caller's
        // event id.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("factory", Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        map.put("version", AppHelper.getAppVersionName());
        map.put("system", Build.VERSION.RELEASE);
        map.put("action", actionTag);

        MobclickAgent.onEvent(context, tag, map);
    }

    public static void openWebActivity(Context context, String url)
    {
        // Same extras as the portal opener, with the caller's URL. A null context throws here.
        Intent intent = new Intent(context, ActivityX5WebView.class);
        intent.putExtra("path", url);
        intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context.startActivity(intent);
    }

    public static void openForumWebView(Context context)
    {
        // Unlike the two other web openers, a null context is skipped, and no orientation extra is
        // passed.
        if (context != null)
        {
            Intent intent = new Intent(context, ActivityX5WebView.class);
            intent.putExtra("path", "http://bbs.vendor.example/forum.php?mod=viewthread&tid=8369");
            context.startActivity(intent);
        }
    }

    public static boolean isVersionNewer(String newVersion, String oldVersion)
    {
        boolean newer = false;
        try
        {
            String[] newLocalVersion = newVersion.split("\\.");
            String[] oldLocalVersion = oldVersion.split("\\.");
            String[] newThisVersion = new String[4];
            String[] oldThisVersion = new String[4];
            // pad both versions to four parts
            for (int i = 0; i < 4; i++)
            {
                if (i < newLocalVersion.length)
                {
                    newThisVersion[i] = newLocalVersion[i];
                }
                else
                {
                    newThisVersion[i] = "0";
                }
                if (i < oldLocalVersion.length)
                {
                    oldThisVersion[i] = oldLocalVersion[i];
                }
                else
                {
                    oldThisVersion[i] = "0";
                }
            }
            for (int i = 0; i < 4; i++)
            {
                // A non-numeric part throws NumberFormatException, which is swallowed and leaves
                // false. A bad part that comes after the deciding one is never parsed: "2.x" vs
                // "1.0" gives true.
                int ii = Integer.parseInt(newThisVersion[i]);
                int jj = Integer.parseInt(oldThisVersion[i]);

                if (ii > jj)
                {
                    newer = true;
                    break;
                }
                else if (ii < jj)
                {
                    newer = false;
                    break;
                }
            }
        }
        catch (Exception e)
        {
        }

        return newer;
    }

    public static boolean hasOverlayPermission(Context context)
    {
        // Checks app-op 24 through isAppOpsAllowed, so it also answers true below API 19 and when
        // reflection fails.
        return isAppOpsAllowed(context, 24);
    }

    /**
     * Indicates if the app has specific access rights.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isAppOpsAllowed(Context context, int flag)
    {
        // AppOpsManager exists only from API 19; older releases are reported as allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return true;
        String pkg = context.getApplicationContext().getPackageName();
        AppOpsManager appOpsManager =
            (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
        // The overload of checkOpNoThrow that takes (int op, int uid, String package) is hidden
        // from the public API, so it is found by reflection. getDeclaredMethod throws
        // NoSuchMethodException on a release that lacks it.
        Class[] types = new Class[] {int.class, int.class, String.class};
        // Outside a binder call, Binder.getCallingUid returns this process's own uid.
        Object[] args = new Object[] {flag, Binder.getCallingUid(), pkg};
        try
        {
            Method checkOp =
                appOpsManager.getClass().getDeclaredMethod("checkOpNoThrow", types);
            Object r_code = checkOp.invoke(appOpsManager, args);
            // MODE_DEFAULT is treated as allowed, just like MODE_ALLOWED. MODE_IGNORED,
            // MODE_ERRORED and any non-Integer result give false.
            if (r_code instanceof Integer
                && (((Integer)r_code).intValue() == AppOpsManager.MODE_ALLOWED || ((Integer)r_code)
                    .intValue() == AppOpsManager.MODE_DEFAULT))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Exception e)
        {
            Log.e("", "invoke error: " + e);
            e.printStackTrace();
            // A reflection failure is reported as allowed, so callers get true whenever the check
            // cannot run.
            return true;
        }
    }

    public static boolean isValidIp(String text)
    {
        int len = text.length();
        if ((len < 7) || (len > 15) || ("".equals(text)))
        {
            return false;
        }
        Pattern pattern = Pattern.compile("");
        java.util.regex.Matcher m = pattern.matcher(text);
        boolean result = m.find();
        return result;
    }

    public static void setDeviceTypeDetect(Context context, int netType)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("DEVICE_TYPE_DETECT", netType);
        editor.commit();
    }

    public static void setAppExitTip(Context context, boolean bool)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("TIP_APP_EXIT", bool);
        editor.commit();
    }

    public static String getMetaDataString(Context context, String key)
    {
        // Like getMetaDataValue, but only NameNotFoundException is caught and the value is
        // converted with String.valueOf. Returns null when the key is absent.
        String data = null;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try
        {
            applicationInfo =
                packageManager
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object flagObject = null;
            if (applicationInfo != null && applicationInfo.metaData != null)
            {
                flagObject = applicationInfo.metaData.get(key);
            }
            if (flagObject != null)
            {
                data = String.valueOf(flagObject);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return data;
    }

    public static void reportHuaweiKilled(Context context, String actionTag)
    {
        // Device attributes, OS release and the caller's action tag, sent under a fixed event id.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("factory", Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        map.put("version", AppHelper.getAppVersionName());
        map.put("system", Build.VERSION.RELEASE);
        map.put("action", actionTag);

        MobclickAgent.onEvent(context, "1103_HuaWeiAndroid8KeymappingKilled", map);
    }

    public static void setLastAppVersionCode(Context context, String code)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored as a string; getLastAppVersionCode returns an empty string until this has been
        // called.
        editor.putString("LAST_APP_VERSIONCODE", code);
        editor.commit();
    }

    public static void setBleRemoteTip(Context context, boolean isShow)
    {
        SharedPreferences preferences =
            context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Counterpart of isBleRemoteTipShown, which reads true until false is stored here.
        editor.putBoolean("TIP_SHELL_BLE_REMOTE", isShow);
        editor.commit();
    }

}
