package com.game.motionelf.model;

/**
 * A config mode row (ConfigAdapter): name and type (0 shown in every control mode).
 */
public class ConfigModeItem {

    private String name;
    private int type;

    public ConfigModeItem(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

}
