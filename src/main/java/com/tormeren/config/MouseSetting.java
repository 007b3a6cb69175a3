package com.tormeren.config;

import java.util.ArrayList;

/**
 * Mouse sensitivity and the keys that turn the mouse on, turn it off, or hold it.
 */
public class MouseSetting {
    public int senty;
    public ArrayList<KeyMapping> turnOn = new ArrayList<>();
    public ArrayList<KeyMapping> turnOff = new ArrayList<>();
    public ArrayList<KeyMapping> hold = new ArrayList<>();

    /**
     * Deep copy: each of the three key lists gets fresh KeyMapping copies, so editing the copy's
     * lists or their entries leaves this setting unchanged.
     */
    public MouseSetting copy() {
        MouseSetting c = new MouseSetting();
        c.senty = senty;
        for (KeyMapping k : turnOn) {
            c.turnOn.add(k.copy());
        }
        for (KeyMapping k : turnOff) {
            c.turnOff.add(k.copy());
        }
        for (KeyMapping k : hold) {
            c.hold.add(k.copy());
        }
        return c;
    }
}
