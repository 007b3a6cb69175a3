/*
 * Handler on the upgrade screen that acts on the outcome of downloading and unzipping. Message 1
 * shows a download failure caused by the network, with a reinstall button. Message 2 finds the
 * firmware and init-packet paths inside the unpacked folder, shows the firmware size and posts a
 * DfuStartTask. Paths are built as firmwareDir + version + "/" + file name, so firmwareDir itself
 * has to end with a separator. Other message codes are ignored.
 */
package com.tormeren.dfu.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tormeren.config2.Logger;
import com.game.motionelf.R;

import java.io.File;

class UpgradeHandler extends Handler {

    final Activity_DFU_Hardware_Upgrade activity;

    UpgradeHandler(Activity_DFU_Hardware_Upgrade activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.stateView.setText("升级失败");
                activity.stateDescView.setText("网络异常，安装包下载失败");
                activity.progressLayout.setVisibility(View.GONE);
                activity.resultView.setVisibility(View.VISIBLE);
                activity.resultView.setBackgroundResource(R.drawable.icon_upgrade_fail);
                activity.reinstallButton.setVisibility(View.VISIBLE);
                activity.reinstallButton.setText("重新安装");
                // The tag tells the reinstall button's handler which state it is in: 1 here, 3
                // after a DFU error and 0 after success.
                activity.reinstallButton.setTag(1);
                break;
            case 2:
                // The default names assume the folder holds version.hex and version.dat; for
                // version 2.1 that is firmwareDir + "2.1/2.1.hex" and "2.1/2.1.dat".
                String mFilePath = new StringBuilder()
                        .append(Activity_DFU_Hardware_Upgrade.firmwareDir)
                        .append(activity.firmware.getVersion())
                        .append("/")
                        .append(activity.firmware.getVersion())
                        .append(".hex").toString();
                String mInitFilePath = new StringBuilder()
                        .append(Activity_DFU_Hardware_Upgrade.firmwareDir)
                        .append(activity.firmware.getVersion())
                        .append("/")
                        .append(activity.firmware.getVersion())
                        .append(".dat")
                        .toString();
                File f = new File(new StringBuilder()
                        .append(Activity_DFU_Hardware_Upgrade.firmwareDir)
                        .append(activity.firmware.getVersion())
                        .toString());
                // Prefer the .hex/.dat files actually present in the unpacked firmware folder
                File files[] = f.listFiles();
                // listFiles returns null when the folder is missing, and then the defaults stay.
                // Any file whose name contains hex or dat replaces the matching default. When
                // several files match, the last one listed wins, and File does not define the
                // listing order. A name containing both words sets both paths.
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].getName().contains("hex")) {
                            mFilePath = new StringBuilder().append(Activity_DFU_Hardware_Upgrade.firmwareDir)
                                    .append(activity.firmware.getVersion())
                                    .append("/")
                                    .append(files[i].getName()).toString();
                        }
                        if (files[i].getName().contains("dat")) {
                            mInitFilePath = new StringBuilder()
                                    .append(Activity_DFU_Hardware_Upgrade.firmwareDir)
                                    .append(activity.firmware.getVersion())
                                    .append("/")
                                    .append(files[i].getName())
                                    .toString();
                        }
                    }
                }

                Logger.log("mFilePath:" + mFilePath);
                Logger.log("mInitFilePath:" + mInitFilePath);
                f = new File(mFilePath);
                if (f.exists()) {
                    // The firmware file's length in bytes goes into startTime and is shown as the
                    // size; if the file is missing, both keep their earlier values.
                    activity.startTime = f.length();
                    activity.sizeView.setText(activity.startTime + "字节");
                }

                // Posting rather than calling directly starts DFU on a later pass of
                // activity.handler's queue, after this message has finished.
                activity.handler.post(new DfuStartTask(this, mFilePath, mInitFilePath));
                break;
            default:
                break;
        }
    }
}
