package com.tormeren.floating;

/**
 * Receives the raw key frames that the key-mapping service broadcasts as "km_ble_frame" while an
 * editor panel captures keys; FloatingWindow.setDataCallback registers the current one.
 */
public interface DataCallback {
	void onDataReceived(byte[] data);
}
