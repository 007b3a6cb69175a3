/*
 * Walks the pad connection screens. The system-pairing guide goes from model choice through its
 * steps to the Bluetooth settings, closing all three screens. App connect scans through
 * ConnectRig's stub pad and either closes on success or shows a toast for a refused pad or a pad
 * without device info. With Bluetooth off it asks to enable it instead. The last test opens the
 * adapter guide and checks its USB port labels. Tests that need the rig start it themselves, and
 * the after-hook stops it for every test.
 */
package com.tormeren.android.tutorial.connect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormeren.android.activity.ConnectRig;
import com.tormeren.config2.AppSettings;
import com.game.motionelf.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.device.BlePad;

@RunWith(RobolectricTestRunner.class)
public class ConnectGuideTest {
    /**
     * JUnit makes a new instance for each test, so each gets its own rig.
     */
    private final ConnectRig rig = new ConnectRig();

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void systemPairingGuideStepsToBluetoothSettings() {
        Intent opened = ConnectRig.openFromHome(R.id.gamepad_go, Activity_Gamepad_Connect.class);
        Activity_Gamepad_Connect connect = Robolectric.buildActivity(Activity_Gamepad_Connect.class, opened).setup().get();
        connect.findViewById(R.id.connect_system).performClick();
        Intent next = shadowOf(connect).getNextStartedActivity();
        Activity_Gamepad_Connect_1 models = Robolectric.buildActivity(Activity_Gamepad_Connect_1.class, next).setup().get();
        // The right-hand choice picks the second model, which the guide receives as gamepad_type
        // 5.
        models.findViewById(R.id.select_gamepad_right).performClick();
        models.findViewById(R.id.next).performClick();
        Intent guide = shadowOf(models).getNextStartedActivity();
        assertEquals(5, guide.getIntExtra("gamepad_type", -1)); // the second model, Q1, has two steps

        Activity_Gamepad_Connect_2 steps = Robolectric.buildActivity(Activity_Gamepad_Connect_2.class, guide).setup().get();
        String first = text(steps, R.id.step_title);
        // The first step's picture must have been decoded to a bitmap 32 pixels wide.
        assertEquals(32, ((BitmapDrawable) ((ImageView) steps.findViewById(R.id.image_gamepad)).getDrawable()).getBitmap().getWidth());
        // Next moves to step two, whose button reads str_text_16 as the last step; back returns to
        // the first title.
        steps.findViewById(R.id.next).performClick();
        assertNotEquals(first, text(steps, R.id.step_title));
        assertEquals(steps.getString(R.string.str_text_16), text(steps, R.id.next));
        steps.findViewById(R.id.back).performClick();
        assertEquals(first, text(steps, R.id.step_title));
        steps.findViewById(R.id.next).performClick();
        // Trace: from step one, next goes to step two, and next on the last step starts Bluetooth
        // settings and finishes the guide, the model screen and the connect screen.
        steps.findViewById(R.id.next).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(steps).getNextStartedActivity().getAction());
        assertTrue(steps.isFinishing() && models.isFinishing() && connect.isFinishing());
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void appConnectFindsThePadAndCloses() throws Exception {
        BlePad pad = BlePad.install();
        rig.start(pad);
        Activity_Gamepad_Connect connect = Robolectric.buildActivity(Activity_Gamepad_Connect.class).setup().get();
        connect.findViewById(R.id.connect_application).performClick();
        // The connecting layout shows at once on click, before any scan result.
        assertEquals(View.VISIBLE, connect.findViewById(R.id.layout_application_connect).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one scan was answered, so the click started one scan.
        assertEquals(1, pad.answerScans());
        ConnectRig.idleUntil(pad::isConnected);
        // Success is seen in two stages: the pad reports connected, then the screen finishes
        // itself.
        ConnectRig.idleUntil(connect::isFinishing);
    }

    @Test
    public void appConnectSaysNotConnectedForARefusedPad() throws Exception {
        // A pad with another name and MAC answers the scan but is refused: the toast appears, the
        // layout hides and the screen stays open.
        BlePad pad = BlePad.install("Other pad", "C0:11:22:33:44:66", "1.0");
        rig.start(pad);
        Activity_Gamepad_Connect connect = Robolectric.buildActivity(Activity_Gamepad_Connect.class).setup().get();
        connect.findViewById(R.id.connect_application).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pad.answerScans();
        ConnectRig.idleUntil(() -> "手柄未连接".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, connect.findViewById(R.id.layout_application_connect).getVisibility());
        assertFalse(connect.isFinishing());
    }

    @Test
    public void appConnectWithBluetoothOffAsksToEnableIt() {
        // With the adapter off, the click requests enabling Bluetooth and never shows the
        // connecting layout.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity_Gamepad_Connect connect = Robolectric.buildActivity(Activity_Gamepad_Connect.class).setup().get();
        connect.findViewById(R.id.connect_application).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(connect).getNextStartedActivity().getAction());
        assertEquals(View.GONE, connect.findViewById(R.id.layout_application_connect).getVisibility());
    }

    @Test
    public void appConnectSaysFakeForAPadWithoutFirmwareRevision() throws Exception {
        BlePad pad = BlePad.install();
        // Without the device information service no firmware revision can be read, so the
        // connection is declared fake and connectState stays 0.
        pad.servesDeviceInfo = false;
        rig.start(pad);
        Intent opened = ConnectRig.openFromHome(R.id.gamepad_go, Activity_Gamepad_Connect.class);
        Activity_Gamepad_Connect connect = Robolectric.buildActivity(Activity_Gamepad_Connect.class, opened).setup().get();
        connect.findViewById(R.id.connect_application).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pad.answerScans();
        ConnectRig.idleUntil(() -> "假连接".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(connect.isFinishing());
        assertEquals(0, AppSettings.connectState);
    }

    @Test
    public void adapterGuideShowsUsbPortsFromSettings() throws Exception {
        rig.start(BlePad.install("FeiZhi Q1", "C0:11:22:33:44:77", "1.0")).connect();
        // 0x04 | 0x01 marks USB1 and 0x40 | 0x20 marks USB2, together 0x65 (101); the guide shows
        // them as keyboard and mouse.
        rig.pad.usbPorts(0x04 | 0x01 | 0x40 | 0x20); // the adapter: a keyboard on USB1, a mouse on USB2
        shadowOf(Looper.getMainLooper()).idle();
        // The keyboard card's button is used here, which exists once this adapter is connected.
        Intent opened = ConnectRig.openFromHome(R.id.keyboard_go, Activity_Gamepad_Connect_Q1.class);
        Activity_Gamepad_Connect_Q1 q1 = Robolectric.buildActivity(Activity_Gamepad_Connect_Q1.class, opened).setup().get();
        assertEquals("键盘", text(q1, R.id.status_1_content));
        assertEquals("鼠标", text(q1, R.id.status_2_content));
        // Next on the adapter guide closes it.
        q1.findViewById(R.id.next).performClick();
        assertTrue(q1.isFinishing());
    }
}
