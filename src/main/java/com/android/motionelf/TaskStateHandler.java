/*
 * On each message, decides whether the current game task needs its mapping reapplied, and retries
 * a pending orientation update. The window's currentTask is compared with
 * KeymappingUtils.gamePackage. What 3 marks a change without adopting the new package, 10 and 11
 * set task state 1, and 11 only records the task for later comparison. With a gamepad connected,
 * applyTask gets true only for what 3 when the task matches the one recorded at connection.
 */
package com.android.motionelf;

import android.os.Handler;
import android.os.Message;

import com.tormeren.config2.Logger;

class TaskStateHandler extends Handler {
    final FloatingWindow window;

    TaskStateHandler(FloatingWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void handleMessage(Message message) {
        boolean taskChanged;
        if (KeymappingUtils.gamePackage.equals(this.window.currentTask)) {
            taskChanged = false;
        }
        else {
            // Message 3 leaves currentTask as it was, so the applyTask calls below use the old
            // task.
            if (message.what != 3) {
                this.window.currentTask = KeymappingUtils.gamePackage;
            }

            taskChanged = true;
        }

        // Any positive code forces a change, so only what 0 or negative codes depend on the
        // package comparison.
        if (message.what > 0) {
            Logger.debug("remote onOrientationChanged KKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKK");
            taskChanged = true;
        }

        if ((message.what == 10) || (message.what == 11)) {
            this.window.setTaskState(1);
        }

        // Message 11 records the task and returns, skipping both the reapply and the orientation
        // retry.
        if (message.what == 11) {
            this.window.taskWhenConnect = KeymappingUtils.gamePackage;
        }
        else {
            if (taskChanged) {
                Logger.debug("remote onOrientationChanged DDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD");
                if (KeymappingUtils.isGamepadConnected()) {
                    Logger.debug("m_currentTask:" + this.window.currentTask);
                    Logger.debug("m_currentTaskWhenConnect:" + this.window.taskWhenConnect);
                    if (message.what == 3) {
                        if (!this.window.currentTask.equals("")) {
                            if (this.window.taskWhenConnect.equals(this.window.currentTask)) {
                                Logger.debug("remote onOrientationChanged EEEEEEEEEEEEEEEEEEEEEEEE");
                                this.window.applyTask(this.window.currentTask, true);
                            }
                            else {
                                Logger.debug("remote onOrientationChanged FFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
                                this.window.applyTask(this.window.currentTask, false);
                            }
                        }
                    }
                    else {
                        Logger.debug("remote onOrientationChanged GGGGGGGGGGGGGGGGGGGGGGGGGGG");
                        this.window.applyTask(this.window.currentTask, false);
                    }

                    this.window.taskWhenConnect = this.window.currentTask;
                }
                else {
                    // Without a connected gamepad, the pending orientation flag is dropped and the
                    // task recorded at connection is cleared.
                    this.window.pendingOrientation = false;
                    this.window.taskWhenConnect = "";
                }
            }

            if ((this.window.pendingOrientation) && (!KeymappingUtils.showCursor)) {
                // Each message with an orientation pending and no cursor shown counts a tick:
                // ticks 0, 1 and 2 are raised to 3, and the fourth such message resets the count
                // and calls updateOrientation.
                if (this.window.retryTicks < 3) {
                    ++this.window.retryTicks;
                }
                else {
                    this.window.retryTicks = 0;
                    this.window.updateOrientation();
                }
            }

            return;
        }

    }
}
