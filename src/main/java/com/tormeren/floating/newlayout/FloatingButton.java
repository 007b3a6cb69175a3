package com.tormeren.floating.newlayout;

import android.content.Context;
import android.view.View;

import com.tormeren.config.KeyMapping;
import com.tormeren.config.LinkKey;
import com.tormeren.config.MacroStep;

import java.util.ArrayList;

/**
 * A key icon of the editor. It carries the data of the key, joystick, macro or macro step it
 * stands for, under the names of the profile model, so that the editor copies them between the
 * icon and the profile. Its home is its palette slot (x0, y0) on a page; its Integer tag is its
 * state (0 placed, 1 to 3 on that palette page, 200 an in-game icon).
 */
public class FloatingButton extends View {
    public int keyCode;
    public String keyName;
    // key (ConfigEntryData) data; type, radius, sentyX and sentyY are also the joystick's
    public int type;
    /**
     * These defaults must match reset(): -1 for the optional values, 0 for the rest, and show 1.
     */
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
    // joystick (ConfigPayload) data
    public int startDelay;
    public int ban;
    public KeyMapping shieldKey;
    public ArrayList<LinkKey> linkKeys = new ArrayList<>();
    public ArrayList<KeyMapping> mappingKeys = new ArrayList<>();
    // macro (KeyProfile) data
    public String cancelKey = "";
    public int cancelKeyCode = 255;
    public ArrayList<MacroStep> steps = new ArrayList<>();
    // macro step (MacroStep) data, with keyCode as its next key
    public int waitTime;
    /**
     * Screen fractions, as in MacroStep.
     */
    public float x;
    public float y;

    private float x0;
    private float y0;
    private int page;
    private boolean reset;
    private boolean joystick;
    private boolean macro;
    private boolean scale;
    private boolean remove;
    /**
     * Setting these flags does not redraw the icon.
     */
    private boolean iconBlack;

    public FloatingButton(Context context) {
        super(context);
    }

    /**
     * Clears the carried data back to that of a new key; the key code and name stay.
     */
    public void reset() {
        // Keep in step with the field initializers, or a reset icon differs from a new one.
        type = 0;
        show = 1;
        subType = -1;
        angle = -1;
        range = -1;
        duration = 0;
        clickTimes = 0;
        sentyX = 0;
        sentyY = 0;
        speedyGua = -1;
        radius = 0;
        jsLink = -1;
        startDelay = 0;
        ban = 0;
        shieldKey = null;
        // Cleared in place, so any list obtained from these fields earlier is emptied too.
        linkKeys.clear();
        mappingKeys.clear();
        cancelKey = "";
        cancelKeyCode = 255;
        steps.clear();
        waitTime = 0;
        x = 0;
        y = 0;
    }

    public void setX0(float x0) {
        this.x0 = x0;
    }

    public float getX0() {
        return x0;
    }

    public void setY0(float y0) {
        this.y0 = y0;
    }

    public float getY0() {
        return y0;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public boolean getReset() {
        return reset;
    }

    public void setJoystick(boolean joystick) {
        this.joystick = joystick;
    }

    public boolean getJoystick() {
        return joystick;
    }

    public void setMacro(boolean macro) {
        this.macro = macro;
    }

    public boolean getMacro() {
        return macro;
    }

    public void setScale(boolean scale) {
        this.scale = scale;
    }

    public boolean getScale() {
        return scale;
    }

    public void setRemove(boolean remove) {
        this.remove = remove;
    }

    public void setIconBlack(boolean iconBlack) {
        this.iconBlack = iconBlack;
    }

    public boolean getIconBlack() {
        return iconBlack;
    }
}
