/*
 * Returns the tapped row position to the caller as extra "position" with result code 100, then
 * closes the manage screen.
 */
package com.tormeren.android.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ConfigManageItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_CJZC_Config_Manage manageActivity;

    ConfigManageItemClickListener(final Activity_CJZC_Config_Manage manageActivity) {
        this.manageActivity = manageActivity;
    }

    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Intent intent = new Intent();
        intent.putExtra("position", position);
        // The result is set before finish() so the caller receives it.
        this.manageActivity.setResult(100, intent);
        this.manageActivity.finish();
        // finish() does not end this method, so this log line still runs.
        Log.e("mydatatest", "position:" + position);
    }
}
