package com.tormeren.config;

import java.util.ArrayList;

/**
 * One joystick: its centre (screen fractions), radius and type, the shield key with its linked
 * keys, and the keys mapped onto its directions.
 */
public class ConfigPayload {
    public String key;
    public int keyCode;
    public int type;
    public int radius;
    public int startDelay;
    public int ban;
    public int sentyX;
    public int sentyY;
    public float x;
    public float y;
    public KeyMapping shieldKey;
    public ArrayList<LinkKey> linkKeys = new ArrayList<>();
    public ArrayList<KeyMapping> mappingKeys = new ArrayList<>();

    /**
     * A deep copy, including the linked and mapped keys. A new field must be added here too, or
     * copies silently lose it.
     */
    public ConfigPayload copy() {
        ConfigPayload c = new ConfigPayload();
        c.key = key;
        c.keyCode = keyCode;
        c.type = type;
        c.radius = radius;
        c.startDelay = startDelay;
        c.ban = ban;
        c.sentyX = sentyX;
        c.sentyY = sentyY;
        c.x = x;
        c.y = y;
        // shieldKey may be null, and it stays null in the copy.
        c.shieldKey = shieldKey == null ? null : shieldKey.copy();
        for (LinkKey link : linkKeys) {
            c.linkKeys.add(link.copy());
        }
        for (KeyMapping mapping : mappingKeys) {
            c.mappingKeys.add(mapping.copy());
        }
        return c;
    }
}
