package com.tormeren.config;

import java.util.ArrayList;

/**
 * All profiles of one game package, one list per peripheral mode (0 gamepad, 1 keyboard and
 * mouse, 2 v1). modify 1 means the profile was edited and is offered for save-as first.
 */
public class ConfigBundle {
    public int modify = 0;
    public ArrayList<ConfigItem> gamepadList = new ArrayList<>();
    public ArrayList<ConfigItem> keydMosList = new ArrayList<>();
    public ArrayList<ConfigItem> v1List = new ArrayList<>();

    /**
     * A deep copy: every item is copied, so editing the copy leaves this bundle's lists and items
     * untouched.
     */
    public ConfigBundle copy() {
        ConfigBundle c = new ConfigBundle();
        c.modify = modify;
        for (ConfigItem item : gamepadList) {
            c.gamepadList.add(item.copy());
        }
        for (ConfigItem item : keydMosList) {
            c.keydMosList.add(item.copy());
        }
        for (ConfigItem item : v1List) {
            c.v1List.add(item.copy());
        }
        return c;
    }
}
