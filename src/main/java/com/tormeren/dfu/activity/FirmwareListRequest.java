/*
 * Volley string request for the firmware list. It sends two form parameters: a fixed action and
 * the hardware type taken from the name of the activity's connected device.
 */
package com.tormeren.dfu.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class FirmwareListRequest extends StringRequest {

    final Activity_DFU_Hardware_Manage activity;

    FirmwareListRequest(Activity_DFU_Hardware_Manage activity, int method, String url, Response.Listener listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    protected Map getParams() {
        Map params = new HashMap();
        params.put("action", "getFirmwares");
        // getTypeName returns an empty string for names it does not recognise, so such devices
        // send an empty type.
        params.put("type", GamepadUtils.getTypeName(activity.device.getName()));// 固件所属硬件型号名称
        return params;
    }
}
