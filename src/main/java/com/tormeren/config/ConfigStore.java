/*
 * Keeps per-package key-mapping bundles in two in-memory caches, one for local and one for cloud
 * copies, and moves them to and from JSON files under AppConfig.cfgDir. A load runs on a new
 * thread: resolveCfgFile picks a .fdg file or a legacy comma-separated .x9.cfg file, handleCfgFile
 * parses it, caches the bundle and tells an Android Handler the result with what 0 and the loaded
 * profile as obj, or what 1 on failure. A save replaces one profile in the cached bundle for
 * FloatingConfig.mode, caches the bundle again and writes it on another thread. The read and write
 * helpers for keys, joysticks, mouse settings and macros share JSON field names, so a field added
 * to a writer needs the same name in its reader. AppSettings.peripheralType chooses which of the
 * bundle's three profile lists is read or replaced.
 */
package com.tormeren.config;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.android.motionelf.KeymappingUtils;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.config2.Logger;
import com.tormeren.floating.FloatingConfig;
import com.game.motionelf.StringResourceIds;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so every caller in the process shares the same two caches keyed by package
 * name.
 */
public class ConfigStore {
    /**
     * Built once when the class loads from the external storage root and ends with a slash, so a
     * file name can be appended directly; the file methods below build their paths from
     * AppConfig.cfgDir.
     */
    public static String cfgDir = Environment.getExternalStorageDirectory() + "/Android/data/com.android.motionelf/cfg/";
    /**
     * Bundles loaded from or saved to local files, keyed by package name; handleCfgFile writes it
     * from a load thread and updateProfile and saveProfile write it from their callers.
     */
    private static HashMap<String, ConfigBundle> localCache = new HashMap<>();
    /**
     * Bundles loaded from files whose names end in ".cloud.fdg"; only handleCfgFile adds to it,
     * through putCloud.
     */
    private static HashMap<String, ConfigBundle> cloudCache = new HashMap<>();

    /**
     * Replaces any bundle already stored under the same name; the instance itself is stored, not a
     * copy.
     */
    public static void putLocal(String packName, ConfigBundle profile) {
        localCache.put(packName, profile);
    }
    /**
     * Used only by handleCfgFile when the loaded file name ends in ".cloud.fdg".
     */
    private static void putCloud(String packName, ConfigBundle profile) {
        cloudCache.put(packName, profile);
    }

    /**
     * Removing a name that is not cached does nothing.
     */
    public static void evictLocal(String packName) {
        if (localCache.containsKey(packName)) {
            localCache.remove(packName);
        }
    }

    /**
     * Does the same as evictLocal: drops the cached bundle if present, otherwise nothing.
     */
    public static void removeLocal(String packName) {
        if (localCache.containsKey(packName)) {
            localCache.remove(packName);
        }
    }

    /**
     * Hands back profile.copy() rather than the cached instance, so a caller can change the result
     * and must call putLocal to store it; returns null when nothing is cached for the name.
     */
    public static ConfigBundle getLocal(String packName) {
        if (localCache.containsKey(packName)) {
            ConfigBundle profile = localCache.get(packName);
            return profile.copy();
        }
        return null;
    }

    /**
     * Same contract as getLocal but over the cloud cache: a copy on a hit, null on a miss.
     */
    public static ConfigBundle getCloud(String packName) {
        if (cloudCache.containsKey(packName)) {
            ConfigBundle profile = cloudCache.get(packName);
            return profile.copy();
        }
        return null;
    }

    /**
     * Runnable run by writeFileAsync on its own thread; it serializes the bundle with
     * saveConfigList and reports the result through the handler.
     */
    private static class CfgSaveTask implements Runnable {
        private File file;
        private ConfigBundle source;
        private Handler taskHandler;


        public CfgSaveTask(File file, ConfigBundle source, Handler taskHandler) {
            this.file = file;
            this.source = source;
            this.taskHandler = taskHandler;
        }

        @Override
        public void run() {
            // what 0 means the file was written and obj carries nothing; what 1 means
            // saveConfigList returned false.
            Message message = new Message();
            if (saveConfigList(file, source)) {
                message.what = 0;
                message.obj = null;
            } else {
                message.what = 1;
            }

            // A null handler is allowed here: the file is still written and the result is simply
            // not reported.
            if (taskHandler != null) {
                taskHandler.sendMessage(message);
            }
        }
    }

    /**
     * Starts one new thread per call and returns at once. The bundle is passed by reference;
     * updateProfile and saveProfile pass the instance they just put in localCache, and getLocal
     * hands out copies, so callers of getLocal do not change it during the write.
     */
    public static void writeFileAsync(File file, Handler handler, ConfigBundle cfgList) {
        Thread task = new Thread(new CfgSaveTask(file, cfgList, handler));
        task.start();
    }

    /**
     * Runnable run by loadCfgAsync; all of its work is in handleCfgFile, so any parsing and cache
     * update happens on the new thread.
     */
    private static class CfgLoadTask implements Runnable {
        private File file;
        private Handler handler;
        private String packName;

        public CfgLoadTask(String packName, File file, Handler taskHandler) {
            this.packName = packName;
            this.file = file;
            this.handler = taskHandler;
        }

        @Override
        public void run() {
            handleCfgFile(packName, file, handler);
        }
    }

    /**
     * Starts one new thread per load; the handler later receives what 0 with a ConfigItem as obj,
     * or what 1. Handler.sendMessage from the worker thread queues the message on the handler's
     * own looper.
     */
    public static void loadCfgAsync(String packName, File file, Handler handler) {
        Thread task = new Thread(new CfgLoadTask(packName, file, handler));
        task.start();
    }

    /**
     * Loads a file chosen by path and caches its bundle under the current FloatingConfig.mode
     * rather than under a name taken from the path.
     */
    public static void loadPathAsync(String path, Handler taskHandler) {
        Message message = new Message();
        // A null path is reported at once on the caller's thread with what 1; no thread is started
        // and the handler must not be null here.
        if (path == null) {
            message.what = 1;
            message.obj = null;
            taskHandler.sendMessage(message);
        } else {
            File f = new File(path);
            String packName = FloatingConfig.mode;
            loadCfgAsync(packName, f, taskHandler);
        }
    }

    /**
     * vers is a base name passed to resolveCfgFile, for example toLocalName("pkg") gives
     * "pkg.local", which resolves to cfgDir + "pkg.local.fdg" or, failing that,
     * "pkg.local.x9.cfg".
     */
    public static void loadProfileAsync(String packName, String vers, Handler taskHandler) {
        loadCfgAsync(packName, resolveCfgFile(vers), taskHandler);
    }

    /**
     * The file is resolved from packName, but the loaded bundle is cached under
     * FloatingConfig.mode. The cloud cache is chosen later only if the resolved file name ends in
     * ".cloud.fdg".
     */
    public static void loadCloudAsync(String packName, Handler taskHandler) {
        File file = resolveCfgFile(packName);
        String mode = FloatingConfig.mode;
        loadCfgAsync(mode, file, taskHandler);
    }

    /**
     * Parses one legacy joystick line from loadLegacyFile, which only passes lines with 8 or 9
     * fields; only fields 0 to 6 are read. Integer.valueOf and Float.valueOf throw
     * NumberFormatException on a bad field, and the caller drops that line. Returns null for an
     * unknown code or sub type.
     */
    private static ConfigPayload parseJoystickRecord(String[] arrData) {
        ConfigPayload item = new ConfigPayload();
        int code = Integer.valueOf(arrData[0]);
        float x = Float.valueOf(arrData[1]);
        float y = Float.valueOf(arrData[2]);
        float radius = Float.valueOf(arrData[3]);
        int subType = Integer.valueOf(arrData[4]);
        int sentyX = Integer.valueOf(arrData[5]);
        int sentyY = Integer.valueOf(arrData[6]);

        // Codes 240 and 242 both become 240, and codes 241 and 243 both become 241; any other code
        // drops the record.
        if (code == 240 || code == 242) {
            item.keyCode = 240;
        } else if (code == 241 || code == 243) {
            item.keyCode = 241;
        } else {
            return null;
        }

        item.key = KeyCodeUtil.getKeyName(item.keyCode);
        item.x = x;
        item.y = y;
        // The legacy radius is a fraction scaled by 256, for example 0.5 gives 128; the cast
        // truncates, so 0.3 gives 76 rather than 76.8.
        item.radius = (int) (256 * radius);
        // Sub type 1 enlarges the radius by 1.34 with no ban zone: radius 128 becomes (int) 171.52
        // = 171. Sub types 3 and 5 give the same result, type 1 with ban = 80 percent of the
        // radius, for example 102 for radius 128.
        if (subType == 1) {
            item.type = 1;
            item.ban = 0;
            item.radius = (int) (item.radius * 1.34f);
        } else if (subType == 3) {
            item.type = 1;
            item.ban = (int) (item.radius * 0.80f); // same as 5
        } else if (subType == 4) {
            // Sub type 4 keeps the sensitivity fields from fields 5 and 6 and does not set ban.
            item.type = 4;
            item.sentyX = sentyX;
            item.sentyY = sentyY;
            if (item.sentyY <= 0) {
                item.sentyY = item.sentyX;// default equal [ item.senty_x]
            }
        } else if (subType == 5) {
            item.type = 1;
            item.ban = (int) (item.radius * 0.80f); // ban distance ratio by default: 0.80
        } else if (subType == 6) {
            item.type = 6;
            item.ban = (int) (item.radius * 0.80f); // ban distance ratio by default: 0.80
        } else {
            // Any other sub type discards the whole record, even though the key code was valid.
            item = null;
        }

        return item;
    }

