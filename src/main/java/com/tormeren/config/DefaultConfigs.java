package com.tormeren.config;

import com.game.motionelf.StringResourceIds;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppSettings;

/**
 * The profile a game gets when it has none of its own, one for each peripheral mode: a left stick
 * and the four face keys for the gamepad and v1, and for keyboard and mouse the same layout with
 * the stick driven by W, A, S and D.
 */
public class DefaultConfigs {

    /**
     * A plain tap key (type 1, subType 0) shown on screen. Its name comes from the current
     * peripheral mode's table.
     */
    private static ConfigEntryData key(int keyCode, float x, float y) {
        ConfigEntryData item = new ConfigEntryData();
        item.keyCode = keyCode;
        item.key = KeyCodeUtil.getKeyName(keyCode);
        item.type = 1;
        item.subType = 0;
        item.show = 1;
        item.x = x;
        item.y = y;
        return item;
    }

    private static ConfigItem padProfile() {
        ConfigItem item = new ConfigItem();
        // Needs AppConfig.appContext to be set before any default is built.
        item.title = AppConfig.appContext.getString(StringResourceIds.str_lib_text_267);
        item.desc = AppConfig.appContext.getString(StringResourceIds.str_lib_text_7);
        ConfigPayload stick = new ConfigPayload();
        // 240 is LS in the gamepad table and WASD in the keyboard table.
        stick.keyCode = 240;
        stick.key = "LS";
        stick.type = 1;
        stick.radius = 128;
        stick.x = 0.15f;
        stick.y = 0.70f;
        item.joysticks.add(stick);
        // In the gamepad table, 4, 5, 7 and 8 are A, B, X and Y. Positions are screen fractions,
        // so 0.85, 0.80 is near the lower right.
        item.keys.add(key(4, 0.85f, 0.80f));
        item.keys.add(key(5, 0.93f, 0.65f));
        item.keys.add(key(7, 0.77f, 0.65f));
        item.keys.add(key(8, 0.85f, 0.50f));
        return item;
    }

    /**
     * Each call builds a new item, so callers may edit the result.
     */
    public static ConfigItem gamepadDefault() {
        return padProfile();
    }

    public static ConfigItem v1Default() {
        return padProfile();
    }

    /**
     * The keyboard and mouse form of a gamepad profile: keys whose name is also a keyboard key keep
     * their places, and each stick becomes a W, A, S, D stick.
     */
    public static ConfigItem keyboardDefault(ConfigItem gamepad) {
        ConfigItem item = new ConfigItem();
        item.title = gamepad.title;
        item.desc = gamepad.desc;
        item.screenEdgeReset = gamepad.screenEdgeReset;
        for (ConfigEntryData key : gamepad.keys) {
            // Keys are matched by name. A, B, X and Y exist in both tables, so the four default
            // face keys carry over with keyboard codes 4, 5, 27 and 28. Names with no keyboard
            // key, such as LB, are dropped.
            int code = KeyCodeUtil.getKeyCode(key.key, 1);
            if (code >= 0) {
                ConfigEntryData k = key.copy();
                k.keyCode = code;
                item.keys.add(k);
            }
        }
        for (ConfigPayload joystick : gamepad.joysticks) {
            ConfigPayload stick = joystick.copy();
            stick.keyCode = 240;
            stick.key = "WASD";
            stick.type = 1;
            stick.shieldKey = null;
            stick.linkKeys.clear();
            stick.mappingKeys.clear();
            // W, D, S and A get subType 0 to 3, the same order as the gamepad codes UP, RIGHT,
            // DOWN and LEFT (0 to 3).
            String[] names = {"W", "D", "S", "A"};
            for (int i = 0; i < names.length; i++) {
                KeyMapping mapping = new KeyMapping();
                mapping.key = names[i];
                mapping.keyCode = KeyCodeUtil.getKeyCode(names[i], 1);
                mapping.subType = i;
                stick.mappingKeys.add(mapping);
            }
            item.joysticks.add(stick);
        }
        return item;
    }

    /**
     * The default profile of the current peripheral mode.
     */
    public static ConfigItem createDefault() {
        // peripheralType 1 is keyboard and mouse and 2 is v1. Any other value gets the gamepad
        // profile.
        if (AppSettings.peripheralType == 1) {
            return keyboardDefault(gamepadDefault());
        } else if (AppSettings.peripheralType == 2) {
            return v1Default();
        }
        return gamepadDefault();
    }
}
