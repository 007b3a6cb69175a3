package com.game.motionelf.model;

/**
 * A game package found in an APK file (AppUtils.buildAppInfo).
 */
public class AppInfo {

    private String name;
    private String packageName;
    private String apkPath;
    private String iconPath;
    private String type;

    public AppInfo(String name, String packageName, String apkPath, String iconPath, String type) {
        this.name = name;
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.iconPath = iconPath;
        this.type = type;
    }

}
