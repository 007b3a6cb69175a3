/*
 * Robolectric tests for the CJZC key setup, driving each screen by clicks and handing each child
 * screen's result back by hand with receiveResult, since no real activity stack runs. Each test
 * opens Activity_CJZC from the home screen and checks its two configs of 15 actions per grid and
 * the key icons. The tests then walk through the listen, special and manage screens. Pad input
 * comes in one of two ways: from a connected ConnectRig pad, or as raw frames sent by broadcast.
 * The main looper is idled after each step so that posted work and broadcasts have landed before
 * any assertion.
 */
package com.tormeren.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.util.AppUtils;
import com.game.motionelf.R;
import com.game.motionelf.model.ActionItem;
import com.mobile.activity.Activity_Dialog_Vertical;
import com.tormeren.config.KeyCodeUtil;
import com.tormeren.config2.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.device.BlePad;

/** The CJZC key setup: from the home screen's card to the listen, special and manage screens. */
@RunWith(RobolectricTestRunner.class)
public class CjzcScreensTest {
    /**
     * Shared by every test but started only in the pad test; stop destroys the services only when
     * they were built, and it always uninstalls the pad, stops the touch servers and resets the
     * static state.
     */
    private final ConnectRig rig = new ConnectRig();

    @Before
    public void gamepad() {
        new HomeScreenTest().noDevice(); // a gamepad, nothing connected, no name
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * Runs what is queued on the main looper without moving the clock; the delayed tip hiding
     * needs idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Goes through the home card so the CJZC screen is built from the very intent the home screen
     * started. It is called twice in one test, so a fresh screen re-reads whatever was saved.
     */
    private static Activity_CJZC cjzc() {
        Activity_Home home = HomeScreenTest.home();
        home.findViewById(R.id.btn_CJZC).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Fails early if the card starts another screen, before building from a wrong intent.
        assertEquals(Activity_CJZC.class.getName(), next.getComponent().getClassName());
        Activity_CJZC a = Robolectric.buildActivity(Activity_CJZC.class, next).setup().get();
        idle();
        return a;
    }

    private static void click(AdapterView<?> list, int position) {
        // The child index is made relative to the first visible row, so the position must be on
        // screen; the id passed is the position itself.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        idle();
    }

    private static int keyIcon(GridView grid, int position) {
        // The grid child is taken by raw position, which assumes the grid starts at its first
        // item.
        ImageView key = (ImageView) grid.getChildAt(position).findViewById(R.id.image_key);
        // Gives the drawable resource the icon was made from, so icons can be compared with
        // R.drawable ids.
        return shadowOf(key.getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the listen screen for action {@code position} of the first grid. */
    private static ShadowActivity.IntentForResult openListen(Activity_CJZC a, int position) {
        click((GridView) a.findViewById(R.id.gridview), position);
        ShadowActivity.IntentForResult listen = shadowOf(a).getNextStartedActivityForResult();
        // The CJZC screen asks for the listen result with request code 101, and receiveResult
        // later matches it through this same intent.
        assertEquals(101, listen.requestCode);
        assertEquals(Activity_CJZC_Listen.class.getName(), listen.intent.getComponent().getClassName());
        return listen;
    }

    private static void frame(int b4, int b5) {
        // Only bytes 4 and 5 vary: the first four are always 0x80 and the last eight zero. The
        // tests send 0x10 in byte 4 and 0x04 in byte 5.
        byte[] f = {(byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) b4, (byte) b5, 0, 0, 0, 0, 0, 0, 0, 0};
        // The frame reaches the screens as this broadcast, with the action in extra "action" and
        // the bytes in "extra"; the idle after it lets registered receivers run before the caller
        // asserts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("tormeren_gamepad_service_event")
                .putExtra("action", "km_ble_frame").putExtra("extra", f));
        idle();
    }

    @Test
    public void homeCardOpensTheThreeListsAndAConfigShowsItsKeys() {
        Activity_CJZC a = cjzc();
        // Two configs in the list and 15 actions in each of the three grids' lists; action 3 of
        // the first config starts unassigned.
        assertEquals(2, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals(15, a.firstList.size());
        assertEquals(15, a.secondList.size());
        assertEquals(15, a.thirdList.size());
        assertEquals(View.VISIBLE, a.tipView.getVisibility());
        assertEquals("手柄配置", a.tipText.getText().toString());
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        assertEquals(R.drawable.tormeren_gp_key_null, keyIcon(grid, 3));

        // Set before picking the second config, whose action 3 is expected to hold
        // getKeyCodeMapping(3) and show the keyboard icon for that code.
        AppSettings.peripheralType = 1;
        click((ListView) a.findViewById(R.id.listview), 1);
        assertEquals(AppUtils.getKeyCodeMapping(3), a.firstList.get(3).getKeyCode());
        assertEquals(AppUtils.getKeyboardKeyIcon(AppUtils.getKeyCodeMapping(3)), keyIcon(grid, 3));
        assertEquals("键鼠配置", a.tipText.getText().toString());
        // Three seconds of looper time pass, after which the tip is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, a.tipView.getVisibility());
    }

    @Test
    public void aPadKeyPressedOnTheListenScreenIsSavedForTheAction() throws Exception {
        // A connected pad is needed here because the key reaches the listen screen as a pad
        // report, not as a broadcast frame.
        rig.start(BlePad.install()).connect();
        Activity_CJZC a = cjzc();
        ShadowActivity.IntentForResult request = openListen(a, 2);
        Activity_CJZC_Listen listen = Robolectric.buildActivity(Activity_CJZC_Listen.class, request.intent).setup().get();
        // A report with no key is sent first so that the press of key 4 that follows is taken as a
        // change.
        rig.pad.stick(0xff, 0x80, 0x80, 0x80); // a report with no key pressed
        rig.pad.press(4);
        ConnectRig.idleUntil(listen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(listen).getResultCode());

        // Handing the OK result back starts the save, and the screen stays busy until it ends.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(listen).getResultIntent());
        assertTrue(a.isBusy());
        // Cleared so that the null check below can only see starts made by the tap during the
        // save.
        shadowOf(a).clearNextStartedActivities();
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        // Taps on the grid are dropped while busy, so action 5 opens nothing.
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        assertNull(shadowOf(a).getNextStartedActivity()); // taps wait while saving
        ConnectRig.idleUntil(() -> !a.isBusy());
        assertEquals("当前配置已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(4, a.firstList.get(2).getKeyCode());
        assertEquals(R.drawable.tormeren_gp_key_a, keyIcon(grid, 2));
        // A new CJZC screen reads key 4 back for action 2, so the save reached storage, not only
        // the list in memory.
        assertEquals(4, cjzc().firstList.get(2).getKeyCode());
    }

    @Test
    public void leavingTheListenScreenWithoutAKeyChangesNothing() {
        Activity_CJZC a = cjzc();
        ShadowActivity.IntentForResult request = openListen(a, 2);
        Activity_CJZC_Listen listen = Robolectric.buildActivity(Activity_CJZC_Listen.class, request.intent).setup().get();
        // Back finishes the listen screen with RESULT_CANCELED and no key.
        listen.findViewById(R.id.back).performClick();
        assertTrue(listen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(listen).getResultCode());
        // Sent after leaving; it must not reach the closed screen or change the action.
        frame(0x10, 0); // a press after leaving is not taken
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_CANCELED, shadowOf(listen).getResultIntent());
        assertFalse(a.isBusy());
        // -1 is the unassigned key code that action 2 keeps.
        assertEquals(-1, a.firstList.get(2).getKeyCode());
    }

    @Test
    public void specialKeysSlidersAndSyncKeepTheirValues() {
        Activity_CJZC a = cjzc();
        // For action 1 the listen screen finishes at once and forwards to the special screen.
        // FORWARD_RESULT makes the special screen's result go straight back to CJZC under request
        // 101.
        ShadowActivity.IntentForResult request = openListen(a, 1); // action 1 takes two keys
        Activity_CJZC_Listen listen = Robolectric.buildActivity(Activity_CJZC_Listen.class, request.intent).setup().get();
        assertTrue(listen.isFinishing());
        Intent forwarded = shadowOf(listen).getNextStartedActivity();
        assertEquals(Activity_CJZC_Listen_Special.class.getName(), forwarded.getComponent().getClassName());
        assertTrue((forwarded.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

        Activity_CJZC_Listen_Special s = Robolectric.buildActivity(Activity_CJZC_Listen_Special.class, forwarded).setup().get();
        // The second-key button switches the screen to listenType 2, so the frame below is taken
        // as the second key.
        s.findViewById(R.id.btn_second_key).performClick();
        assertEquals(2, s.listenType);
        // Byte 5 at 0x04 is read as key code 10, the name the reopened screen shows on the
        // second-key button.
        frame(0, 0x04); // LB
        // Once a key is taken, the button's tag turns false.
        assertFalse((boolean) s.secondKeyButton.getTag());
        s.findViewById(R.id.btn_plus_2).performClick();
        s.findViewById(R.id.btn_plus_2).performClick();
        // Two plus clicks take value 2 from 1 to 3.
        assertEquals("3", text(s, R.id.value_2));
        s.findViewById(R.id.btn_sync).performClick();
        // With sync on, the two sliders share one value whichever one is changed: 3 on both, then
        // 2 on both after one minus on the first.
        assertEquals("3", text(s, R.id.value_1)); // the first slider takes the second's value
        s.findViewById(R.id.btn_minus_1).performClick();
        assertEquals("2", text(s, R.id.value_2)); // and the second follows the first
        s.findViewById(R.id.btn_plus_3).performClick();
        // One plus click on the third slider shows 11%.
        assertEquals("11%", text(s, R.id.value_3));
        s.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // The result item has type 1, the same as the action that opened the screen.
        assertEquals(1, ((ActionItem) shadowOf(s).getResultIntent().getSerializableExtra("data")).getType());

        // A second special screen built from the same forwarded intent shows the key, the three
        // values and the sync state chosen before.
        Activity_CJZC_Listen_Special again = Robolectric.buildActivity(Activity_CJZC_Listen_Special.class, forwarded).setup().get();
        assertEquals(KeyCodeUtil.getKeyName(10), again.secondKeyButton.getText().toString());
        assertEquals("2", text(again, R.id.value_1));
        assertEquals("2", text(again, R.id.value_2));
        assertEquals("11%", text(again, R.id.value_3));
        assertTrue((boolean) again.syncToggle.getTag());
        // The first slider's minus button keeps the blue background once sync is restored.
        assertEquals(R.drawable.tormeren_btn_decrease_blue, shadowOf(again.findViewById(R.id.btn_minus_1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theFirstKeyOfAMode6ActionIsFixed() {
        // An item built with 6 and 4 as its last two arguments; per the test's name this is a mode
        // 6 action whose first key is 4.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_CJZC_Listen_Special.class)
                .putExtra("data", new ActionItem("x", 6, 4));
        Activity_CJZC_Listen_Special s = Robolectric.buildActivity(Activity_CJZC_Listen_Special.class, intent).setup().get();
        s.keyButton.performClick();
        // Clicking the first key does not start listening: its tag stays false and the result
        // keeps key code 4.
        assertFalse((boolean) s.keyButton.getTag());
        s.findViewById(R.id.back).performClick();
        assertEquals(4, ((ActionItem) shadowOf(s).getResultIntent().getSerializableExtra("data")).getKeyCode());
    }

    @Test
    public void manageReturnsThePickedConfigAndDeletesOnlyOnConfirm() {
        Activity_CJZC a = cjzc();
        a.findViewById(R.id.btn_manage).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        Activity_CJZC_Config_Manage m = Robolectric.buildActivity(Activity_CJZC_Config_Manage.class, request.intent).setup().get();
        ListView list = (ListView) m.findViewById(R.id.listview);
        click(list, 1);
        assertTrue(m.isFinishing());
        // Picking a row finishes the manage screen with result code 100, not RESULT_OK. CJZC then
        // loads the picked config, which for row 1 shows the keyboard-mouse tip.
        assertEquals(100, shadowOf(m).getResultCode());
        shadowOf(a).receiveResult(request.intent, 100, shadowOf(m).getResultIntent());
        idle();
        assertEquals("键鼠配置", a.tipText.getText().toString());

        m = Robolectric.buildActivity(Activity_CJZC_Config_Manage.class, request.intent).setup().get();
        list = (ListView) m.findViewById(R.id.listview);
        for (int result : new int[]{0, 1}) { // cancel, then confirm
            // A long press on row 0 asks first in Activity_Dialog_Vertical. A "result" of 0 keeps
            // both rows (2 - 0 = 2), while 1 deletes one (2 - 1 = 1).
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
            ShadowActivity.IntentForResult ask = shadowOf(m).getNextStartedActivityForResult();
            assertEquals(Activity_Dialog_Vertical.class.getName(), ask.intent.getComponent().getClassName());
            shadowOf(m).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra("result", result));
            idle();
            assertEquals(2 - result, list.getAdapter().getCount());
        }
        m.findViewById(R.id.back).performClick();
        // Back gives RESULT_CANCELED with no data, yet CJZC still reloads its list to the one
        // config left and keeps the config it had.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals("键鼠配置", a.tipText.getText().toString());
    }
}
