/*
 * Takes the result of one cloud config download for Activity_Config_Cloud_Sync and moves the
 * download queue forward. Message 0 carries the downloaded File in obj and a type code in arg1.
 * The file is parsed and deleted, and the parsed config is appended to one of three lists in
 * cloudConfigs. Then the head of pendingDownloads is removed and downloadQueueHandler is
 * signalled, which either starts the next download or ends the sync. Message 1 shows error 4.
 */
package com.tormeren.android.activity;

import android.os.Handler;
import android.os.Message;

import com.tormeren.config.ConfigItem;
import com.tormeren.config.ConfigStore;
import com.game.motionelf.model.CloudConfigEntry;

import java.io.File;

class CloudLoadHandler extends Handler {
    final Activity_Config_Cloud_Sync activity;

    CloudLoadHandler(Activity_Config_Cloud_Sync activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                ConfigItem config = null;
                // A positive arg1 selects parseConfigFile with arg1 - 1 as its type, so arg1 2
                // parses as type 1; zero or below uses the legacy loader.
                if (msg.arg1 > 0) {
                    config = Activity_Config_Cloud_Sync.parseConfigFile((File) msg.obj, msg.arg1 - 1);
                } else {
                    config = ConfigStore.loadLegacyFile((File) msg.obj);
                    if (config != null) {
                        // The head of pendingDownloads is still the entry that produced this file,
                        // because it is removed only after parsing, so the legacy config takes
                        // that entry's name as its title.
                        config.title = ((CloudConfigEntry) activity.pendingDownloads.get(0)).getName();
                    }
                }

                // The temporary file is deleted whether or not parsing succeeded.
                if (((File) msg.obj).exists()) {
                    ((File) msg.obj).delete();
                }

                // arg1 picks the group; the first entry of a group is added twice
                if (config != null) {
                    if (msg.arg1 < 2) {
                        activity.cloudConfigs.gamepadList.add(config);
                        if (activity.cloudConfigs.gamepadList.size() == 1) {
                            activity.cloudConfigs.gamepadList.add(config);
                        }
                    } else if (msg.arg1 == 2) {
                        activity.cloudConfigs.keydMosList.add(config);
                        if (activity.cloudConfigs.keydMosList.size() == 1) {
                            activity.cloudConfigs.keydMosList.add(config);
                        }
                    } else if (msg.arg1 == 3) {
                        activity.cloudConfigs.v1List.add(config);
                        if (activity.cloudConfigs.v1List.size() == 1) {
                            activity.cloudConfigs.v1List.add(config);
                        }
                    }
                }

                // Removing the head before signalling the queue is required, or the next step
                // would download the same entry again.
                activity.pendingDownloads.remove(0);
                activity.downloadQueueHandler.sendEmptyMessage(0);
                break;
            case 1:
                activity.showError(4);
        }
    }
}
