package com.android.motionelf;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that triggers the further post-discovery setup on any message.
 */
class DelayedActionHandler extends Handler {
    final BluetoothGamepadManager owner;

    DelayedActionHandler(BluetoothGamepadManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // The message content is ignored; any message runs the second setup stage.
        owner.continueServiceSetup();
    }
}
