package com.game.motionelf.model;

/**
 * A game of the search results (SearchResultAdapter): state > 0 shown, -2 hidden; size in MB as text.
 */
public class SearchGameInfo {

    private String name;
    private String size;
    private int state;
    private String iconUrl;

    public SearchGameInfo(String name, String size, int state, String iconUrl) {
        this.name = name;
        this.size = size;
        this.state = state;
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public int getState() {
        return state;
    }

    public String getIconUrl() {
        return iconUrl;
    }

}
