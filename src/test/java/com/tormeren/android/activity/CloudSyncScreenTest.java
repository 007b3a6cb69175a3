/*
 * Robolectric tests for the cloud sync screen, run against a local vendor server and a user signed
 * in with uid 10012. Each test writes profiles into fresh temporary cfg and temp folders and opens
 * the screen from the home screen's cloud card. The tests then poll until the background work has
 * posted its results to the main looper. They cover upload with its createConfig call and its
 * overwrite prompt, download into the cloud file, a failed download, swiping a row open, and the
 * error shown when the server is down.
 */
package com.tormeren.android.activity;

import static com.tormeren.android.activity.AccountScreensTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.game.motionelf.R;
import com.tormeren.config.ConfigBundle;
import com.tormeren.config.ConfigItem;
import com.tormeren.config.ConfigStore;
import com.tormeren.config.DefaultConfigs;
import com.tormeren.config2.AppConfig;
import com.tormeren.floating.FloatingConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.VendorServer;

/** The cloud sync screen against the server stand-in and the Upyun stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncScreenTest {
    /**
     * The game id the profiles are saved under, sent as "gid" on upload.
     */
    static final String PKG = "com.example.cloudgame";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Calls are cleared so that creates() counts only this test's uploads.
        VendorServer.start();
        VendorServer.clearCalls();
        AppConfig.cfgDir = tmp.newFolder("cfg").getPath() + "/";
        AppConfig.tempDir = tmp.newFolder("temp").getPath() + "/";
        // The uid saved here prefixes each uploaded fileUUID, as in "/config/10012_…".
        AppConfig.saveUserInfo("{\"err\":0,\"result\":{\"uid\":\"10012\",\"username\":\"player12\"}}");
    }

    @After
    public void serverBack() {
        // Tests stop the server to force failures, so it is started again for the next test.
        VendorServer.start();
    }

    /** The screen that the home screen's cloud card opens for a signed-in user. */
    static Activity_Config_Cloud_Sync open() {
        Activity_Config_Cloud_Sync a = Robolectric.buildActivity(Activity_Config_Cloud_Sync.class,
                AccountScreensTest.clickCloudCard()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The row's view at this position, once the list is laid out. */
    static View row(ListView list, int position) {
        // Fixed at 1080 by 800 so the list makes its row views; the open row's 360 px scroll is a
        // third of the 1080 px width.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
        // The index is made relative to the first visible row, so only rows on screen can be
        // reached.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String rowName(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.name)).getText().toString();
    }

    static String status(Activity a) {
        return ((TextView) a.findViewById(R.id.layout_loading_text)).getText().toString();
    }

    static void awaitStatus(final Activity a, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll moves looper time by 20 ms, so delayed status changes can land while
                // await retries.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return status(a).equals(text);
            }
        });
    }

    static void idleAWhile() throws Exception {
        // Twenty rounds of 25 ms of real sleep with idling give background threads about half a
        // second to post anything. It is used where the test expects nothing to happen, such as no
        // new createConfig.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<VendorServer.Call> creates() {
        List<VendorServer.Call> out = new ArrayList<VendorServer.Call>();
        for (VendorServer.Call c : VendorServer.calls()) {
            // Only createConfig calls count as uploads; the server's other actions are passed
            // over.
            if ("createConfig".equals(c.params.get("action"))) {
                out.add(c);
            }
        }
        return out;
    }

    @Test
    public void uploadsAsksBeforeOverwritingAndDownloads() throws Exception {
        // a profile saved as the overlay's editor saves it under a name (save-as): the active copy and the named one
        FloatingConfig.mode = PKG;
        ConfigItem mine = DefaultConfigs.gamepadDefault().copy();
        mine.title = "MyPad";
        ConfigStore.saveProfile(mine, null);
        // The named profile is written to the game's local .fdg file; the screen is opened only
        // once that file has content.
        final File local = new File(AppConfig.cfgDir, ConfigStore.toLocalName(PKG) + ".fdg");
        await(() -> local.length() > 0);

        final Activity_Config_Cloud_Sync a = open();
        final ListView localList = (ListView) a.findViewById(R.id.listview_1);
        final ListView cloudList = (ListView) a.findViewById(R.id.listview_2);
        // The local list fills and the progress bar hides only after the screen's own load
        // finishes.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return localList.getAdapter().getCount() > 0 && a.findViewById(R.id.layout_progressbar).getVisibility() == View.GONE;
            }
        });
        assertEquals(1, a.gameList.size());
        assertEquals(PKG, ((TextView) a.findViewById(R.id.game_name)).getText().toString());
        assertEquals(1, localList.getAdapter().getCount());
        assertEquals("MyPad", rowName(localList, 0));
        assertEquals(0, cloudList.getAdapter().getCount());

        // upload: through the Upyun stand-in, then registered with createConfig
        row(localList, 0).findViewById(R.id.http).performClick();
        awaitStatus(a, "同步成功");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return cloudList.getAdapter().getCount() == 1;
            }
        });
        assertEquals("MyPad", rowName(cloudList, 0));
        assertEquals(1, creates().size());
        assertEquals(PKG, creates().get(0).params.get("gid"));
        assertEquals("1", creates().get(0).params.get("type"));
        // The upload is registered with type "1" and a fileUUID under /config/ made from the uid.
        assertTrue(creates().get(0).params.get("fileUUID").startsWith("/config/10012_"));
        // Upload leaves no files behind in the temp folder.
        assertEquals(0, new File(AppConfig.tempDir).list().length);

        // the same name again: asked first; cancelled, nothing is sent; confirmed, it is overwritten
        row(localList, 0).findViewById(R.id.http).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Activity_Dialog_Horizontal.class.getName(), ask.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra("result", 0));
        idleAWhile();
        assertEquals(1, creates().size());
        row(localList, 0).findViewById(R.id.http).performClick();
        ask = shadowOf(a).getNextStartedActivityForResult();
        // A "result" of 1 overwrites, which sends a second createConfig while the cloud list still
        // has a single row.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra("result", 1));
        awaitStatus(a, "覆盖成功");
        assertEquals(2, creates().size());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.layout_progressbar).getVisibility() == View.GONE;
            }
        });
        assertEquals(1, cloudList.getAdapter().getCount());

        // download into <pkg>.cloud.fdg
        row(cloudList, 0).findViewById(R.id.http).performClick();
        awaitStatus(a, "同步成功");
        // The download goes into the game's cloud-named .fdg file, separate from the local one. In
        // that file the first gamepad entry holds the title and the second holds the keys.
        ConfigBundle cloud = ConfigStore.readConfigList(new File(AppConfig.cfgDir, ConfigStore.toCloudName(PKG) + ".fdg"));
        assertEquals("MyPad", cloud.gamepadList.get(0).title);
        assertEquals(mine.keys.size(), cloud.gamepadList.get(1).keys.size());

        // a download that fails
        VendorServer.stop();
        row(cloudList, 0).findViewById(R.id.http).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) a.findViewById(R.id.state_text)).getText().toString().equals("下载失败");
            }
        });
        assertTrue(a.pendingDownloads.isEmpty());
    }

    @Test
    public void aRowSlidOpenAndHeldStaysUnpressed() throws Exception {
        FloatingConfig.mode = "com.example.slidegame"; // the profile cache keeps each game's profiles
        ConfigStore.saveProfile(DefaultConfigs.gamepadDefault().copy(), null);
        final File local = new File(AppConfig.cfgDir, ConfigStore.toLocalName(FloatingConfig.mode) + ".fdg");
        await(() -> local.length() > 0);
        final Activity_Config_Cloud_Sync a = open();
        final ListView localList = (ListView) a.findViewById(R.id.listview_1);
        await(() -> localList.getAdapter().getCount() > 0);
        View row = row(localList, 0);
        int y = row.getTop() + row.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // Down at x 600, then a move to x 200 after 20 ms, a 400 px leftward drag that makes the
        // row slide.
        localList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, y, 0));
        localList.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, y, 0));
        // 700 ms passes the tap and long-press timeouts while the finger is held. A held row that
        // has slid must not turn pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)); // past the tap and long-press timeouts
        assertFalse(row.isPressed());
        localList.dispatchTouchEvent(MotionEvent.obtain(t, t + 720, MotionEvent.ACTION_UP, 200, y, 0));
        // After release the row stays open, scrolled by 360 px, a third of the 1080 px width.
        assertEquals(360, row.getScrollX()); // open: its buttons, a third of the list's width, show
    }

    @Test
    public void serverDownShowsTheNetworkError() throws Exception {
        VendorServer.stop();
        final Activity_Config_Cloud_Sync a = open();
        // With the server down from the start, the first load fails; the loading layout stays
        // visible and shows the network error text.
        awaitStatus(a, "网络异常");
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_loading).getVisibility());
        assertEquals("网络异常，请检查网络后重试", ((TextView) a.findViewById(R.id.state_text)).getText().toString());
    }
}
