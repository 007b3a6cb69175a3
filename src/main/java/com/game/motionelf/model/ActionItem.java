package com.game.motionelf.model;

import java.io.Serializable;

/**
 * An action of the action grid (ActionAdapter): its name, action type and bound key code (-1 none).
 */
public class ActionItem implements Serializable {

    private String name;
    private int type;
    private int keyCode;

    public ActionItem(String name, int type, int keyCode) {
        this.name = name;
        this.type = type;
        this.keyCode = keyCode;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getKeyCode() {
        return keyCode;
    }

}
