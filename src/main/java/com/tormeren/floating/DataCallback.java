package com.tormeren.floating;

/**
 * Receives the raw reports that the key-mapping service broadcasts as "ble_row_data" while an
 * editor panel captures keys (it asks for them with uart_mode_start);
 * FloatingWindow.setDataCallback registers the current one.
 */
public interface DataCallback {
	/**
	 * Called for each captured report, with its raw bytes.
	 */
	void onDataReceived(byte[] data);
}
