/*
 * Callback set on FZApplication to receive gamepad state changes and raw BLE bytes.
 */
package com.game.motionelf;

public interface AppEventListener {

    void onEvent();

    void onBleRowData(byte[] v);
}
