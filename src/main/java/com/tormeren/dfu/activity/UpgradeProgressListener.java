/*
 * Receives Nordic DFU library progress events for the upgrade screen and turns them into logs and
 * UI changes. Progress events update the percentage text and the bar. An error reports the failure
 * and offers a reconnect button tagged 3. Completion deletes the unpacked firmware folder, reports
 * success by gamepad family and offers a return-home button tagged 0. The other events only log,
 * apart from process start and disconnecting, which also set the state text.
 */
package com.tormeren.dfu.activity;

import android.view.View;

import com.tormeren.config2.EventReporter;
import com.tormeren.config2.Logger;
import com.game.motionelf.R;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;

class UpgradeProgressListener extends DfuProgressListenerAdapter {

    final Activity_DFU_Hardware_Upgrade activity;

    UpgradeProgressListener(Activity_DFU_Hardware_Upgrade activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceConnecting(String deviceAddress) {
        Logger.log("mDfuProgressListener:111");
    }

    @Override
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart,
            int partsTotal) {
        Logger.log("mDfuProgressListener:888");
        Logger.log("deviceAddress:" + deviceAddress +
                " percent:" + percent +
                " speed:" + speed +
                " avgSpeed:" + avgSpeed +
                " currentPart:" + currentPart +
                " partsTotal:" + partsTotal);

        activity.stateView.setText("升级中...");
        // The library's percent goes straight into both the label and the bar without any scaling.
        activity.progressValue.setText(String.valueOf(percent));
        activity.progressBar.setProgress(percent);
    }

    @Override
    public void onError(String deviceAddress, int error, int errorType, String message) {
        Logger.log("mDfuProgressListener:999" + message);

        // The failure is reported before the screen changes, with the firmware version being
        // installed and the library's message; the same message is also shown to the user.
        EventReporter.reportFirmwareUpgradeFailure(activity.firmware.getVersion(), message);

        activity.stateView.setText("升级失败");
        activity.stateDescView.setText(message);
        activity.progressLayout.setVisibility(View.GONE);
        activity.resultView.setVisibility(View.VISIBLE);
        activity.resultView.setBackgroundResource(R.drawable.icon_upgrade_fail);
        activity.reinstallButton.setVisibility(View.VISIBLE);
        activity.reinstallButton.setText("重新连接");
        activity.reinstallButton.setTag(3);
    }

    @Override
    public void onDfuProcessStarting(String deviceAddress) {
        Logger.log("mDfuProgressListener:222");

        activity.stateView.setText("校验中...");
    }

    @Override
    public void onEnablingDfuMode(String deviceAddress) {
        Logger.log("mDfuProgressListener:333");
    }

    @Override
    public void onFirmwareValidating(String deviceAddress) {
        Logger.log("mDfuProgressListener:444");
    }

    @Override
    public void onDeviceDisconnecting(String deviceAddress) {
        Logger.log("mDfuProgressListener:555");

        activity.stateView.setText("断开中...");
    }

    @Override
    public void onDfuCompleted(String deviceAddress) {
        Logger.log("mDfuProgressListener:666");

        // Only the unpacked folder under firmwareDir is deleted; the version.zip archive beside it
        // is not touched here.
        File f = new File(new StringBuilder()
                .append(Activity_DFU_Hardware_Upgrade.firmwareDir)
                .append(activity.firmware.getVersion()).toString());
        if (f.exists()) {
            activity.deleteRecursively(f);
        }

        // The family comes from the firmware version string, not the device name. For example, a
        // version containing wee2 reports wee2. Codes 1 (x9 or dfutarg) and -1 match no case, so
        // they send no success report.
        int code = GamepadUtils.detectCode(activity.firmware.getVersion());
        switch (code) {
            case 0:
                EventReporter.reportUpgradeSuccess("x8");
                break;
            case 2:
                EventReporter.reportUpgradeSuccess("wee");
                break;
            case 3:
                EventReporter.reportUpgradeSuccess("wee2");
                break;
            case 4:
                EventReporter.reportUpgradeSuccess("apex");
                break;
            case 5:
                EventReporter.reportUpgradeSuccess("q1");
                break;
            case 6:
                // Code 6 is split by bt in the version: a version containing wasp-bt reports
                // wasp_l, and any other version reports wasp_h.
                if (activity.firmware.getVersion().toLowerCase().contains("bt")) {
                    EventReporter.reportUpgradeSuccess("wasp_l");
                } else {
                    EventReporter.reportUpgradeSuccess("wasp_h");
                }
                break;
        }

        activity.stateView.setText("升级成功");
        activity.stateDescView.setText("当前手柄未连接，请到手机设置-蓝牙中重新进行配对");
        activity.progressLayout.setVisibility(View.GONE);
        activity.resultView.setVisibility(View.VISIBLE);
        activity.resultView.setBackgroundResource(R.drawable.icon_upgrade_success);
        activity.reinstallButton.setVisibility(View.VISIBLE);
        activity.reinstallButton.setText("返回首页");
        activity.reinstallButton.setTag(0);

    }

    @Override
    public void onDfuAborted(String deviceAddress) {
        // Aborts are only logged, so the screen keeps whatever state it last showed.
        Logger.log("mDfuProgressListener:777");
    }
}
