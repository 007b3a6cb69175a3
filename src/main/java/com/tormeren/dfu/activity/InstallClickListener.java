/*
 * Install-button listener tied to one row position that passes the tap to the adapter's current
 * callback and does nothing when none is set.
 */
package com.tormeren.dfu.activity;

import android.view.View;

class InstallClickListener implements View.OnClickListener {

    final FirmwareAdapter adapter;

    private final int position;

    InstallClickListener(FirmwareAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onInstallClick(this.position);
        }
    }
}
