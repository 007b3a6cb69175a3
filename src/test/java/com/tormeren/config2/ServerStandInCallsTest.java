package com.tormeren.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.VolleyError;
import com.tormeren.config.CloudSyncTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import stubs.server.VendorServer;

/** The app's own request code (RequestSender, CloudSyncTask) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInCallsTest {
    /** Takes the answer as the app's handlers do. */
    static class Answer extends ResponseHandler {
        String response;
        VolleyError error;

        Answer() {
            super(RuntimeEnvironment.getApplication(), null, null);
        }

        @Override
        public void onResponse(String response) {
            this.response = response;
        }

        @Override
        public void onError(VolleyError error) {
            this.error = error;
        }
    }

    interface Done {
        boolean done();
    }

    static void await(Done done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.done(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Answer send(String url, String... fields) throws InterruptedException {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        final Answer answer = new Answer();
        RequestSender.send(url, url, params, answer);
        await(new Done() {
            public boolean done() {
                return answer.response != null || answer.error != null;
            }
        });
        return answer;
    }

    @Before
    public void setUp() {
        VendorServer.start();
        VendorServer.clearCalls();
    }

    @Test
    public void unknownPathReachesTheErrorListener() throws Exception {
        Answer unknown = send("http://data.stats.example/api/nothing", "data", "x");
        assertNull(unknown.response);
        assertEquals(404, unknown.error.networkResponse.statusCode);
    }

    @Test
    public void gameConfigIsDownloadedPerPackage() throws Exception {
        final int[] results = {-1, -1};
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results[results[0] < 0 ? 0 : 1] = msg.what;
            }
        };
        CloudSyncTask.download("com.netease.hyxd", handler);
        await(new Done() {
            public boolean done() {
                return results[0] >= 0;
            }
        });
        CloudSyncTask.download("no.such.game", handler);
        await(new Done() {
            public boolean done() {
                return results[1] >= 0;
            }
        });
        assertEquals(1, results[0]);
        assertTrue(new File(AppConfig.cfgDir, "com.netease.hyxd.cloud.fdg").isFile());
        assertEquals(0, results[1]);
    }
}
