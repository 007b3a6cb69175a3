package com.game.motionelf.config;

import android.os.Environment;

/**
 * Paths and progress of the game-package installer (AppUtils.unzipApk, saveIconToFile).
 */
public class Constants {

    // where installed apps' icons are saved, and read back by AppUtils.getAppIconPath
    public static String iconSavePath = Environment.getExternalStorageDirectory() + "/tormeren/icon/";
    public static String appIconDir = iconSavePath;

    // 1 while an unzip runs
    public static int unzipping = 0;
    // percent of the running unzip
    public static int unzipProgress = 0;
}
