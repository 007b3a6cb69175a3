package com.android.motionelf;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Watches the USB host port (OTG) for a wired gamepad; its input is read by the driver, so this
 * only publishes whether one is plugged in.
 */
public class UsbHostHelper {
    private final Context context;

    UsbHostHelper(Context context) {
        this.context = context;
        onUsbHostEvent();
    }

    /** usb_host_event: a device was plugged in or out. */
    public void onUsbHostEvent() {
        boolean found = false;
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager != null) {
            for (UsbDevice device : manager.getDeviceList().values()) {
                for (int i = 0; i < device.getInterfaceCount(); i++) {
                    if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
                        found = true;
                    }
                }
            }
        }
        KeymappingUtils.otgStatus = found ? 1 : 0;
        if (found && !DeviceState.connectState) {
            DeviceState.x9Type = 0;
            KeymappingUtils.onGamepadConnected(context);
        } else if (!found && DeviceState.x9Type == 0) {
            KeymappingUtils.onKeymappingStopped(context);
        }
        KeymappingUtils.broadcastAllState();
    }
}
