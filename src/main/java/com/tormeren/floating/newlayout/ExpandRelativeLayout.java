package com.tormeren.floating.newlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.tormeren.floating.layout.TVRelativeLayout;

/**
 * Root of the setting tool layouts. It keeps the values its controls choose: the unit each slider
 * shows its steps in, the 1-based values of the two sliders, the values of the two checkboxes,
 * and whether the two sliders are locked together.
 */
public class ExpandRelativeLayout extends TVRelativeLayout {
    /**
     * Units start at 1, so a slider shows its plain 1-based value until a unit is set.
     */
    private float unit_1 = 1f;
    private float unit_2 = 1f;
    /**
     * Values stay 0 until a control writes them; the sliders write progress + 1.
     */
    private int value_1;
    private int value_2;
    private int value_3;
    private int value_4;
    /**
     * Read by the slider listeners on each change; while true, moving one slider moves the other
     * to the same progress.
     */
    private boolean locking;

    public ExpandRelativeLayout(Context context) {
        super(context);
    }

    public ExpandRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getUnit_1() {
        return unit_1;
    }

    public void setUnit_1(float unit) {
        unit_1 = unit;
    }

    public float getUnit_2() {
        return unit_2;
    }

    public void setUnit_2(float unit) {
        unit_2 = unit;
    }

    public int getValue_1() {
        return value_1;
    }

    public void setValue_1(int value) {
        value_1 = value;
    }

    public int getValue_2() {
        return value_2;
    }

    public void setValue_2(int value) {
        value_2 = value;
    }

    public int getValue_3() {
        return value_3;
    }

    public void setValue_3(int value) {
        value_3 = value;
    }

    public int getValue_4() {
        return value_4;
    }

    public void setValue_4(int value) {
        value_4 = value;
    }

    public boolean getLocking() {
        return locking;
    }

    public void setLocking(boolean locking) {
        this.locking = locking;
    }
}
