package com.game.motionelf.model;

/**
 * A game of the top row (TopItemController).
 */
public class TopGameInfo {

    private String title;
    private String iconUrl;

    public TopGameInfo(String title, String iconUrl) {
        this.title = title;
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

}
