package com.tormeren.floating.newlayout;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.ListView;
import android.widget.TextView;

import com.game.motionelf.ResourceIds;
import com.tormeren.android.activity.ConnectRig;
import com.tormeren.config.ConfigBundle;
import com.tormeren.config.ConfigStore;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.floating.FloatingConfig;
import com.tormeren.floating.FloatingWindow;
import com.tormeren.floating.layout.ScreenScale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.device.BlePad;

/** Drives the editor's overlay windows the way a finger would. */
class EditorTestSupport {
    static final String PKG = "com.example.game";

    /** The floating service with the given peripheral mode and config folder; the guide is done. */
    static FloatingWindow service(File cfgDir, int mode) {
        // These statics persist across tests in the JVM, so every one is set again here.
        AppConfig.appContext = RuntimeEnvironment.getApplication();
        // AppConfig.cfgDir is kept with a trailing slash.
        AppConfig.cfgDir = cfgDir.getPath() + "/";
        FloatingConfig.mode = PKG;
        AppSettings.peripheralType = mode;
        AppSettings.deviceName = "x9 pad";
        ScreenScale.screenWidth = 1280;
        ScreenScale.screenHeight = 720;
        ScreenScale.screenScale = 1.0f;
        // Drops any profile an earlier test left in the store.
        ConfigStore.evictLocal(PKG);
        AppConfig.appContext.getSharedPreferences("sp_name_main", 0).edit().putInt("is_finish_settingconfig_guide", 1).commit();
        // get() builds the service without running onCreate, so the instance and receivers are set
        // up by hand below.
        FloatingWindow fw = Robolectric.buildService(FloatingWindow.class).get();
        FloatingWindow.instance = fw;
        fw.registerReceivers();
        return fw;
    }

    /**
     * The app's way to the overlay: key mapping started (as the home screen's mapping button does), the
     * pad connected and the game launched; the overlay gets each start that the key-mapping service sends.
     */
    static FloatingWindow gameOverlay(ConnectRig rig, BlePad pad) throws Exception {
        // the overlay's process starts afresh in each test; the JVM keeps its statics
        FloatingWindow.instance = null;
        // Reset to gamepad so the rig's pad is not read in an earlier test's mode.
        AppSettings.peripheralType = 0;
        rig.start(pad).connect();
        AppHelper.launchGamePackage(PKG);
        return overlayStarts();
    }

    /** Opens the editor as the menu's edit button does (a game without a profile shows no icon) and skips its guide. */
    static void openEditor(FloatingWindow fw) {
        fw.handleMessage(300, null);
        idle();
        editorRoot().findViewById(ResourceIds.layout_guide_finish).performClick();
        idle();
    }

