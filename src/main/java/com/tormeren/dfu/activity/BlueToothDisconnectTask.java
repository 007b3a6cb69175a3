/*
 * Runnable that only shows a short toast saying the gamepad has disconnected; the scan activity it
 * holds is not used when it runs.
 */
package com.tormeren.dfu.activity;

class BlueToothDisconnectTask implements Runnable {

    final Activity_DFU_Scan_BlueTooch activity;

    BlueToothDisconnectTask(Activity_DFU_Scan_BlueTooch activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GamepadUtils.showToast("手柄已断开");
    }
}
