package com.tormeren.config;

/**
 * A key linked to a joystick's shield, with the radius it moves the stick to.
 */
public class LinkKey {
    public String key;
    public int keyCode;
    public int radius;

    /**
     * Field-by-field copy; changes to it do not reach this key.
     */
    public LinkKey copy() {
        LinkKey c = new LinkKey();
        c.key = key;
        c.keyCode = keyCode;
        c.radius = radius;
        return c;
    }
}
