package com.game.motionelf.model;

/**
 * A game of the TV slots (SlotListController): size in MB as text, score in tenths; state -1 hidden, -100 the "more" entry.
 */
public class GameInfo {

    private String name;
    private String size;
    private int score;
    private int state;
    private String iconUrl;

    public GameInfo(String name, String size, int score, int state, String iconUrl) {
        this.name = name;
        this.size = size;
        this.score = score;
        this.state = state;
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public int getScore() {
        return score;
    }

    public int getState() {
        return state;
    }

    public String getIconUrl() {
        return iconUrl;
    }

}
