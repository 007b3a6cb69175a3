/*
 * Callback that the adapter's owner implements to hear taps on a row's install button or on the
 * row itself, by list position.
 */
package com.tormeren.dfu.activity;

public interface FirmwareClickCallback {
    void onInstallClick(int position);
    void onItemClick(int position);
}
