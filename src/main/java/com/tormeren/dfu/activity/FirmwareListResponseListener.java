/*
 * Turns the server's firmware-list reply into FirmwareInfo entries for
 * Activity_DFU_Hardware_Manage. The reply must be a JSON object whose "err" is 0 and whose "data"
 * holds an array. Each element becomes a FirmwareInfo marked not downloaded and is appended to the
 * activity's list. After that the adapter is notified and the activity's loadFirmwareList runs.
 */
package com.tormeren.dfu.activity;

import com.android.volley.Response;
import com.tormeren.config2.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FirmwareListResponseListener implements Response.Listener {
    final Activity_DFU_Hardware_Manage activity;

    FirmwareListResponseListener(Activity_DFU_Hardware_Manage activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // The cast requires the request to deliver a String; any other type throws
        // ClassCastException here.
        this.parseFirmwareList((String) response);
    }

    public void parseFirmwareList(String response) {
        Logger.log("response -> " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("err");
            // A nonzero err leaves the list, the adapter and the activity untouched.
            if (status == 0) {
                JSONArray dataArray = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject firmwareObject = dataArray.getJSONObject(i);
                    FirmwareInfo firmwareInfo = new FirmwareInfo();
                    firmwareInfo.setName(firmwareObject.getString("version"));
                    firmwareInfo.setFileName(firmwareObject.getString("type"));
                    firmwareInfo.setVersion(firmwareObject.getString("name"));
                    firmwareInfo.setDate(firmwareObject.getString("date"));
                    firmwareInfo.setDescription(firmwareObject.getString("desc"));
                    firmwareInfo.setDownloadUrl(firmwareObject.getString("url"));
                    firmwareInfo.setDownloaded(false);
                    activity.firmwareList.add(firmwareInfo);
                }
                activity.adapter.notifyDataSetChanged();
                activity.loadFirmwareList();
            }

        } catch (JSONException e) {
            // A missing key or malformed JSON stops parsing. Entries already appended stay in the
            // list, but the adapter is not notified and loadFirmwareList does not run.
            e.printStackTrace();
        }
    }
}