    /**
     * Hands the starts that the key-mapping service sent to the overlay (ConnectRig.start created it) and
     * waits for the overlay to load the game's profile on its thread.
     */
    static FloatingWindow overlayStarts() throws Exception {
        // Drains every service start that was queued and hands only those for FloatingWindow to
        // the overlay.
        idle();
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (FloatingWindow.class.getName().equals(i.getComponent().getClassName())) {
                FloatingWindow.instance.onStartCommand(i, 0, 1);
                idle();
            }
        }
        // switchingGame is private, so it is read by reflection.
        java.lang.reflect.Field switching = FloatingWindow.class.getDeclaredField("switchingGame");
        switching.setAccessible(true);
        // Waits up to 300 * 10 ms = 3 s for the game switch, and returns even if it has not
        // finished.
        for (int n = 0; n < 300 && (Boolean) switching.get(FloatingWindow.instance); n++) {
            Thread.sleep(10);
            idle();
        }
        return FloatingWindow.instance;
    }

    static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // A copy, so windows added or removed later do not change a list that is being looped
        // over.
        return new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
    }

    /** The top-most window holding a view with this id. */
    static View window(int viewId) {
        List<View> all = windows();
        // Scans from the last-added window, so the top-most one wins.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).findViewById(viewId) != null) {
                return all.get(i);
            }
        }
        return null;
    }

    static View editorRoot() {
        // The editor's root window is the one holding view 111, the same view saveAndRead clicks
        // to save.
        return window(111);
    }

    static void collect(View v, List<FloatingButton> out) {
        if (v instanceof FloatingButton) {
            out.add((FloatingButton) v);
        } else if (v instanceof ViewGroup) {
            // Depth first, in child order; tests rely on this order for the guide icon and step
            // icons.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The editor's key icon with this key code and state tag (0 placed, else its page). */
    static FloatingButton button(int keyCode, int tag) {
        List<FloatingButton> all = new ArrayList<>();
        collect(editorRoot(), all);
        for (FloatingButton b : all) {
            // Assumes every FloatingButton has an Integer tag; an untagged one would throw here.
            if (b.keyCode == keyCode && (Integer) b.getTag() == tag) {
                return b;
            }
        }
        return null;
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are given to the view as they are, with down time equal to event time.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags an icon by a point 5 px inside it, so that its top-left corner ends at (toX-5, toY-5). */
    static void drag(View v, float toX, float toY) {
        float x = v.getX() + 5, y = v.getY() + 5;
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        // The midpoint move makes it a real drag: from (100, 100) to (605, 305) it goes down at
        // (105, 105), then to (355, 205) and (605, 305).
        touch(v, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        touch(v, MotionEvent.ACTION_MOVE, toX, toY);
        touch(v, MotionEvent.ACTION_UP, toX, toY);
        idle();
    }

    static void tap(View v) {
        // Down and up at the same point, so it is a tap and not a drag.
        touch(v, MotionEvent.ACTION_DOWN, v.getX() + 5, v.getY() + 5);
        touch(v, MotionEvent.ACTION_UP, v.getX() + 5, v.getY() + 5);
        idle();
    }

    static void pick(View panel, int listId, int position) {
        ((ListView) panel.findViewById(listId)).performItemClick(null, position, position);
        idle();
    }

    /** The top-most window showing this text. */
    static View windowWithText(String text) {
        List<View> all = windows();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (viewWithText(all.get(i), text) != null) {
                return all.get(i);
            }
        }
        return null;
    }

    static View viewWithText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void idle() {
        // Runs only tasks queued on the main looper; work on background threads needs the sleep
        // loops.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks save and waits for the profile file the background thread writes. */
    static ConfigBundle saveAndRead(File cfgDir) throws Exception {
        // Deleted first, so awaitSave with a time of 0 can only see the new write.
        File file = new File(cfgDir, PKG + ".local.fdg");
        file.delete();
        editorRoot().findViewById(111).performClick();
        return awaitSave(file, 0);
    }

    /**
     * Waits (at most 5 s) for the editor to close itself, as it does by a message from the background
     * thread once a save or an import is done; a test that closed and reopened it before that message
     * would have the new editor closed by it.
     */
    static void awaitEditorClosed() throws Exception {
        // 250 * 20 ms = 5 s.
        for (int i = 0; i < 250 && editorRoot() != null; i++) {
            Thread.sleep(20);
            idle();
        }
        org.junit.Assert.assertNull("the editor closes itself after saving", editorRoot());
    }

    /** Waits until the background thread has written the file after the given time, and reads it. */
    static ConfigBundle awaitSave(File file, long after) throws Exception {
        // Polls for up to 200 * 20 ms = 4 s and reads the file even if that time runs out.
        for (int i = 0; i < 200 && !(file.exists() && file.lastModified() >= after && file.length() > 0); i++) {
            Thread.sleep(20);
        }
        // The file can exist with some bytes before the write ends; this extra wait lets the write
        // finish.
        Thread.sleep(50);
        idle();
        return ConfigStore.readConfigList(file);
    }
}
