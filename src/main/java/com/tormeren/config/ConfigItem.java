/*
 * copy yields an independent profile: each list is rebuilt from element copies, so adding to or
 * removing from the copy's lists leaves the source's lists alone, and the strings are shared
 * because they cannot change.
 */
package com.tormeren.config;

import java.util.ArrayList;

/**
 * One key-mapping profile: its keys, joysticks, mouse setting and macros.
 */
public class ConfigItem {
    public String title = "";
    public String desc;
    public int screenEdgeReset = 0;
    public ArrayList<ConfigEntryData> keys = new ArrayList<>();
    public ArrayList<ConfigPayload> joysticks = new ArrayList<>();
    public MouseSetting mouseSetting;
    public ArrayList<KeyProfile> macros = new ArrayList<>();

    public ConfigItem copy() {
        ConfigItem c = new ConfigItem();
        c.title = title;
        c.desc = desc;
        c.screenEdgeReset = screenEdgeReset;
        for (ConfigEntryData key : keys) {
            c.keys.add(key.copy());
        }
        for (ConfigPayload joystick : joysticks) {
            c.joysticks.add(joystick.copy());
        }
        // mouseSetting may be null, so it is copied only when present.
        c.mouseSetting = mouseSetting == null ? null : mouseSetting.copy();
        for (KeyProfile macro : macros) {
            c.macros.add(macro.copy());
        }
        return c;
    }
}
