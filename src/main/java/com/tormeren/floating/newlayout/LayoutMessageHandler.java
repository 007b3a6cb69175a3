/*
 * Receives MacroStep results on the Handler's thread and copies them into the button being edited.
 */
package com.tormeren.floating.newlayout;

import android.os.Handler;
import android.os.Message;

import com.tormeren.config.MacroStep;

class LayoutMessageHandler extends Handler {
    final ActionTimer parent;

    LayoutMessageHandler(ActionTimer timer) {
        this.parent = timer;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                return;
            // Message 101 must carry a MacroStep in obj, and editingButton must already be set,
            // which FloatingDragListener does on a tap. Each field overwrites the button's old
            // value before setReset(false). Any other what is ignored.
            case 101:
                MacroStep step = (MacroStep) msg.obj;
                this.parent.editingButton.keyCode = step.nextVkey;
                this.parent.editingButton.waitTime = step.waitTime;
                this.parent.editingButton.duration = step.duration;
                this.parent.editingButton.x = step.x;
                this.parent.editingButton.y = step.y;
                this.parent.editingButton.type = step.type;
                this.parent.editingButton.angle = step.angle;
                this.parent.editingButton.range = step.range;
                this.parent.editingButton.radius = step.radius;
                this.parent.editingButton.jsLink = step.jsLink;
                this.parent.editingButton.setReset(false);
                return;
        }
    }
}
