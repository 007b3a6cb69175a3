package com.tormeren.config2;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a config in the background: an http(s) url, or else a file name under AppConfig.cfgDir
 * (the local test config). The handler gets what 0 with the text in obj, or what 1 on failure.
 */
class FetchRunnable implements Runnable {

    private final String url;
    private final Handler handler;

    FetchRunnable(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        InputStream in = null;
        try {
            // Any url not starting with "http" is a file name appended to cfgDir as is, with no
            // separator added.
            if (url.startsWith("http")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Ten seconds for connecting and for each read, so a stalled server ends in what 1
                // rather than a blocked thread.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                in = conn.getInputStream();
            } else {
                in = new FileInputStream(new File(AppConfig.cfgDir + url));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            Message msg = handler.obtainMessage(0, out.toString("UTF-8"));
            handler.sendMessage(msg);
        } catch (Exception e) {
            // Any failure, from a bad url to a missing file, sends what 1 alone, with no reason
            // attached.
            handler.sendEmptyMessage(1);
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }
}
