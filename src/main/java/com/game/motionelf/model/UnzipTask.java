package com.game.motionelf.model;

/**
 * One game-package unzip (AppUtils.unzipTasks): the file, its status (0 running) and progress in percent.
 */
public class UnzipTask {

    public String filePath;
    public int status;
    public int progress;
}
