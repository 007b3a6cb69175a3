/*
 * Runnable that begins an install. When the firmware is marked as downloaded, it unzips
 * firmwareDir + version + ".zip" into the folder firmwareDir + version + "/". Otherwise it
 * downloads from the firmware's URL under its version name. For example, version 2.1 unzips
 * 2.1.zip into 2.1/, the folder that UpgradeHandler later searches for the .hex and .dat files.
 */
package com.tormeren.dfu.activity;

import com.tormeren.config2.Logger;

class UpgradeStarter implements Runnable {

    final Activity_DFU_Hardware_Upgrade activity;

    UpgradeStarter(Activity_DFU_Hardware_Upgrade activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.firmware.isDownloaded()) {
            Logger.log("just start upzip " + activity.firmware.getVersion());
            activity.unzip(new StringBuilder()
                            .append(Activity_DFU_Hardware_Upgrade.firmwareDir)
                            .append(activity.firmware.getVersion())
                            .append(".zip").toString(),
                    new StringBuilder()
                            .append(Activity_DFU_Hardware_Upgrade.firmwareDir)
                            .append(activity.firmware.getVersion())
                            .append("/").toString());
        } else {
            Logger.log("just start download " + activity.firmware.getVersion());
            activity.downloadFirmware(activity.firmware.getDownloadUrl(), activity.firmware.getVersion());
        }
    }
}
