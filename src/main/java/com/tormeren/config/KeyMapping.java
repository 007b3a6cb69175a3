package com.tormeren.config;

/**
 * A reference to a key by name and code; subType is the joystick direction it stands for.
 */
public class KeyMapping {
    public String key;
    public int keyCode;
    public int subType;

    /**
     * Field-by-field copy, so editing the copy leaves this mapping unchanged.
     */
    public KeyMapping copy() {
        KeyMapping c = new KeyMapping();
        c.key = key;
        c.keyCode = keyCode;
        c.subType = subType;
        return c;
    }
}
