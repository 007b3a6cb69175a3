/*
 * Runnable that UpgradeHandler posts to start the Nordic DFU service on the activity's device,
 * using the firmware file path and init-packet path it was built with. The address and name are
 * read from the activity's device at run time. Any exception during setup or start is only logged.
 */
package com.tormeren.dfu.activity;

import com.tormeren.config2.Logger;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

class DfuStartTask implements Runnable {

    private final String filePath;
    private final String initFilePath;
    final UpgradeHandler handler;

    DfuStartTask(UpgradeHandler handler, String mFilePath, String mInitFilePath) {
        this.handler = handler;
        this.filePath = mFilePath;
        this.initFilePath = mInitFilePath;
    }

    @Override
    public void run() {
        Logger.log("DfuServiceInitiator 000");
        try {
            // setKeepBond(false) asks the library not to keep the device's bond once the update
            // ends.
            DfuServiceInitiator starter = new DfuServiceInitiator(handler.activity.device.getAddress())
                    .setDeviceName(handler.activity.device.getName())
                    .setKeepBond(false);
            Logger.log("DfuServiceInitiator 222");
            // Both URIs are null, so the library takes the firmware image and the init packet from
            // the two file paths.
            starter.setBinOrHex(4, null, filePath).setInitFile(null, initFilePath);
            Logger.log("DfuServiceInitiator 333");
            starter.start(handler.activity, DfuService.class);
        } catch (Exception e) {
            Logger.log("DfuServiceInitiator 444:" + e.getMessage());
        }
    }
}
