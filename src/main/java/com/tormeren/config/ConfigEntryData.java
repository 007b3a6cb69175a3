package com.tormeren.config;

/**
 * One mapped key. x and y are fractions of the screen size. subType, angle, range, speedyGua and
 * jsLink are written only when they are 0 or more, so -1 means unset.
 */
public class ConfigEntryData {
    public String key;
    public int keyCode;
    public int type;
    public int show = 1;
    public int subType = -1;
    public int angle = -1;
    public int range = -1;
    public int duration;
    public int clickTimes;
    public int sentyX;
    public int sentyY;
    public int speedyGua = -1;
    public int radius;
    public int jsLink = -1;
    public float x;
    public float y;

    /**
     * A field-by-field copy. A new field must be added here too, or copies silently lose it. key
     * is a String, which is immutable, so sharing it is enough.
     */
    public ConfigEntryData copy() {
        ConfigEntryData c = new ConfigEntryData();
        c.key = key;
        c.keyCode = keyCode;
        c.type = type;
        c.show = show;
        c.subType = subType;
        c.angle = angle;
        c.range = range;
        c.duration = duration;
        c.clickTimes = clickTimes;
        c.sentyX = sentyX;
        c.sentyY = sentyY;
        c.speedyGua = speedyGua;
        c.radius = radius;
        c.jsLink = jsLink;
        c.x = x;
        c.y = y;
        return c;
    }
}
