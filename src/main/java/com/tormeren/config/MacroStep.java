package com.tormeren.config;

/**
 * One step of a macro: a touch at x, y (screen fractions) of the given type, held for duration and
 * followed by waitTime. angle, range and jsLink are written only when 0 or more.
 */
public class MacroStep {
    public int type;
    public int nextVkey;
    public int waitTime;
    public int duration;
    public int angle = -1;
    public int range = -1;
    public int radius;
    public int jsLink = -1;
    public float x;
    public float y;

    /**
     * Copies every field, including the -1 defaults, so an unset angle, range or jsLink stays
     * unset in the copy.
     */
    public MacroStep copy() {
        MacroStep c = new MacroStep();
        c.type = type;
        c.nextVkey = nextVkey;
        c.waitTime = waitTime;
        c.duration = duration;
        c.angle = angle;
        c.range = range;
        c.radius = radius;
        c.jsLink = jsLink;
        c.x = x;
        c.y = y;
        return c;
    }
}
