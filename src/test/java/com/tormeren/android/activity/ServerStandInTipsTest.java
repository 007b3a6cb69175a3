package com.tormeren.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.game.motionelf.FZApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.VendorServer;

/** The home screen's device-tips request against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInTipsTest {

    @Test
    public void deviceTipsComeBackForThisMaker() throws Exception {
        VendorServer.start();
        VendorServer.clearCalls();
        final String[] answer = new String[1];
        FZApplication.getRequestQueue().add(new DeviceTipsRequest(null, 1, "https://api.vendor.example/api/android",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        answer[0] = response;
                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        answer[0] = "error " + error;
                    }
                }));
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject json = new JSONObject(answer[0]);
        assertEquals(0, json.getInt("err"));
        JSONArray tips = json.getJSONObject("data").getJSONArray("tips_1");
        assertTrue(tips.getJSONObject(0).getString("url").startsWith("http://www.vendor.example/"));
        assertEquals(Build.MANUFACTURER, VendorServer.calls().get(0).params.get("manufacture"));
    }
}
