/*
 * Each download call starts one background thread that runs this task once. The task requests the
 * package's profile bundle over HTTP with 10-second connect and read timeouts, checks the JSON,
 * writes it through ConfigStore, then posts a single result code. The handler delivers that
 * message on its own looper, not on the download thread.
 */
package com.tormeren.config;

import android.os.Handler;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.ServerUrls;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Downloads the cloud profile bundle of a game package from the config server into
 * {@code <cfgDir>/<pkg>.cloud.fdg}. The handler gets 1 when the file is written, 0 when the server
 * has no profile for the package, and 2 when the request fails.
 */
public class CloudSyncTask implements Runnable {
    public static boolean isDownloading = false;

    private final String packName;
    private final Handler handler;

    private CloudSyncTask(String packName, Handler handler) {
        this.packName = packName;
        this.handler = handler;
    }

    public static void download(String packName, Handler handler) {
        new Thread(new CloudSyncTask(packName, handler)).start();
    }

    @Override
    public void run() {
        int result;
        HttpURLConnection conn = null;
        try {
            JSONObject data = new JSONObject();
            data.put("pkgname", packName);
            // The query is a JSON object such as {"pkgname":"com.a.b"}, URL-encoded and appended
            // directly to the base URL.
            URL url = new URL(ServerUrls.getCfgUrl() + URLEncoder.encode(data.toString(), "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A 404 means no profile (0); any other non-200 status counts as a failure (2).
                result = conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND ? 0 : 2;
            } else {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                String body = new String(out.toByteArray(), "UTF-8").trim();
                // An empty or blank body gives 0, while text that is not a JSON object throws and
                // ends as 2.
                JSONObject bundle = body.isEmpty() ? null : new JSONObject(body);
                // A bundle needs at least one of the three list keys to be saved; otherwise it is
                // treated like a missing profile.
                if (bundle == null || !(bundle.has("gamepad_list") || bundle.has("keyboard_mouse_list") || bundle.has("v1_list"))) {
                    result = 0;
                } else {
                    new File(AppConfig.cfgDir).mkdirs();
                    // The directory is created first so the write can succeed on first use; a
                    // false return from the writer is reported as 2.
                    result = ConfigStore.writeFileGb2312(new File(AppConfig.cfgDir, ConfigStore.toCloudName(packName) + ".fdg"), bundle) ? 1 : 2;
                }
            }
        } catch (Exception e) {
            result = 2;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // With a null handler the result is dropped.
        if (handler != null) {
            handler.sendEmptyMessage(result);
        }
    }
}