    /**
     * Parses one legacy key line with 5 or 6 fields: code, x, y, a packed sub type and show flag,
     * an action value and an optional sixth value used as flags or a range. NumberFormatException
     * from a bad field reaches loadLegacyFile, which drops the line. Returns null for any sub type
     * not handled below.
     */
    private static ConfigEntryData parseKeyRecord(String[] arrData) {
        ConfigEntryData item = new ConfigEntryData();
        int code = Integer.valueOf(arrData[0]);
        float x = Float.valueOf(arrData[1]);
        float y = Float.valueOf(arrData[2]);
        // low byte holds the sub type, bit 8 hides the key
        int subtype = Integer.valueOf(arrData[3]) & 0xFF;
        int show = (Integer.valueOf(arrData[3]) & 0x0100) != 0 ? 0 : 1;
        int action = Integer.valueOf(arrData[4]);
        int times = 0;
        // The sixth field is read only when present and numeric; otherwise times stays 0, which
        // clears every flag tested below. Example: field 3 = 257 (0x101) gives sub type 1 and show
        // 0, so the key is hidden.
        if (arrData.length == 6 && KeymappingUtils.isNumeric(arrData[5])) {
            times = Integer.valueOf(arrData[5]);
        }
        item.keyCode = code;
        item.key = KeyCodeUtil.getKeyName(code);
        item.x = x;
        item.y = y;
        // show is already 0 or 1, so this keeps the same value.
        item.show = show != 0 ? 1 : 0;
        if (subtype == 1) {
            item.type = 1;
            item.subType = 0;
            // One specific package name in FloatingConfig.mode turns key code 4 into sub type 3;
            // every other package or key code keeps sub type 0.
            if (item.keyCode == 4 && FloatingConfig.mode.equals("com.tencent.tmgp.sgame")) {
                item.subType = 3;
            }
        } else if (subtype == 2) {
            item.type = 1;
            item.subType = 1;
            // Sub type 2 keeps the action field as the click count.
            item.clickTimes = action;
        } else if (subtype == 4) {
            item.type = 1;
            item.subType = 2;
        } else if (subtype == 20) {
            // Sub type 20 uses the action value for both sensitivities.
            item.type = 4;
            item.sentyX = action;
            item.sentyY = action; // default
        } else if (subtype == 21) {
            item.type = 3;
            // Only bits 8 to 15 of action are kept: action 2565 (0x0A05) gives sensitivity 10 for
            // both axes.
            item.sentyX = (action >> 8) & 0xFF;
            item.sentyY = item.sentyX; // default (action >> 8)&0xff
        } else if (subtype == 22) {
            // Bit 0x08 of the sixth field picks type 7 over type 5; both store the whole flag
            // value in jsLink.
            if ((times & 0x08) != 0) {
                item.type = 7;
                // The action value is divided by 1.28 and truncated, so 128 gives 100 and 100
                // gives 78.
                item.radius = (int) ((float) action / 1.28f);
                item.jsLink = times;
            } else {
                item.type = 5;
                item.radius = (int) ((float) action / 1.28f);
                item.jsLink = times;
            }
        } else if (subtype == 23) {
            // Bit 0x01 of the sixth field picks type 8, whose radius is action times 3 (for
            // example 40 gives 120); without it the type is 6 and the radius is action / 1.28 as
            // above.
            if ((times & 0x01) != 0) {
                item.type = 8;
                item.radius = action * 3;
                item.jsLink = times;
                // For the same package checked above, key code 12 gets jsLink 0x11 instead of the
                // flag value from the file.
                if (item.keyCode == 12 && FloatingConfig.mode.equals("com.tencent.tmgp.sgame")) {
                    item.jsLink = 0x11;
                }
            } else {
                item.type = 6;
                item.radius = (int) ((float) action / 1.28f);
                item.jsLink = times;
            }
        } else if (subtype == 26) {
            // Sub type 26 fixes the angle at 90 and takes the duration from action; sub type 27
            // takes the angle from action and fixes the duration at 10. Both use the sixth field
            // as the range.
            item.type = 2;
            item.angle = 90;
            item.range = times;
            item.duration = action;
        } else if (subtype == 27) {
            item.type = 2;
            item.angle = action;
            item.range = times;
            item.duration = 10;
        } else {
            // Unknown sub types drop the record; the caller adds only non-null results.
            item = null;
        }

        return item;
    }

