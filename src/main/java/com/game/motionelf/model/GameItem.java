package com.game.motionelf.model;

/**
 * A game of the config screen's game list.
 */
public class GameItem {

    public String name;
    public String packageName;

    public GameItem(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }
}
