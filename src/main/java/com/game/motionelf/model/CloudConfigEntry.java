package com.game.motionelf.model;

/**
 * A config waiting to be downloaded from the cloud: its name, file url and config type.
 */
public class CloudConfigEntry {

    private String name;
    private String fileUrl;
    private int configType;

    public CloudConfigEntry(String name, String fileUrl, int configType) {
        this.name = name;
        this.fileUrl = fileUrl;
        this.configType = configType;
    }

    public String getName() {
        return name;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getConfigType() {
        return configType;
    }

}
