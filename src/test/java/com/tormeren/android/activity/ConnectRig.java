package com.tormeren.android.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.motionelf.DeviceState;
import com.android.motionelf.FloatingWindow;
import com.android.motionelf.KeymappingUtils;
import com.tormeren.android.tutorial.connect.Activity_Gamepad_Connect;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.game.motionelf.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.device.BlePad;
import stubs.device.TouchServer;

/** The key-mapping service with the pad and touch-driver stand-ins, for the connect area's tests. */
public final class ConnectRig {
    public ServiceController<FloatingWindow> service;
    public ServiceController<com.tormeren.floating.FloatingWindow> overlay;
    public BlePad pad;
    public TouchServer driver;

    /**
     * Polls at most 300 rounds, each 100 ms of looper time plus 10 ms of real sleep (about 30 s
     * and 3 s in all). The final assert fails the test if the condition is still false.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The service and the device start afresh in each test; the JVM keeps their statics. */
    public static void resetState() {
        AppConfig.keyMappingLoaded = false;
        DeviceState.driverState = 0;
        DeviceState.x9Connected = false;
        DeviceState.connectState = false;
        DeviceState.peripheralType = 0;
        DeviceState.usbType = 0;
        DeviceState.x9Type = -1;
        DeviceState.deviceName = "";
        DeviceState.macAddress = "";
        DeviceState.gamepadVersion = "";
        KeymappingUtils.gamePackage = "";
        KeymappingUtils.lastMessage = "";
        AppSettings.connectState = 0;
        AppSettings.driverState = -1;
        AppSettings.launchMode = 0;
        AppSettings.deviceName = "";
        AppSettings.firmwareVersion = "";
    }

    /**
     * Starts the service as AppHelper.startKeyMapping does, with the touch driver running, and the
     * overlay service that it starts in turn.
     */
    public ConnectRig start(BlePad pad) throws Exception {
        // Cleared first, so state left by an earlier test in the same JVM cannot make a connect
        // look done.
        resetState();
        this.pad = pad;
        driver = TouchServer.start(0x1012, false);
        AppHelper.startKeyMapping();
        // The first service started is the key-mapping service and the next is the overlay it
        // starts; the order of these reads must match.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(FloatingWindow.class, started).create().startCommand(0, 1);
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        overlay = Robolectric.buildService(com.tormeren.floating.FloatingWindow.class, started).create().startCommand(0, 1);
        // Waits up to 3000 ms for the service to connect to the touch driver.
        assertTrue(driver.awaitClient(3000));
        return this;
    }

    /** Connects the pad with the connect guide's in-app connect, opened from the home screen. */
    public ConnectRig connect() throws Exception {
        Intent opened = openFromHome(R.id.gamepad_go, Activity_Gamepad_Connect.class);
        Robolectric.buildActivity(Activity_Gamepad_Connect.class, opened).setup().get().findViewById(R.id.connect_application).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Scans are answered only after the connect click has started them.
        pad.answerScans();
        // Connected alone is not enough; the firmware read from the pad must also have reached
        // AppSettings.
        idleUntil(() -> AppSettings.connectState == 1 && pad.firmware.equals(AppSettings.firmwareVersion));
        return this;
    }

    /** Clicks a button of the home screen and returns the start of the given screen that follows. */
    public static Intent openFromHome(int buttonId, Class<?> screen) {
        Robolectric.buildActivity(Activity_Home.class).setup().get().findViewById(buttonId).performClick();
        Intent opened = started(screen);
        assertNotNull(screen.getName() + " not opened", opened);
        return opened;
    }

    /** The app's next start of the given screen (the starts before it are passed over), or null. */
    public static Intent started(Class<?> screen) {
        // Each read consumes a start, so the starts before the match are lost to later calls.
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** Waits for the app to start the given screen (on its own threads or later on the looper). */
    public static Intent awaitStarted(Class<?> screen) throws InterruptedException {
        Intent[] opened = new Intent[1];
        // started() consumes starts, so a found intent is kept in the array and not looked up
        // again.
        idleUntil(() -> opened[0] != null || (opened[0] = started(screen)) != null);
        return opened[0];
    }

    public void stop() {
        // start() sets service and overlay together, so one check covers both.
        if (service != null) {
            service.destroy();
            overlay.destroy();
        }
        BlePad.uninstall();
        TouchServer.stopAll();
        resetState();
    }
}
