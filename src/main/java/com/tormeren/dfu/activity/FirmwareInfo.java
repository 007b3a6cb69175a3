/*
 * Serializable record of one firmware release: its version, date, description, download URL, file
 * name, name and whether its archive is already on the phone. Other code builds folder and file
 * paths from the version string. It uses isDownloaded to choose between unzipping and downloading.
 */
package com.tormeren.dfu.activity;

import java.io.Serializable;

public class FirmwareInfo implements Serializable {
    /**
     * UpgradeStarter reads this flag; when it is true the download is skipped and the archive
     * named after the version is unzipped.
     */
    private boolean downloaded;
    private String name;
    private String fileName;
    private String version;//固件版本
    private String date;//固件更新日期
    private String description;//固件描述
    private String downloadUrl;//固件下载地址

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}
