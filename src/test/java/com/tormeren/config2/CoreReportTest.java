/*
 * Checks what the event reporter and the device-info upload send to the stub vendor server,
 * reading the server's recorded calls by path. Requests are answered on the main looper, so await
 * idles it until enough calls arrive and then idles a little longer so that their responses run.
 * The tests cover the chained behaviour steps, the count, guide and start-log posts, and the rule
 * that a firmware-upgrade failure is sent again only when no answer came.
 */
package com.tormeren.config2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.game.motionelf.FZApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class CoreReportTest {

    /**
     * Each test starts with a running server and no recorded calls; the one test that stops the
     * server restarts it in finally.
     */
    @Before
    public void startServer() {
        VendorServer.start();
        VendorServer.clearCalls();
    }

    /**
     * Keeps only the calls to one path, in the order the server recorded them.
     */
    private static List<VendorServer.Call> calls(String path) {
        List<VendorServer.Call> found = new ArrayList<VendorServer.Call>();
        for (VendorServer.Call c : VendorServer.calls()) {
            if (c.path.equals(path)) found.add(c);
        }
        return found;
    }

    // idles the main looper (where Volley answers) until n calls to path are recorded and answered
    private static List<VendorServer.Call> await(String path, int n) throws InterruptedException {
        for (int i = 0; i < 100 && calls(path).size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Six more 50 ms passes after the count is reached let the responses be delivered, which
        // the chaining and resend checks depend on.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return calls(path);
    }

    @Test
    public void behaviourEventsChainTheirStepsOnceAnswered() throws Exception {
        EventReporter.reportEvent(101, "open");
        List<VendorServer.Call> sent = await("/pandora/addBehaviour", 1);
        assertEquals(1, sent.size());
        assertEquals("101", sent.get(0).params.get("appid"));
        assertEquals("open", sent.get(0).params.get("title"));
        // The first event for an app id goes out as step 1 with apiversion 1.10.
        assertEquals("1", sent.get(0).params.get("step"));
        assertEquals("1.10", sent.get(0).params.get("apiversion"));

        // Sent after the first call was answered, the second event becomes step 2 and names the
        // first title, open, as both parent and top.
        EventReporter.reportEvent(101, "next");
        sent = await("/pandora/addBehaviour", 2);
        assertEquals(2, sent.size());
        assertEquals("2", sent.get(1).params.get("step"));
        assertEquals("open", sent.get(1).params.get("parent"));
        assertEquals("open", sent.get(1).params.get("top"));
    }

    @Test
    public void moduleBuiltButNeverSentStaysLocal() throws Exception {
        // Event 115 is built but never posted. Awaiting the app-count post gives any behaviour
        // call time to show up before the emptiness check.
        EventReporter.reportEvent(115, "kept");
        EventReporter.reportAppCount("{\"n\":1}");
        assertEquals(1, await("/api/appcount/manage", 1).size());
        assertTrue(calls("/pandora/addBehaviour").isEmpty());
    }

    @Test
    public void countsGuideAndStartLogReachTheServer() throws Exception {
        EventReporter.reportAppCount("{\"n\":1}");
        EventReporter.uploadGuideData("guide-1");
        AppHelper.uploadDeviceInfo(FZApplication.getRequestQueue(), true, 2, true, false, false, true,
                AppConfig.appContext, false);

        VendorServer.Call count = await("/api/appcount/manage", 1).get(0);
        assertEquals("Android", count.params.get("platform"));
        assertEquals("{\"n\":1}", count.params.get("data"));
        assertEquals("guide-1", await("/api/android/guidenew", 1).get(0).params.get("data"));
        // The start log's data field is itself JSON: version carries the [SJ]- prefix, isDriver is
        // the string [STA]false, and isX9 and isPh are true booleans.
        JSONObject log = new JSONObject(await("/api/android/startLog", 1).get(0).params.get("data"));
        assertTrue(log.getString("version").startsWith("[SJ]-"));
        assertEquals("[STA]false", log.getString("isDriver"));
        assertTrue(log.getBoolean("isX9"));
        assertTrue(log.getBoolean("isPh"));
    }

    @Test
    public void upgradeFailureIsSentOnceAfterAnAnswer() throws Exception {
        EventReporter.reportFirmwareUpgradeFailure("wee", "timeout");
        VendorServer.Call sent = await("/api/appcount/firmwareUpdateFile", 1).get(0);
        assertEquals("wee", sent.params.get("device_type"));
        assertEquals("timeout", sent.params.get("error_info"));

        // After the first report was answered, repeating the identical report sends nothing, while
        // the report with the new error crc is sent, for two calls in all.
        EventReporter.reportFirmwareUpgradeFailure("wee", "timeout");
        EventReporter.reportFirmwareUpgradeFailure("wee", "crc");
        List<VendorServer.Call> all = await("/api/appcount/firmwareUpdateFile", 2);
        assertEquals(2, all.size());
        assertEquals("crc", all.get(1).params.get("error_info"));
    }

    @Test
    public void upgradeFailureWithoutAnAnswerIsSentAgain() throws Exception {
        // With the server stopped, the report gets no answer, so nothing is stored under
        // tormeren_event_upgrade_fail and the same report goes out again once the server is back.
        VendorServer.stop();
        try {
            EventReporter.reportFirmwareUpgradeFailure("q1", "lost");
            await("/api/appcount/firmwareUpdateFile", 1);
        } finally {
            VendorServer.start();
        }
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("sp_name_main", Context.MODE_PRIVATE)
                .getString("tormeren_event_upgrade_fail", null));
        EventReporter.reportFirmwareUpgradeFailure("q1", "lost");
        assertEquals(1, await("/api/appcount/firmwareUpdateFile", 1).size());
    }
}
