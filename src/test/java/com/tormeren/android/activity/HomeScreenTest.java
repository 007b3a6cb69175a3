/*
 * Drives the launcher: the before-hook clears the static device and user state, then tests build
 * the home screen, fake the key-mapping service's "all" state broadcast, and check the card texts,
 * the keyboard card's visibility, the switch between the two tab pages and the activities the help
 * grid starts. The package-visible static helpers home, text, sendState and nextStarted are reused
 * by other suites in this package. Every helper idles the main looper after acting, so callers can
 * assert on the views straight away.
 */
package com.tormeren.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.floating.model.UserInfo;
import com.game.motionelf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The launcher, Activity_Home, with its FragmentA cards and its FragmentB tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * These are static fields and outlive each activity, so a connected pad or logged-in user set
     * by an earlier test would otherwise show up in the card texts; driverState -1 is also the
     * value the mapping tests wait for after the touch driver dies.
     */
    @Before
    public void noDevice() {
        AppSettings.connectState = 0;
        AppSettings.driverState = -1;
        AppSettings.peripheralType = 0;
        AppSettings.deviceName = "";
        AppSettings.macAddress = "";
        AppConfig.userInfo = null;
    }

    /**
     * Builds, creates, starts and resumes the home activity, then idles so work posted during
     * start-up has run before callers read views or fragments.
     */
    static Activity_Home home() {
        Activity_Home a = Robolectric.buildActivity(Activity_Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * The view must be a TextView, or the cast throws ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The device-state broadcast that the key-mapping service sends. */
    static void sendState(Activity a, boolean connect, int driver, String name, int peripheralType) {
        // Action "all" carries the whole device state at once: connection flag, driver state,
        // name, MAC and peripheral type; in these tests type 0 shows the pad texts, 1 the keyboard
        // text, and 2 is used by the tips suite for its warning.
        Intent all = new Intent("tormeren_gamepad_service_event");
        all.putExtra("action", "all");
        all.putExtra("connect", connect);
        all.putExtra("driver", driver);
        all.putExtra("name", name);
        all.putExtra("mac", "C0:11:22:33:44:55");
        all.putExtra("peripheral_type", peripheralType);
        a.sendBroadcast(all);
        // Idling lets the receiver run and update the cards before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when no further activity was started, rather than failing on getComponent.
     */
    static String nextStarted(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void cardsShowTheStateAndFollowTheBroadcast() {
        Activity_Home a = home();
        assertEquals("手柄未连接", text(a, R.id.gamepad_text_1));
        assertEquals("映射未开启", text(a, R.id.mapping_text_1));
        assertEquals(View.GONE, a.findViewById(R.id.layout_keyboard).getVisibility());
        assertEquals("大厅版本：" + AppHelper.getAppVersionName(), text(a, R.id.value_app_version));
        assertEquals("手机型号：" + Build.MODEL, text(a, R.id.value_phone_brand));
        assertEquals("系统版本：" + Build.VERSION.RELEASE, text(a, R.id.value_android_version));

        // With connect true and driver 3, the cards switch to connected and mapping on, the MAC
        // row fills in, and the keyboard card appears for peripheral type 0.
        sendState(a, true, 3, "Q1 pad", 0);
        assertEquals("Q1已连接", text(a, R.id.gamepad_text_1));
        assertEquals("按键测试", text(a, R.id.gamepad_go));
        assertEquals("映射已开启", text(a, R.id.mapping_text_1));
        assertEquals("手柄MAC：C0:11:22:33:44:55", text(a, R.id.value_phone_mac));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_keyboard).getVisibility());

        // The same connection with peripheral type 1 switches the card to the keyboard text and
        // hides the keyboard card again.
        sendState(a, true, 3, "keyboard", 1);
        assertEquals("键鼠已连接", text(a, R.id.gamepad_text_1));
        assertEquals(View.GONE, a.findViewById(R.id.layout_keyboard).getVisibility());
    }

    @Test
    public void tabsSwitchBetweenTheTwoPages() {
        Activity_Home a = home();
        // One view of page A is kept so its isShown can be followed across tab switches.
        View pageA = a.findViewById(R.id.gamepad_go);
        assertTrue(pageA.isShown());

        // Every tab click is followed by an idle so any posted page change has run before isShown
        // is read.
        a.findViewById(R.id.linearlayout_b).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pageA.isShown());
        assertTrue(a.findViewById(R.id.user_name).isShown());
        assertEquals("未登录", text(a, R.id.user_name));

        a.findViewById(R.id.linearlayout_a).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pageA.isShown());
        assertFalse(a.findViewById(R.id.user_name).isShown());

        // The user is set while page A is showing; only the next switch to page B shows the name
        // and the "ID：" prefixed uid from it.
        UserInfo user = new UserInfo();
        user.setUid("1001");
        user.setUsername("Lee");
        AppConfig.userInfo = user;
        a.findViewById(R.id.linearlayout_b).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lee", text(a, R.id.user_name));
        assertEquals("ID：1001", text(a, R.id.user_id));
    }

    @Test
    public void helpGridOpensFirmwareUpgradeAndPages() {
        Activity_Home a = home();
        GridView grid = a.findViewById(R.id.gridview);
        // A null view is passed, so the click handler is expected to use only the position;
        // position 0 opens the firmware upgrade home.
        grid.performItemClick(null, 0, 0);
        assertEquals("com.tormeren.dfu.activity.Activity_DFU_Home", nextStarted(a));
        // Rows 1 to 3 each open the web view with the adapter item's "url" entry as path and
        // orientation 1; the default 0 in getIntExtra makes a missing extra fail.
        for (int row = 1; row < 4; row++) {
            grid.performItemClick(null, row, row);
            Intent page = shadowOf(a).getNextStartedActivity();
            assertEquals("com.tormeren.floating.ActivityX5WebView", page.getComponent().getClassName());
            assertEquals(((Map<?, ?>) grid.getAdapter().getItem(row)).get("url"), page.getStringExtra("path"));
            assertEquals(1, page.getIntExtra("orientation", 0));
        }
    }
}
