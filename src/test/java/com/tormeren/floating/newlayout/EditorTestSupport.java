package com.tormeren.floating.newlayout;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.ListView;
import android.widget.TextView;

import com.tormeren.config.ConfigBundle;
import com.tormeren.config.ConfigStore;
import com.tormeren.config2.AppConfig;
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

/** Drives the editor's overlay windows the way a finger would. */
class EditorTestSupport {
    static final String PKG = "com.example.game";

    /** The floating service with the given peripheral mode and config folder; the guide is done. */
    static FloatingWindow service(File cfgDir, int mode) {
        AppConfig.appContext = RuntimeEnvironment.getApplication();
        AppConfig.cfgDir = cfgDir.getPath() + "/";
        FloatingConfig.mode = PKG;
        AppSettings.peripheralType = mode;
        AppSettings.deviceName = "x9 pad";
        ScreenScale.screenWidth = 1280;
        ScreenScale.screenHeight = 720;
        ScreenScale.screenScale = 1.0f;
        ConfigStore.evictLocal(PKG);
        AppConfig.appContext.getSharedPreferences("sp_name_main", 0).edit().putInt("is_finish_settingconfig_guide", 1).commit();
        FloatingWindow fw = Robolectric.buildService(FloatingWindow.class).get();
        FloatingWindow.instance = fw;
        fw.registerReceivers();
        return fw;
    }

    static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
    }

    /** The top-most window holding a view with this id. */
    static View window(int viewId) {
        List<View> all = windows();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).findViewById(viewId) != null) {
                return all.get(i);
            }
        }
        return null;
    }

    static View editorRoot() {
        return window(111);
    }

    static void collect(View v, List<FloatingButton> out) {
        if (v instanceof FloatingButton) {
            out.add((FloatingButton) v);
        } else if (v instanceof ViewGroup) {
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
            if (b.keyCode == keyCode && (Integer) b.getTag() == tag) {
                return b;
            }
        }
        return null;
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags an icon by a point 5 px inside it, so that its top-left corner ends at (toX-5, toY-5). */
    static void drag(View v, float toX, float toY) {
        float x = v.getX() + 5, y = v.getY() + 5;
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        touch(v, MotionEvent.ACTION_MOVE, toX, toY);
        touch(v, MotionEvent.ACTION_UP, toX, toY);
        idle();
    }

    static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, v.getX() + 5, v.getY() + 5);
        touch(v, MotionEvent.ACTION_UP, v.getX() + 5, v.getY() + 5);
        idle();
    }

    static void pick(View panel, int listId, int position) {
        ((ListView) panel.findViewById(listId)).performItemClick(null, position, position);
        idle();
    }

    /** A pad report as the key-mapping service broadcasts it: sticks at rest, the key bytes given. */
    static void padReport(int byte4, int byte5, int byte8, int byte9) {
        byte[] report = new byte[14];
        report[0] = report[1] = report[2] = report[3] = (byte) 0x80;
        report[4] = (byte) byte4;
        report[5] = (byte) byte5;
        report[8] = (byte) byte8;
        report[9] = (byte) byte9;
        Intent intent = new Intent("tormeren_gamepad_service_event");
        intent.putExtra("action", "km_ble_frame");
        intent.putExtra("extra", report);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks save and waits for the profile file the background thread writes. */
    static ConfigBundle saveAndRead(File cfgDir) throws Exception {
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
        for (int i = 0; i < 250 && editorRoot() != null; i++) {
            Thread.sleep(20);
            idle();
        }
        org.junit.Assert.assertNull("the editor closes itself after saving", editorRoot());
    }

    /** Waits until the background thread has written the file after the given time, and reads it. */
    static ConfigBundle awaitSave(File file, long after) throws Exception {
        for (int i = 0; i < 200 && !(file.exists() && file.lastModified() >= after && file.length() > 0); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        idle();
        return ConfigStore.readConfigList(file);
    }
}