    /**
     * Appends one ConfigEntryData per element of the "keys" array to data.keys. Each field is read
     * in its own try, so a missing or malformed field leaves that field as the constructor set it
     * and the rest still load. mode is passed to KeyCodeUtil.getKeyCode to turn the key name into
     * a code.
     */
    private static void readKeys(ConfigItem data, JSONObject jsonProfile, int mode) {
        JSONArray jaKeys = null;
        try {
            // A profile with no "keys" array makes getJSONArray throw; the outer catch prints it
            // and data.keys stays unchanged. If an element fails midway, the keys already appended
            // stay.
            jaKeys = jsonProfile.getJSONArray("keys");
            JSONObject jo = null;
            if (jaKeys != null) {
                for (int j = 0; j < jaKeys.length(); j++) {
                    ConfigEntryData item = new ConfigEntryData();
                    jo = jaKeys.getJSONObject(j);
                    try {
                        item.key = jo.getString("key");
                    } catch (Exception e2) {
                    }
                    // The code is derived from the name with the list's mode rather than read from
                    // the file, so a missing "key" leaves the name unset and the code is whatever
                    // getKeyCode returns for it.
                    item.keyCode = KeyCodeUtil.getKeyCode(item.key, mode);

                    try {
                        item.type = jo.getInt("type");
                    } catch (Exception e2) {
                    }

                    try {
                        // x and y are written by writeKeys as strings such as "0.5000"; getString
                        // also coerces a plain number to text, so either form parses here.
                        item.x = Float.parseFloat(jo.getString("x"));
                    } catch (Exception e2) {
                    }

                    try {
                        item.y = Float.parseFloat(jo.getString("y"));
                    } catch (Exception e2) {
                    }

                    try {
                        item.show = jo.getInt("show");
                    } catch (Exception e2) {
                    }

                    try {
                        item.subType = jo.getInt("sub_type");
                    } catch (Exception e2) {

                    }

                    try {
                        item.angle = jo.getInt("angle");
                    } catch (Exception e2) {
                    }

                    try {
                        item.range = jo.getInt("range");
                    } catch (Exception e2) {
                    }

                    try {
                        item.duration = jo.getInt("duration");
                    } catch (Exception e2) {
                    }

                    try {
                        item.clickTimes = jo.getInt("click_times");
                    } catch (Exception e2) {
                    }

                    try {
                        item.sentyX = jo.getInt("senty_x");
                    } catch (Exception e2) {
                    }
                    try {
                        item.sentyY = jo.getInt("senty_y");
                    } catch (Exception e2) {
                    }

                    try {
                        item.speedyGua = jo.getInt("speedy_gua");
                    } catch (Exception e2) {
                    }

                    try {
                        item.radius = jo.getInt("radius");
                    } catch (Exception e2) {
                    }

                    try {
                        item.jsLink = jo.getInt("js_link");
                    } catch (Exception e2) {
                    }

                    // Runs after all fields are read, so these packages override any stored
                    // speedy_gua of a type 4 key with 0.
                    if(item.type  == 4 && AppHelper.isPubgPackage(FloatingConfig.mode)){
                        item.speedyGua = 0;// no scale
                    }


                    // For the same packages a type 1 key with sub type 1 is turned into sub type
                    // 0.
                    if(item.type  == 1  && item.subType == 1 && AppHelper.isPubgPackage(FloatingConfig.mode)){
                        item.subType = 0;
                    }

                    data.keys.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a MouseSetting from "mouse_setting" and stores it on data only when that object
     * exists; a missing object throws and leaves data.mouseSetting as it was. Each of the three
     * key lists is read in its own try, so a bad entry stops only that list, keeping the keys
     * already added to it.
     */
    private static void readMouseSetting(ConfigItem data, JSONObject jsonProfile, int mode) {
        try {
            JSONObject jo = jsonProfile.getJSONObject("mouse_setting");
            if (jo != null) {
                MouseSetting entity = new MouseSetting();
                try {
                    entity.senty = jo.getInt("senty");
                } catch (Exception e2) {
                }

                try {
                    // Every entry needs a "key"; its code is derived with the same mode as the
                    // profile's keys.
                    JSONArray ja = jo.getJSONArray("turn_on");
                    for (int i = 0; i < ja.length(); i++) {
                        KeyMapping key = new KeyMapping();
                        key.key = ja.getJSONObject(i).getString("key");
                        key.keyCode =  KeyCodeUtil.getKeyCode(key.key, mode);
                        entity.turnOn.add(key);
                    }
                } catch (Exception e2) {
                }
                try {
                    JSONArray ja = jo.getJSONArray("turn_off");
                    for (int i = 0; i < ja.length(); i++) {
                        KeyMapping key = new KeyMapping();
                        key.key = ja.getJSONObject(i).getString("key");
                        key.keyCode =  KeyCodeUtil.getKeyCode(key.key, mode);
                        entity.turnOff.add(key);
                    }
                } catch (Exception e2) {
                }
                try {
                    JSONArray ja = jo.getJSONArray("hold");
                    for (int i = 0; i < ja.length(); i++) {
                        KeyMapping key = new KeyMapping();
                        key.key = ja.getJSONObject(i).getString("key");
                        key.keyCode =  KeyCodeUtil.getKeyCode(key.key, mode);
                        entity.hold.add(key);
                    }
                } catch (Exception e2) {
                }
                // Assigned after all lists are read, so a partial setting is still stored.
                data.mouseSetting = entity;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Appends one ConfigPayload per element of "joysticks" to data.joysticks; every field, the
     * shield key and both nested key lists are optional and read in separate tries. A missing
     * array or a broken element ends the loop silently, keeping joysticks already added.
     */
    private static void readJoysticks(ConfigItem data, JSONObject jsonProfile, int mode) {
        JSONArray jaJoys = null;
        try {
            jaJoys = jsonProfile.getJSONArray("joysticks");
            if (jaJoys != null) {
                for (int i = 0; i < jaJoys.length(); i++) {
                    ConfigPayload item = new ConfigPayload();
                    JSONObject jo = jaJoys.getJSONObject(i);
                    try {
                        item.key = jo.getString("key");
                    } catch (Exception e2) {
                    }
                    // As with keys, the code is derived from the stored name and the list's mode.
                    item.keyCode = KeyCodeUtil.getKeyCode(item.key, mode);

                    try {
                        item.x = Float.parseFloat(jo.getString("x"));
                    } catch (Exception e2) {
                    }
                    try {
                        item.y = Float.parseFloat(jo.getString("y"));
                    } catch (Exception e2) {
                    }

                    try {
                        item.radius = jo.getInt("radius");
                    } catch (Exception e2) {
                    }
                    try {
                        item.type = jo.getInt("type");
                    } catch (Exception e2) {
                    }

                    // start delay
                    try {
                        item.startDelay = jo.getInt("start_delay");
                    } catch (Exception e2) {
                    }

                    try {
                        item.ban = jo.getInt("ban");
                    } catch (Exception e2) {
                    }

                    // 设置摇杆盾牌
                    try {
                        String shieldKey = jo.getString("shield_key");
                        // An empty or absent shield name leaves shieldKey untouched; only the name
                        // is stored in the file, so the code is rebuilt here.
                        if (!AppHelper.isNullOrEmpty(shieldKey)) {
                            KeyMapping shield = new KeyMapping();
                            shield.key = shieldKey;
                            shield.keyCode =  KeyCodeUtil.getKeyCode(shieldKey, mode);
                            item.shieldKey = shield;
                        }
                    } catch (Exception e2) {
                    }

                    // 读出并设置盾牌所链接的按键
                    try {
                        JSONArray jaLinks = jo.getJSONArray("r_link_keys");
                        if (jaLinks != null && jaLinks.length() > 0) {
                            for (int li = 0; li < jaLinks.length(); li++) {
                                LinkKey link = new LinkKey();
                                JSONObject joLinks = jaLinks.getJSONObject(li);
                                // Each link needs both "key" and "radius"; a link missing either
                                // throws and ends the link loop, keeping the links already added.
                                link.key = joLinks.getString("key");
                                link.keyCode =  KeyCodeUtil.getKeyCode(link.key, mode);
                                link.radius = joLinks.getInt("radius");
                                item.linkKeys.add(link);
                            }
                        }
                    } catch (Exception e2) {
                    }

                    // mapping keys for each button
                    try {
                        JSONArray jaKeys = jo.getJSONArray("mapping_keys");
                        if (jaKeys != null) {
                            for (int mi = 0; mi < jaKeys.length(); mi++) {
                                KeyMapping mappingKey = new KeyMapping();
                                JSONObject jompkeys = jaKeys.getJSONObject(mi);
                                // A mapping entry without "key" ends the mapping loop, while a
                                // missing "sub_type" only leaves that field unset.
                                mappingKey.key = jompkeys.getString("key");

                                mappingKey.keyCode =  KeyCodeUtil.getKeyCode(mappingKey.key, mode);

                                try {
                                    mappingKey.subType = jompkeys.getInt("sub_type");
                                } catch (Exception e2) {
                                }
                                item.mappingKeys.add(mappingKey);
                            }
                        }
                    } catch (Exception e2) {
                    }

                    try {
                        item.sentyX = jo.getInt("senty_x");
                    } catch (Exception e2) {
                    }

                    try {
                        item.sentyY = jo.getInt("senty_y");
                    } catch (Exception e2) {
                    }
                    // The joystick is added even when every optional read above failed.
                    data.joysticks.add(item);
                }
            }
        } catch (Exception localException) {
        }
    }

    /**
     * Appends one JSON object per key to dataArray. key, type, x, y and show are written for every
     * key; the other fields are written only when they pass the tests below, so a skipped field is
     * left at the reader's default when read back. Any exception stops the loop silently, keeping
     * the objects already appended.
     */
    private static void writeKeys(ArrayList<ConfigEntryData> arrData, JSONArray dataArray) {
        int i;
        try {
            if (arrData.size() > 0) {
                for (i = 0; i < arrData.size(); i++) {
                    JSONObject jKey = new JSONObject();
                    ConfigEntryData item = arrData.get(i);
                    jKey.put("key", item.key);
                    jKey.put("type", item.type);

                    // Coordinates are stored as text with four decimals, for example 0.5 becomes
                    // "0.5000", which readKeys parses back with Float.parseFloat.
                    jKey.put("x", String.format("%.04f", item.x));
                    jKey.put("y", String.format("%.04f", item.y));
                    jKey.put("show", item.show);
                    // subType, angle, range, speedyGua and jsLink are written when zero or more,
                    // so 0 is kept and a negative value is omitted.
                    if (item.subType >= 0) {
                        jKey.put("sub_type", item.subType);
                    }

                    if (item.angle >= 0) {
                        jKey.put("angle", item.angle);
                    }
                    if (item.range >= 0) {
                        jKey.put("range", item.range);
                    }
                    // duration, clickTimes, the two sensitivities and radius are written only when
                    // above zero, so a 0 value is not stored.
                    if (item.duration > 0) {
                        jKey.put("duration", item.duration);
                    }

                    if (item.clickTimes > 0) {
                        jKey.put("click_times", item.clickTimes);
                    }

                    if (item.sentyX > 0) {
                        jKey.put("senty_x", item.sentyX);
                    }
                    if (item.sentyY > 0) {
                        jKey.put("senty_y", item.sentyY);
                    }
                    if (item.speedyGua >= 0) {
                        jKey.put("speedy_gua", item.speedyGua);
                    }

                    if (item.radius > 0) {
                        jKey.put("radius", item.radius);
                    }
                    // joystick chain
                    if (item.jsLink >= 0) {
                        jKey.put("js_link", item.jsLink);
                    }

                    dataArray.put(jKey);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Writes each joystick with key, x, y, radius and type; the optional fields follow the same
     * omit-when-not-positive rule as writeKeys. The link and mapping lists are written in their
     * own tries, so a failure there loses only that list.
     */
    private static void writeJoysticks(ArrayList<ConfigPayload> arrData, JSONArray dataArray) {
        int i;
        try {
            if (arrData.size() > 0) {
                for (i = 0; i < arrData.size(); i++) {
                    JSONObject jJoy = new JSONObject();
                    ConfigPayload item = arrData
                            .get(i);
                    jJoy.put("key", item.key);
                    jJoy.put("x", String.format("%.04f", item.x));
                    jJoy.put("y", String.format("%.04f", item.y));
                    jJoy.put("radius", item.radius);
                    jJoy.put("type", item.type);
                    if (item.startDelay > 0) {
                        jJoy.put("start_delay", item.startDelay);
                    }
                    if (item.ban > 0) {
                        jJoy.put("ban", item.ban);
                    }
                    if (item.shieldKey != null) {
                        // Only the shield's name is stored; readJoysticks derives its code again.
                        jJoy.put("shield_key", item.shieldKey.key);
                    }

                    // writer joystick links
                    try {
                        ArrayList<LinkKey> linkArray = item.linkKeys;
                        if (linkArray.size() > 0) {
                            JSONArray jlinks = new JSONArray();
                            for (int li = 0; li < linkArray.size(); li++) {
                                LinkKey link = linkArray.get(li);
                                JSONObject jlink = new JSONObject();
                                jlink.put("key", link.key);
                                jlink.put("radius", link.radius);
                                jlinks.put(jlink);
                            }
                            jJoy.put("r_link_keys", jlinks);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        // 写出手柄摇杆每个点所对应的按键
                        ArrayList<KeyMapping> arrKeys = item.mappingKeys;
                        if (arrKeys.size() > 0) {
                            JSONArray jkeys = new JSONArray();
                            for (int ki = 0; ki < arrKeys.size(); ki++) {
                                KeyMapping key = arrKeys.get(ki);
                                JSONObject jkey = new JSONObject();
                                jkey.put("key", key.key);
                                // Unlike the key fields, each mapping entry's sub_type is written
                                // whatever its value.
                                jkey.put("sub_type", key.subType);
                                jkeys.put(jkey);
                            }
                            jJoy.put("mapping_keys", jkeys);
                        }
                    } catch (Exception e) {
                    }

                    // Sensitivities of 0 or less are omitted and stay at the reader's default on
                    // load.
                    if (item.sentyX > 0) {
                        jJoy.put("senty_x", item.sentyX);
                    }
                    if (item.sentyY > 0) {
                        jJoy.put("senty_y", item.sentyY);
                    }
                    dataArray.put(jJoy);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Fills joMouse and returns true only if something was written: a positive senty or at least
     * one non-empty list. A null setting, or one with senty 0 and three empty lists, returns
     * false, and the callers then leave "mouse_setting" out.
     */
    private static boolean writeMouseSetting(MouseSetting mouse, JSONObject joMouse) {
        boolean success = false;
        try {
            if (mouse != null) {
                // A list is stored with only each key's name; readMouseSetting rebuilds the codes.
                if (mouse.senty > 0) {
                    joMouse.put("senty", mouse.senty);
                    success = true;
                }

                try {
                    ArrayList<KeyMapping> arrKeys = mouse.turnOn;
                    if (arrKeys.size() > 0) {
                        JSONArray jkeys = new JSONArray();
                        for (int i = 0; i < arrKeys.size(); i++) {
                            KeyMapping key = arrKeys.get(i);
                            JSONObject jkey = new JSONObject();
                            jkey.put("key", key.key);
                            jkeys.put(jkey);
                        }
                        joMouse.put("turn_on", jkeys);
                        success = true;
                    }
                } catch (Exception e) {
                }
                try {
                    ArrayList<KeyMapping> arrKeys = mouse.turnOff;
                    if (arrKeys.size() > 0) {
                        JSONArray jkeys = new JSONArray();
                        for (int i = 0; i < arrKeys.size(); i++) {
                            KeyMapping key = arrKeys.get(i);
                            JSONObject jkey = new JSONObject();
                            jkey.put("key", key.key);
                            jkeys.put(jkey);
                        }
                        joMouse.put("turn_off", jkeys);
                        success = true;
                    }
                } catch (Exception e) {
                }
                try {
                    ArrayList<KeyMapping> arrKeys = mouse.hold;
                    if (arrKeys.size() > 0) {
                        JSONArray jkeys = new JSONArray();
                        for (int i = 0; i < arrKeys.size(); i++) {
                            KeyMapping key = arrKeys.get(i);
                            JSONObject jkey = new JSONObject();
                            jkey.put("key", key.key);
                            jkeys.put(jkey);
                        }
                        joMouse.put("hold", jkeys);
                        success = true;
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        // success stays true if any earlier part was written, even when a later list throws.
        return success;
    }

    /**
     * Writes each macro's key and type, an optional cancel key and its steps under "macro_keys".
     * Steps always carry type, x, y, next_vkey, wait_time and duration; angle, range and js_link
     * are kept when zero or more and radius only when positive.
     */
    private static void writeMacros(ArrayList<KeyProfile> arrData, JSONArray dataArray) {
        int i;
        try {
            if (arrData.size() > 0) {
                for (i = 0; i < arrData.size(); i++) {
                    JSONObject jMacro = new JSONObject();
                    KeyProfile item = arrData.get(i);
                    jMacro.put("key", item.key);
                    jMacro.put("type", item.type);
                    // An empty cancel key is omitted, so readMacros leaves cancelKey and
                    // cancelKeyCode unset for that macro.
                    if(!item.cancelKey.equals(""))
                        jMacro.put("key_cancel", item.cancelKey);

                    try {
                        ArrayList<MacroStep> arrKeys = item.steps;
                        if (arrKeys.size() > 0) {
                            JSONArray jkeys = new JSONArray();
                            for (int ki = 0; ki < arrKeys.size(); ki++) {
                                MacroStep key = arrKeys.get(ki);
                                JSONObject jkey = new JSONObject();
                                jkey.put("type", key.type);

                                // Step coordinates use the same four-decimal text form as the
                                // keys.
                                jkey.put("x", String.format("%.04f", key.x));
                                jkey.put("y", String.format("%.04f", key.y));
                                jkey.put("next_vkey", key.nextVkey);
                                jkey.put("wait_time", key.waitTime);// wait time
                                jkey.put("duration", key.duration);

                                if (key.angle >= 0)
                                    jkey.put("angle", key.angle);
                                if (key.range >= 0)
                                    jkey.put("range", key.range);

                                if (key.radius > 0)
                                    jkey.put("radius", key.radius);

                                if (key.jsLink >= 0)
                                    jkey.put("js_link", key.jsLink);

                                jkeys.put(jkey);

                            }

                            jMacro.put("macro_keys", jkeys);
                        }
                    } catch (Exception e) {
                    }

                    dataArray.put(jMacro);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Appends one KeyProfile per element of "macros" to data.macros, reading each field and each
     * step field in its own try so missing values keep their defaults. A missing "macros" array
     * leaves the list unchanged without logging.
     */
    private static void readMacros(ConfigItem data, JSONObject jsonProfile, int mode) {
        JSONArray jaMacros = null;
        try {
            jaMacros = jsonProfile.getJSONArray("macros");
            if (jaMacros != null) {
                for (int i = 0; i < jaMacros.length(); i++) {
                    KeyProfile item = new KeyProfile();
                    JSONObject jo = jaMacros.getJSONObject(i);
                    try {
                        item.key = jo.getString("key");
                    } catch (Exception e2) {
                    }
                    item.keyCode = KeyCodeUtil.getKeyCode(item.key, mode);
                    try {
                        item.type = jo.getInt("type");
                    } catch (Exception e2) {
                    }
                    try {
                        // The cancel code is set only when "key_cancel" exists, using the same
                        // mode as the macro key.
                        item.cancelKey = jo.getString("key_cancel");
                        item.cancelKeyCode = KeyCodeUtil.getKeyCode(item.cancelKey, mode);
                    } catch (Exception e2) {
                    }

                    // read macro keys
                    try {
                        // A missing "macro_keys" array leaves the macro with no steps; it is still
                        // added below.
                        JSONArray jaMacroKeys = jo
                                .getJSONArray("macro_keys");
                        if (jaMacroKeys != null && jaMacroKeys.length() > 0) {
                            for (int li = 0; li < jaMacroKeys.length(); li++) {
                                MacroStep macroKey = new MacroStep();
                                JSONObject joMacroKeys = jaMacroKeys
                                        .getJSONObject(li);
                                try {
                                    macroKey.type = joMacroKeys.getInt("type");
                                } catch (Exception e2) {
                                }

                                try {
                                    macroKey.nextVkey = joMacroKeys.getInt("next_vkey");
                                } catch (Exception e2) {
                                }
                                try {
                                    macroKey.waitTime = joMacroKeys.getInt("wait_time");
                                } catch (Exception e2) {
                                }
                                try {
                                    macroKey.duration = joMacroKeys.getInt("duration");
                                } catch (Exception e2) {
                                }

                                try {
                                    macroKey.x = Float
                                            .parseFloat(joMacroKeys
                                                    .getString("x"));
                                } catch (Exception e2) {
                                }
                                try {
                                    macroKey.y = Float
                                            .parseFloat(joMacroKeys
                                                    .getString("y"));
                                } catch (Exception e2) {
                                }
                                try {
                                    macroKey.angle = joMacroKeys.getInt("angle");
                                } catch (Exception e2) {
                                }
                                try {
                                    macroKey.range = joMacroKeys.getInt("range");
                                } catch (Exception e2) {
                                }
                                try {
                                    macroKey.radius = joMacroKeys
                                            .getInt("radius");
                                } catch (Exception e2) {
                                }

                                try {
                                    macroKey.jsLink = joMacroKeys
                                            .getInt("js_link");
                                } catch (Exception e2) {
                                }

                                // Steps keep file order, which readProfileList relies on when it
                                // takes the first step's position.
                                item.steps.add(macroKey);
                            }
                        }
                    } catch (Exception e2) {
                    }

                    data.macros.add(item);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Looks for cfgDir + vers + ".fdg" first and falls back to cfgDir + vers + ".x9.cfg"; returns
     * null when neither exists. For vers "pkg.cloud" the first check is "pkg.cloud.fdg", whose
     * name later sends the bundle to the cloud cache.
     */
    public static File resolveCfgFile(String vers) {
        File file=null;
        try {
            file = new File(AppConfig.cfgDir + vers + ".fdg");
            if(file!=null){
                if(!file.exists()){
                    // Reached only when the .fdg file is absent, so a .fdg file takes priority
                    // even if a legacy file exists too.
                    file = new File(AppConfig.cfgDir + vers + ".x9.cfg");
                    if(file!=null&&!file.exists()){
                        file =null;//没有任何配置
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;


    }

    /**
     * "pkg" becomes "pkg.local", the base name of the file that updateProfile and saveProfile
     * write as "pkg.local.fdg".
     */
    public static String toLocalName(String packName) {
        return String.format("%s.local", packName);
    }

    /**
     * "pkg" becomes "pkg.cloud", so resolveCfgFile tries "pkg.cloud.fdg", the suffix handleCfgFile
     * uses to choose the cloud cache.
     */
    public static String toCloudName(String packName) {
        return String.format("%s.cloud", packName);
    }

    /**
     * Runs on the load thread. It picks the parser by file suffix, caches the result under
     * packName and reports to the handler: what 0 with a ConfigItem in obj, or what 1. A file
     * ending in neither ".x9.cfg" nor ".fdg" goes through both branches and nothing is cached or
     * sent.
     */
    private static void handleCfgFile(String packName, File file, Handler taskHandler) {
        Message message = new Message();
        // A missing file is reported with what 1; this branch calls the handler without a null
        // check.
        if (file == null || !file.exists()) {
            message.what = 1;
            message.obj = null;
            taskHandler.sendMessage(message);
        } else {
            ConfigItem data = null;
            String fileName = file.getPath();
            // Legacy files hold one profile; it is wrapped as the only gamepad entry of a new
            // bundle and stored in the local cache whatever the peripheral type.
            if (fileName.endsWith(".x9.cfg")) {
                data = loadLegacyFile(file);
                if (data != null) {
                    Logger.log("readOldCFG");
                    ConfigBundle profile = new ConfigBundle();
                    profile.gamepadList.add(data);
                    putLocal(packName, profile);
                    if (taskHandler != null) {
                        message.what = 0;
                        // The legacy profile itself goes back as obj, not a copy from the cache.
                        message.obj = data;
                        taskHandler.sendMessage(message);
                    }
                } else {
                    if (taskHandler != null) {
                        message.what = 1;
                        taskHandler.sendMessage(message);
                    }
                }

            } else if (fileName.endsWith(".fdg")) {
                // When readConfigList returns null, the load is reported as failed.
                ConfigBundle cfgList = readConfigList(file);
                if (cfgList == null) {
                    if (taskHandler != null) {
                        message.what = 1;
                        taskHandler.sendMessage(message);
                    }
                } else {
                    // Only the list for the current peripheral type decides success: 0 for
                    // gamepad, 1 for keyboard and mouse, 2 for v1. Any other type leaves testList
                    // empty and the load fails.
                    ArrayList<ConfigItem> testList = new ArrayList<>();
                    if (AppSettings.peripheralType == 0) {
                        testList.addAll(cfgList.gamepadList);
                    } else if (AppSettings.peripheralType == 1) {
                        testList.addAll(cfgList.keydMosList);
                    } else if (AppSettings.peripheralType == 2) {
                        testList.addAll(cfgList.v1List);
                    }

                    if (testList.size() > 0) {
                        ConfigItem cfg = testList.get(0);
                        // The cache is chosen by the file's own name, not by how packName was
                        // built.
                        if (file.getName().endsWith(".cloud.fdg")) {
                            putCloud(packName, cfgList);
                        } else {
                            putLocal(packName, cfgList);
                        }
                        if (taskHandler != null) {
                            message.what = 0;
                            // obj is the first profile of the chosen list, the same instance held
                            // by the cached bundle.
                            message.obj = cfg;
                            taskHandler.sendMessage(message);
                        }
                    } else {
                        if (taskHandler != null) {
                            message.what = 1;
                            taskHandler.sendMessage(message);
                        }
                    }
                }
            }
        }
    }

    /**
     * Serializes a whole bundle into one JSON object with up to three arrays and replaces the file
     * with it in GB2312 via writeFileGb2312. Returns false when that write fails or anything
     * throws while building the JSON.
     */
    public static boolean saveConfigList(File file, ConfigBundle cfgList) {

        JSONObject jo = new JSONObject();

        try {
            // A negative modify value is left out of the file; parseConfigList sets modify to 0 on
            // load rather than reading it back.
            if (cfgList.modify >= 0) {
                jo.put("modify", cfgList.modify);
            }

            ArrayList<ConfigItem> profileArrayList = cfgList.gamepadList;
            // An empty list is omitted; on load parseConfigList fills any missing list with a
            // default profile.
            if (profileArrayList.size() > 0) {
                JSONArray alist = new JSONArray();
                writeProfiles(alist, profileArrayList);
                jo.put("gamepad_list", alist);
            }

            profileArrayList = cfgList.keydMosList;
            if (profileArrayList.size() > 0) {
                JSONArray alist = new JSONArray();
                writeProfiles(alist, profileArrayList);
                jo.put("keyboard_mouse_list", alist);
            }

            profileArrayList = cfgList.v1List;
            if (profileArrayList.size() > 0) {
                JSONArray alist = new JSONArray();
                writeProfiles(alist, profileArrayList);
                jo.put("v1_list", alist);
            }

            return writeFileGb2312(file, jo);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Appends one JSON object per profile, with the same layout profileToJson and
     * saveSingleProfile produce. The first exception stops the loop silently, so profiles after it
     * are not written.
     */
    private static void writeProfiles(JSONArray dataArray, ArrayList<ConfigItem> profiles) {
        try {
            for (int i = 0; i < profiles.size(); i++) {
                ConfigItem profile = profiles.get(i);
                JSONObject jo = new JSONObject();
                // A null title or description is replaced by a string from the app's resources,
                // which needs AppConfig.appContext to be set.
                if (profile.title != null)
                    jo.put("title", profile.title);
                else
                    jo.put("title", AppConfig.appContext.getString(StringResourceIds.str_lib_text_267));
                if (profile.desc != null)
                    jo.put("desc", profile.desc);
                else
                    jo.put("desc", AppConfig.appContext.getString(StringResourceIds.str_lib_text_7));
                // screen_edge_reset is always written; keys, joysticks, mouse settings and macros
                // are added only when non-empty.
                jo.put("screen_edge_reset", profile.screenEdgeReset);

                JSONArray jaKeys = new JSONArray();
                writeKeys(profile.keys, jaKeys);
                if (jaKeys.length() > 0) {
                    jo.put("keys", jaKeys);
                }

                JSONArray jaJoys = new JSONArray();
                writeJoysticks(profile.joysticks, jaJoys);
                if (jaJoys.length() > 0) {
                    jo.put("joysticks", jaJoys);
                }

                JSONObject joMouseSetting = new JSONObject();
                if (writeMouseSetting(profile.mouseSetting, joMouseSetting)) {
                    jo.put("mouse_setting", joMouseSetting);
                }

                JSONArray jaMacros = new JSONArray();
                writeMacros(profile.macros, jaMacros);
                if (jaMacros.length() > 0) {
                    jo.put("macros", jaMacros);
                }
                dataArray.put(jo);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Puts cfg into slot 0 of the current peripheral type's list, sets the modify flag, fills any
     * still-empty list with a default, caches the bundle under FloatingConfig.mode and writes it
     * to "<mode>.local.fdg" on another thread. The handler receives what 0 or 1 from CfgSaveTask.
     */
    public static void updateProfile(ConfigItem cfg, Handler taskHandler, boolean modified) {
        String packName = FloatingConfig.mode;
        // getLocal returns a copy, so the changes below reach the cache only through putLocal at
        // the end.
        ConfigBundle cfgList = getLocal(packName);
        if(cfgList == null){
            cfgList = new ConfigBundle();

            // This runs only when there is no cached bundle. A file that exists but fails to read
            // leaves the new empty bundle in place.
            File file = new File(AppConfig.cfgDir, packName + ".local.fdg");
            if(file != null&&file.exists()){
                ConfigBundle fileList = readConfigList(file);
                if (fileList != null) {
                    cfgList = fileList;
                }
            }
        }

        // An empty title gets a resource string before the profile is stored.
        if (cfg.title.equals("")) {
            cfg.title = AppConfig.appContext.getString(StringResourceIds.str_lib_text_266);
        }
        // modify becomes 1 for an edited profile and 0 otherwise; saveConfigList writes it because
        // both values are zero or more.
        if (modified) {
            cfgList.modify = 1;
        } else
            cfgList.modify = 0;

        ArrayList<ConfigItem> updateCfgList = new ArrayList<>();
        // Works on a temporary list, so the replacement happens once and the bundle's list is then
        // swapped in whole. Example: [A, B, C] with cfg X becomes [X, B, C]; an empty list becomes
        // [X].
        if (AppSettings.peripheralType == 0) {
            updateCfgList.addAll(cfgList.gamepadList);
        } else if (AppSettings.peripheralType == 1) {
            updateCfgList.addAll(cfgList.keydMosList);
        } else if (AppSettings.peripheralType == 2) {
            updateCfgList.addAll(cfgList.v1List);
        }

        if (updateCfgList.size() > 0) {
            updateCfgList.remove(0);
            updateCfgList.add(0, cfg);
        } else {
            updateCfgList.add(cfg);
        }

        // A peripheral type outside 0 to 2 changes no list, so cfg is not stored anywhere in the
        // bundle.
        if (AppSettings.peripheralType == 0) {
            cfgList.gamepadList.clear();
            cfgList.gamepadList.addAll(updateCfgList);
        } else if (AppSettings.peripheralType == 1) {
            cfgList.keydMosList.clear();
            cfgList.keydMosList.addAll(updateCfgList);
        } else if (AppSettings.peripheralType == 2) {
            cfgList.v1List.clear();
            cfgList.v1List.addAll(updateCfgList);
        }

        // fill the lists that are still empty
        if(cfgList.gamepadList.size()==0&&AppSettings.peripheralType==0)
            cfgList.gamepadList.addAll(updateCfgList);
        // The gamepad list is filled before the keyboard list because the keyboard default is
        // derived from the first gamepad profile; reversing these steps would call get(0) on an
        // empty list.
        if(cfgList.gamepadList.size()==0&&AppSettings.peripheralType!=0)
            cfgList.gamepadList.add(DefaultConfigs.gamepadDefault().copy());

        if(cfgList.keydMosList.size()==0&&AppSettings.peripheralType==1)
            cfgList.keydMosList.addAll(updateCfgList);
        if(cfgList.keydMosList.size() == 0&&AppSettings.peripheralType!=1)  // derive the keyboard default from the first gamepad profile
            cfgList.keydMosList.add(DefaultConfigs.keyboardDefault(cfgList.gamepadList.get(0).copy()));

        // The v1 default does not depend on the other lists.
        if(cfgList.v1List.size() == 0)
            cfgList.v1List.add(DefaultConfigs.v1Default().copy());

        Logger.log("cfgList.gamepadList.size():" + cfgList.gamepadList.size());
        Logger.log("cfgList.keydMosList.size():" + cfgList.keydMosList.size());
        Logger.log("cfgList.v1List.size():" + cfgList.v1List.size());
        // The cache is updated before the write starts, so readers see the new bundle even if the
        // file write later fails.
        putLocal(packName, cfgList);
        writeFileAsync(new File(AppConfig.cfgDir, packName + ".local.fdg"), taskHandler, cfgList);// 更新并保存
        Logger.log("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
    }

    /**
     * Stores cfg as slot 0 of the current peripheral type's list and appends a copy of it at the
     * end, dropping a later entry with the same title first. It sets modify to 0, caches the
     * bundle and writes "<mode>.local.fdg" on another thread. Unlike updateProfile it reads no
     * file and fills no empty list with defaults.
     */
    public static void saveProfile(ConfigItem cfg, Handler taskHandler) {
        String packName = FloatingConfig.mode;
        // With nothing cached the bundle starts empty; the file on disk is not consulted, so its
        // other lists are replaced by empty ones when written.
        ConfigBundle cfgList = getLocal(packName);
        if(cfgList == null){
            cfgList = new ConfigBundle();
        }
        cfgList.modify = 0;

        ArrayList<ConfigItem> updateCfgList = new ArrayList<>();
        if (AppSettings.peripheralType == 0) {
            updateCfgList.addAll(cfgList.gamepadList);
            Logger.log("save cfgList.gamepadList.size():" + cfgList.gamepadList.size());
        } else if (AppSettings.peripheralType == 1) {
            updateCfgList.addAll(cfgList.keydMosList);
            Logger.log("save cfgList.keydMosList.size():" + cfgList.keydMosList.size());
        } else if (AppSettings.peripheralType == 2) {
            updateCfgList.addAll(cfgList.v1List);
            Logger.log("save cfgList.v1List.size():" + cfgList.v1List.size());
        }

        if (updateCfgList.size() > 0) {
            // Slot 0 is skipped, and since the loop does not stop early the last matching title
            // wins. Example: titles [a, y, z] with cfg titled y removes index 1, giving [a, z],
            // then [cfg, z], then [cfg, z, copy of cfg].
            int sameIndex = -1;
            for (int i = 0; i < updateCfgList.size(); i++) {
                if(i!=0&&updateCfgList.get(i).title.equals(cfg.title)){
                    sameIndex = i;
                }
            }

            // Removing the duplicate first keeps index 0 pointing at the entry that is about to be
            // replaced.
            if(sameIndex != -1){
                updateCfgList.remove(sameIndex);
            }
            // The saved profile replaces slot 0 and a copy of it is appended at the end, so an
            // empty list ends up with the profile and its copy.
            updateCfgList.remove(0);
            updateCfgList.add(0, cfg);
            updateCfgList.add(cfg.copy());
        } else {
            updateCfgList.add(cfg);
            updateCfgList.add(cfg.copy());
        }

        Logger.log("save cfgList.gamepadList.size():" + cfgList.gamepadList.size());
        Logger.log("save cfgList.keydMosList.size():" + cfgList.keydMosList.size());
        Logger.log("save cfgList.v1List.size():" + cfgList.v1List.size());

        // As in updateProfile, a peripheral type outside 0 to 2 leaves every list unchanged.
        if (AppSettings.peripheralType == 0) {
            cfgList.gamepadList.clear();
            cfgList.gamepadList.addAll(updateCfgList);
        } else if (AppSettings.peripheralType == 1) {
            cfgList.keydMosList.clear();
            cfgList.keydMosList.addAll(updateCfgList);
        } else if (AppSettings.peripheralType == 2) {
            cfgList.v1List.clear();
            cfgList.v1List.addAll(updateCfgList);
        }



        Logger.log("save cfgList.gamepadList.size():" + cfgList.gamepadList.size());
        Logger.log("save cfgList.keydMosList.size():" + cfgList.keydMosList.size());
        Logger.log("save cfgList.v1List.size():" + cfgList.v1List.size());
        // Cached before the write starts, so the cache holds the new bundle even if the file write
        // fails.
        putLocal(packName, cfgList);
        writeFileAsync(new File(AppConfig.cfgDir, packName + ".local.fdg"), taskHandler, cfgList);// 更新并保存
    }

    /**
     * Parses a bundle from JSON text, then fills each empty list with a default: gamepad, then
     * keyboard and mouse derived from the first gamepad profile, then v1. It never returns null;
     * text that is not a JSON object is logged and an empty bundle without defaults comes back,
     * because the exception skips the filling steps.
     */
    public static ConfigBundle parseConfigList(String cfg) {
        ConfigBundle profile = new ConfigBundle();
        try {
            JSONObject jsonObject = new JSONObject(cfg);
            ArrayList<ConfigItem> profileArrayList = null;

            // The file's own "modify" value is not read; a loaded bundle starts at 0.
            profile.modify = 0;

            // readProfileList returns an empty list rather than null when the array is missing, so
            // a missing array leads to the default step below.
            profileArrayList = readProfileList(jsonObject,
                    "gamepad_list");
            if (profileArrayList != null && profileArrayList.size() > 0) {
                profile.gamepadList.addAll(profileArrayList);

            }
            profileArrayList = readProfileList(jsonObject,
                    "keyboard_mouse_list");
            if (profileArrayList != null && profileArrayList.size() > 0) {
                profile.keydMosList.addAll(profileArrayList);
            }

            profileArrayList = readProfileList(jsonObject, "v1_list");
            if (profileArrayList != null && profileArrayList.size() > 0) {
                profile.v1List.addAll(profileArrayList);
            }

            // Order matters: the keyboard default below calls gamepadList.get(0), which needs this
            // step to have run.
            if (profile.gamepadList.size() == 0) {
                profile.gamepadList.add(DefaultConfigs.gamepadDefault().copy());

            }
            if (profile.keydMosList.size() == 0) {
                profile.keydMosList.add(DefaultConfigs.keyboardDefault(profile.gamepadList.get(0).copy()));
            }

            if (profile.v1List.size() == 0) {
                profile.v1List.add(DefaultConfigs.v1Default().copy());

            }

        } catch (Exception ex) {
            Logger.log("tormeren analyzeCFG err=" + ex.getMessage());
        }
        return profile;
    }


    /**
     * Reads one profile either from a bare profile object or from a bundle, taking the first
     * element of a list. mode is passed through to the key-code lookups unchanged. Returns null
     * only when the text is not JSON or one of the unwrapping steps throws; missing sections just
     * stay empty.
     */
    public static ConfigItem parseProfile(String cfg, int mode) {
        ConfigItem profile = null;
        try {
            JSONObject jo = new JSONObject(cfg);

            // Each later check runs on whatever jo has become. For a bundle with a non-empty
            // gamepad_list, jo becomes that first profile and the next two checks then look inside
            // it, so the other lists of the bundle are not used.
            if (jo.has("gamepad_list")) {
                JSONArray jaProfiles = jo.getJSONArray("gamepad_list");
                if (jaProfiles.length() > 0)
                    jo = jaProfiles.getJSONObject(0);
            }

            // Reached on the original object only when no non-empty gamepad_list was found, so
            // keyboard and mouse comes next and v1 last.
            if (jo.has("keyboard_mouse_list")) {
                JSONArray jaProfiles = jo.getJSONArray("keyboard_mouse_list");
                if (jaProfiles.length() > 0)
                    jo = jaProfiles.getJSONObject(0);
            }

            if (jo.has("v1_list")) {
                JSONArray jaProfiles = jo.getJSONArray("v1_list");
                if (jaProfiles.length() > 0)
                    jo = jaProfiles.getJSONObject(0);
            }

            // Unlike readProfileList, no package-based macro conversion happens here.
            profile = new ConfigItem();
            try {
                profile.title = jo.getString("title");
            } catch (Exception e2) {
            }
            try {
                profile.desc = jo.getString("desc");
            } catch (Exception e2) {
            }

            try {
                profile.screenEdgeReset = jo.getInt("screen_edge_reset");
            } catch (Exception e2) {
            }


            // Each reader catches its own exceptions, so a missing section does not stop the ones
            // after it.
            readKeys(profile, jo, mode);
            readJoysticks(profile, jo, mode);
            readMouseSetting(profile, jo, mode);
            readMacros(profile, jo, mode);
        } catch (JSONException e) {
            e.printStackTrace();
            profile = null;
        }
        return profile;
    }

    /**
     * Builds the same JSON object writeProfiles produces for one profile, without a bundle
     * wrapper. An exception is swallowed and the object built so far is returned.
     */
    public static JSONObject profileToJson(ConfigItem profile) {
        JSONObject jo = new JSONObject();

        try {
            if (profile.title != null)
                jo.put("title", profile.title);
            else
                jo.put("title", AppConfig.appContext.getString(StringResourceIds.str_lib_text_267));
            if (profile.desc != null)
                jo.put("desc", profile.desc);
            else
                jo.put("desc", AppConfig.appContext.getString(StringResourceIds.str_lib_text_7));
            jo.put("screen_edge_reset", profile.screenEdgeReset);



            JSONArray jaKeys = new JSONArray();
            ArrayList<ConfigEntryData> keys = profile.keys;
            writeKeys(keys, jaKeys);
            if (jaKeys.length() > 0) {
                jo.put("keys", jaKeys);
            }

            JSONArray jaJoys = new JSONArray();
            ArrayList<ConfigPayload> joys = profile.joysticks;
            writeJoysticks(joys, jaJoys);
            if (jaJoys.length() > 0) {
                jo.put("joysticks", jaJoys);
            }

            JSONObject joMouseSetting = new JSONObject();

            if (writeMouseSetting(profile.mouseSetting, joMouseSetting)) {
                jo.put("mouse_setting", joMouseSetting);
            }

            JSONArray jaMacros = new JSONArray();
            ArrayList<KeyProfile> macros = profile.macros;
            writeMacros(macros, jaMacros);
            if (jaMacros.length() > 0) {
                jo.put("macros", jaMacros);
            }
        } catch (Exception e) {
        }
        return jo;
    }

    /**
     * Reads the profiles of one named list. A missing list makes getJSONArray throw and an empty
     * list is returned; an element that is not an object ends the loop, keeping profiles read
     * before it.
     */
    private static ArrayList<ConfigItem> readProfileList(
            JSONObject jsonObject, String keyName) {
        ArrayList<ConfigItem> alist = new ArrayList<ConfigItem>();
        try {
            JSONArray jaProfiles = jsonObject.getJSONArray(keyName);
            for (int i = 0; i < jaProfiles.length(); i++) {
                ConfigItem profile = new ConfigItem();
                JSONObject jo = jaProfiles.getJSONObject(i);
                try {
                    profile.title = jo.getString("title");
                } catch (Exception e2) {
                }
                try {
                    profile.desc = jo.getString("desc");
                } catch (Exception e2) {
                }

                try {
                    profile.screenEdgeReset = jo.getInt("screen_edge_reset");
                } catch (Exception e2) {
                }

                // gamepad and v1 lists use key mode 0, the others mode 1
                int mode = 0;
                if (keyName.equals("gamepad_list")||keyName.equals("v1_list"))
                    mode = 0;
                else
                    mode = 1;


                // These four readers catch their own exceptions, so a profile with only some
                // sections still loads.
                readKeys(profile, jo, mode);
                readJoysticks(profile, jo, mode);
                readMouseSetting(profile, jo, mode);
                readMacros(profile, jo, mode);

                // For PUBG packages, each macro becomes a type 1 click key at the x and y of its
                // first step, and then all macros are dropped. A macro with no steps is dropped
                // with no key.
                if(AppHelper.isPubgPackage(FloatingConfig.mode)){
                    // turn each macro into a plain click key at its first step
                    for (int j = 0; j < profile.macros.size(); j++) {
                        if (profile.macros.get(j).steps.size() == 0) {
                            continue;
                        }
                        ConfigEntryData entity = new ConfigEntryData();
                        entity.type = 1;
                        entity.keyCode = profile.macros.get(j).keyCode;
                        entity.key = profile.macros.get(j).key;
                        entity.subType = 0;
                        entity.show = 1;
                        entity.x = profile.macros.get(j).steps.get(0).x;
                        entity.y = profile.macros.get(j).steps.get(0).y;

                        profile.keys.add(entity);
                    }
                    profile.macros.clear();
                }

                Logger.log("entity.marcoList.size():" + profile.macros.size());

                // A profile is added even when all its fields and sections were missing.
                alist.add(profile);

            }
        } catch (JSONException e) {
            // Only the JSON exception is logged; the partial list is still returned.
            Logger.log("readJSON_To_List JSONException"
                    + e.getMessage());
        }
        return alist;
    }

    /**
     * Reads the whole file as GB2312 text and parses it with parseConfigList. Returns null when
     * the file cannot be opened or read, or when the text is empty; otherwise a bundle, which may
     * be empty for malformed JSON.
     */
    public static ConfigBundle readConfigList(File file) {

        StringBuilder strBuilder = new StringBuilder();
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis, "GB2312");
            br = new BufferedReader(isr);
            String data = "";
            // Lines are joined with no separator, which keeps JSON valid as long as no line break
            // sits inside a string value.
            while ((data = br.readLine()) != null) {
                strBuilder.append(data);
            }
        } catch (Exception e) {
            // The finally block still runs and closes what was opened before the null is returned.
            return null;
        } finally {
            try {
                if (fis != null) {
                    br.close();
                }
            } catch (Exception e2) {
            }
            try {
                if (isr != null) {
                    isr.close();
                }
            } catch (Exception e2) {
            }
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e2) {
            }
        }

        String cfg = strBuilder.toString();
        Logger.log("tormeren readNewCFG cfg=" + cfg);
        if (AppHelper.isNullOrEmpty(cfg))
            return null;
        return parseConfigList(cfg);
    }

    /**
     * Writes one profile as a complete bundle file with modify 0 and the profile as the only
     * element of one list. This mode numbering differs from the read side: below 2 means gamepad,
     * 2 keyboard and mouse, 3 v1. The file is UTF-8, while saveConfigList writes GB2312.
     */
    public static boolean saveSingleProfile(File path, ConfigItem profile, int mode) {
        JSONObject jo = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            if (profile.title != null)
                jsonObject.put("title", profile.title);
            else
                jsonObject.put("title", AppConfig.appContext.getString(StringResourceIds.str_lib_text_267));
            if (profile.desc != null)
                jsonObject.put("desc", profile.desc);
            else
                jsonObject.put("desc", AppConfig.appContext.getString(StringResourceIds.str_lib_text_7));

            jsonObject.put("screen_edge_reset", profile.screenEdgeReset);

            JSONArray jaKeys = new JSONArray();
            ArrayList<ConfigEntryData> keys = profile.keys;
            writeKeys(keys, jaKeys);
            if (jaKeys.length() > 0) {
                jsonObject.put("keys", jaKeys);
            }

            JSONArray jaJoys = new JSONArray();
            ArrayList<ConfigPayload> joys = profile.joysticks;
            writeJoysticks(joys, jaJoys);
            if (jaJoys.length() > 0) {
                jsonObject.put("joysticks", jaJoys);
            }
            JSONObject joMouseSetting = new JSONObject();

            if (writeMouseSetting(profile.mouseSetting, joMouseSetting)) {
                jsonObject.put("mouse_setting", joMouseSetting);
            }

            JSONArray jaMacros = new JSONArray();
            ArrayList<KeyProfile> items = profile.macros;
            writeMacros(items, jaMacros);
            if (jaMacros.length() > 0) {
                jsonObject.put("macros", jaMacros);
            }

            jo.put("modify", 0);
            JSONArray alist;
            // A mode above 3 writes only "modify", so the file holds no profile list.
            if (mode < 2) {
                alist = new JSONArray();
                alist.put(jsonObject);
                jo.put("gamepad_list", alist);
            } else if (mode == 2) {
                alist = new JSONArray();
                alist.put(jsonObject);
                jo.put("keyboard_mouse_list", alist);
            } else if (mode == 3) {

                alist = new JSONArray();
                alist.put(jsonObject);
                jo.put("v1_list", alist);
            }

        } catch (Exception ex) {
            // A JSON error returns false before the file is touched, so an existing file is left
            // as it was.
            return false;
        }


        // Returns the result of the write, which deletes any existing file first.
        return writeFileUtf8(path, jo);
    }

    /**
     * Replaces f with the UTF-8 text of jo and returns whether the write and flush finished. The
     * parent directory is not created here, so it must already exist.
     */
    public static boolean writeFileUtf8(File f, JSONObject jo) {
        boolean write = false;
        FileOutputStream fos = null;
        OutputStreamWriter fw = null;
        BufferedWriter bw = null;
        Logger.log("tormeren doWriteCFG_UTF8 object="+jo.toString());
        // The old file is deleted before the new one is written, so a failure during the write
        // leaves no file at all.
        if (f.exists()) {
            f.delete();
        }
        try {
            f.createNewFile();
            fos = new FileOutputStream(f);
            fw = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
            bw = new BufferedWriter(fw);
            bw.write(jo.toString());
            bw.flush();
            // Set only after flush returns, so a false result means the content may not have
            // reached the file.
            write = true;

        } catch (Exception e) {
            write = false;
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e2) {
            }
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (Exception e2) {
            }
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (Exception e2) {
            }
        }

        return write;
    }

    /**
     * Same as writeFileUtf8 but encodes the text as GB2312, matching readConfigList and
     * loadLegacyFile, and creates missing parent directories first.
     */
    public static boolean writeFileGb2312(File f, JSONObject jo) {
        boolean write = false;
        FileOutputStream fos = null;
        OutputStreamWriter fw = null;
        BufferedWriter bw = null;
        // Deleting first means a failed write leaves no file, and the next load then sees a
        // missing file.
        if (f.exists()) {
            f.delete();
        }
        // mkdirs makes the folder chain under cfgDir when it does not exist yet, so the first save
        // of a package can succeed.
        try {
            (new File(f.getParent())).mkdirs();
            f.createNewFile();
            fos = new FileOutputStream(f);
            fw = new OutputStreamWriter(new FileOutputStream(f), "GB2312");
            bw = new BufferedWriter(fw);
            bw.write(jo.toString());
            bw.flush();//must flush , to flush buffer

            write = true;
        } catch (Exception e) {
            write = false;
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception e2) {
            }
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (Exception e2) {
            }
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (Exception e2) {
            }
        }

        return write;
    }

    /**
     * Parses a legacy comma-separated file into one ConfigItem that holds only keys and joysticks.
     * Returns null only when reading the file fails; a file with no usable lines gives an empty
     * profile.
     */
    public static ConfigItem loadLegacyFile(File file) {
        InputStreamReader streamReader = null;
        FileInputStream inputStream = null;
        BufferedReader reader = null;
        ArrayList<String> readList = new ArrayList<>();

        try {
            String datStr = "";
            inputStream = new FileInputStream(file);
            streamReader = new InputStreamReader(inputStream, "GB2312");
            reader = new BufferedReader(streamReader);
            // Empty lines are skipped so they are not split into one-field records.
            while ((datStr = reader.readLine()) != null) {
                if (!datStr.equals("")) {
                    datStr = datStr.replace("\r\n", "");
                    readList.add(datStr);
                }
            }
        } catch (Exception e2) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (Exception e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        // Records are handled in file order, so keys and joysticks keep the order they appear in.
        ConfigItem data = new ConfigItem();
        ConfigEntryData entity = null;
        ConfigPayload joystick = null;
        for (int i = 0; i < readList.size(); i++) {
            // A line's kind is decided only by its number of fields; any count other than 5, 6, 8
            // or 9 is ignored.
            String[] arrData = readList.get(i).split(",");
            if (arrData == null)
                continue;

            // key records have 5 or 6 fields, joystick records 8 or 9
            if ((arrData.length == 5) || (arrData.length == 6)) {
                // A bad number drops just this line; the loop continues with the next one.
                try {
                    entity = parseKeyRecord(arrData);
                } catch (NumberFormatException e) {
                    entity = null;
                }
                if (entity != null)
                    data.keys.add(entity);
            }

            // Joystick lines are parsed separately from key lines, and only fields 0 to 6 are used
            // even when 9 are present.
            if ((arrData.length == 8) || (arrData.length == 9)) {
                try {
                    joystick = parseJoystickRecord(arrData);
                } catch (NumberFormatException e) {
                    joystick = null;
                }
                if (joystick != null)
                    data.joysticks.add(joystick);

            }

        }

        // The profile has no title or description; callers that save it get the resource fallbacks
        // from the writers.
        return data;
    }
}
