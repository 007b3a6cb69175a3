/*
 * Runnable that only shows a short toast saying the gamepad has disconnected; the activity it
 * holds is not used.
 */
package com.tormeren.dfu.activity;

class ScanDfuDisconnectTask implements Runnable {

    final Activity_DFU_Scan_DFU activity;

    ScanDfuDisconnectTask(Activity_DFU_Scan_DFU activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GamepadUtils.showToast("手柄已断开");
    }
}
