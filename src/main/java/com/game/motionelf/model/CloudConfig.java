package com.game.motionelf.model;

import com.tormeren.config.ConfigItem;

/**
 * A key-mapping config of the cloud sync lists (SimpleConfigAdapter): name, type (0/1 gamepad, 2 keyboard, 3 v1), content (the profile), uploaded url and the row's checked flag.
 */
public class CloudConfig {

    private String name;
    private int type;
    private ConfigItem content;
    private String url;
    private boolean checked;

    public CloudConfig() {
    }

    public CloudConfig(String name, int type, ConfigItem content, String url, boolean checked) {
        this.name = name;
        this.type = type;
        this.content = content;
        this.url = url;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ConfigItem getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
