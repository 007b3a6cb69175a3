package com.tormeren.dfu.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubs.device.BlePad;

/** Waits for work that the app does on other threads (scan loop, Volley, the pad, downloads). */
final class DfuTestSupport {
    private DfuTestSupport() {
    }

    /** The pad in DFU (bootloader) mode: a DFU name and no Device Information service. */
    static BlePad dfuPad() {
        BlePad pad = BlePad.install("DfuTarg", "C0:11:22:33:44:66", "");
        pad.servesDeviceInfo = false;
        return pad;
    }

    /**
     * Polls every 20 ms for up to 10 s. It drains the main looper before each check so results
     * posted back from other threads are seen, and fails with the given label on timeout.
     */
    static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
