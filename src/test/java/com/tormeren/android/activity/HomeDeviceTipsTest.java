/*
 * Checks that the home screen asks the stub vendor server for device tips and shows one row per
 * tip, and that a tapped row opens the web view page with that tip's URL in "path". It also checks
 * that an unreachable server leaves the tips layout empty. The response listener is then fed
 * hand-built JSON directly: an error answer must add nothing, while data whose tip list is itself
 * a JSON string must still produce a row. The after-hook restarts the server because the error
 * test stops it.
 */
package com.tormeren.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.motionelf.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.VendorServer;

/**
 * The device tips that the home screen asks the server for.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDeviceTipsTest {

    /**
     * Runs after every test despite its name; without it, a test following the error case would
     * find the server stopped.
     */
    @After
    public void serverUp() {
        VendorServer.start();
    }

    /**
     * Idles the main looper and sleeps 20 ms per round until the layout holds at least wanted
     * children or ms of wall time pass, since the response need not be ready after a single idle.
     * It returns quietly on timeout and leaves the failure to the caller's assertion; with 5000 ms
     * this is at most about 250 rounds.
     */
    private static void idleFor(ViewGroup tips, int wanted, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (tips.getChildCount() < wanted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void tipsAreListedAndOpenTheirPage() throws Exception {
        VendorServer.start();
        // Clearing the recorded calls makes index 0 below the request from this home screen, not
        // from an earlier test.
        VendorServer.clearCalls();
        Activity_Home home = HomeScreenTest.home();
        ViewGroup tips = home.findViewById(R.id.layout_tips);
        idleFor(tips, 2, 5000);
        assertEquals(2, tips.getChildCount());
        assertEquals("常见问题", ((TextView) tips.getChildAt(0).findViewById(R.id.title)).getText().toString());
        VendorServer.Call call = VendorServer.calls().get(0);
        assertEquals("getDeviceTips", call.params.get("action"));
        // The key is spelled "manufacture" and carries Build.MANUFACTURER unchanged.
        assertEquals(Build.MANUFACTURER, call.params.get("manufacture"));

        // The second row is clicked so the started page must come from that row's own tip, not the
        // first.
        tips.getChildAt(1).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("com.tormeren.floating.ActivityX5WebView", page.getComponent().getClassName());
        assertEquals("http://www.vendor.example/a/u.php?u=1516700772", page.getStringExtra("path"));
    }

    @Test
    public void serverErrorsLeaveTipsHiddenAndAStringListIsRead() throws Exception {
        VendorServer.stop();
        Activity_Home home = HomeScreenTest.home();
        ViewGroup tips = home.findViewById(R.id.layout_tips);
        // Waiting for one child only shows that none arrives: with the server down the 2 s limit
        // runs out and the count stays 0.
        idleFor(tips, 1, 2000);
        assertEquals(0, tips.getChildCount());

        // The listener is built on the home screen's first fragment, so its responses land in the
        // same tips layout checked above.
        FragmentA fragment = (FragmentA) home.getSupportFragmentManager().getFragments().get(0);
        TipsResponseListener answer = new TipsResponseListener(fragment);
        JSONObject tip = new JSONObject().put("url", "u").put("title", "Tip").put("desc", "d");
        // A well-formed tip list under err 1 must still be ignored.
        answer.onResponse(new JSONObject().put("err", 1)
                .put("data", new JSONObject().put("tips_1", new JSONArray().put(tip))).toString());
        assertEquals(0, tips.getChildCount());
        // data and its tips_1 list both as strings
        String data = new JSONObject().put("tips_1", new JSONArray().put(tip).toString()).toString();
        // err 0 with both data and tips_1 as strings yields exactly one row, titled from the tip.
        answer.onResponse(new JSONObject().put("err", 0).put("data", data).toString());
        assertEquals(1, tips.getChildCount());
        assertEquals("Tip", ((TextView) tips.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
