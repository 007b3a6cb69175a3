package com.tormeren.config;

import java.util.ArrayList;

/**
 * A macro bound to a key: its steps, and the key that stops it (cancelKeyCode 255 is none).
 */
public class KeyProfile {
    public String key = "";
    public String cancelKey = "";
    public int keyCode;
    public int type;
    public int cancelKeyCode = 255;
    public ArrayList<MacroStep> steps = new ArrayList<>();

    /**
     * Deep copy: each step is copied too, so editing the copy's steps or their fields leaves this
     * profile unchanged.
     */
    public KeyProfile copy() {
        KeyProfile c = new KeyProfile();
        c.key = key;
        c.cancelKey = cancelKey;
        c.keyCode = keyCode;
        c.type = type;
        c.cancelKeyCode = cancelKeyCode;
        for (MacroStep step : steps) {
            c.steps.add(step.copy());
        }
        return c;
    }
}
