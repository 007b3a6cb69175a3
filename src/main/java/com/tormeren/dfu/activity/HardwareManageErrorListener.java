package com.tormeren.dfu.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tormeren.config2.Logger;

/**
 * On a failed firmware-list request, the error is logged and loadFirmwareList shows the firmware
 * saved on the phone; it sends no new request.
 */
class HardwareManageErrorListener implements Response.ErrorListener {

    final Activity_DFU_Hardware_Manage activity;

    HardwareManageErrorListener(Activity_DFU_Hardware_Manage activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.log(error.getMessage());
        activity.loadFirmwareList();
    }
}
