/*
 * Checks the screens the home activity opens on conditions: a full-screen tip shown once for one
 * phone model, a warning shown once when peripheral type 2 connects on listed models, and a TCP/IP
 * tip that opens on a service broadcast and finishes once mapping is up. It also checks the result
 * the three dialog activities return. Each test starts from HomeScreenTest's cleared static state,
 * and started() drains every queued start, so a check sees all screens launched rather than only
 * the first.
 */
package com.tormeren.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.app.util.MiGodState;
import com.game.motionelf.R;
import com.game.motionelf.activity.manager.Activity_Unavailable_Tcpip;
import com.mobile.activity.Activity_Dialog_Vertical;
import com.mobile.activity.mobile_activity_dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's one-time tip screens, the tip it closes, and the dialog screens' result.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTipsAndDialogsTest {

    @Before
    public void noDevice() {
        // The reset only writes static fields, so calling it on a fresh instance has the same
        // effect as in HomeScreenTest.
        new HomeScreenTest().noDevice();
    }

    /**
     * Each getNextStartedActivity call removes one intent from the shadow's queue, so after this
     * drain a later call sees only newer starts.
     */
    private static List<String> started(Activity a) {
        List<String> names = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(a).getNextStartedActivity()) != null) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void vivoFullScreenTipShowsOnce() {
        // The model is set before the first home screen is built, since the tip is decided as the
        // home screen starts.
        ShadowBuild.setModel("vivo X21A");
        String tip = "com.game.motionelf.activity.manager.ActivityVivoX21FullScreen";
        assertTrue(started(HomeScreenTest.home()).contains(tip));
        // The shown flag is stored in shared preferences under "showed"; the second home screen
        // reads it and does not start the tip again.
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences("VivoX21FullScreen", Context.MODE_PRIVATE).getBoolean("showed", false));
        assertFalse(started(HomeScreenTest.home()).contains(tip));
    }

    @Test
    public void waspWarningShowsOnceOnTheListedOppoModels() {
        ShadowBuild.setModel("PAFM00");
        // Resets the static flag that limits the warning to once; left true by an earlier test,
        // the first broadcast would show nothing.
        MiGodState.waspWarnShown = false;
        Activity_Home home = HomeScreenTest.home();
        String warning = "com.game.motionelf.activity.manager.Activity_Warn_Wasp_Oppo";
        // Peripheral type 2 on this model opens the warning; the identical second broadcast must
        // not open it again.
        HomeScreenTest.sendState(home, true, 3, "WASP", 2);
        assertTrue(started(home).contains(warning));
        HomeScreenTest.sendState(home, true, 3, "WASP", 2);
        assertFalse(started(home).contains(warning));
    }

    @Test
    public void tcpipTipOpensOnItsBroadcastAndClosesWhenMappingIsUp() {
        Activity_Home home = HomeScreenTest.home();
        Intent broadcast = new Intent("tormeren_gamepad_service_event");
        broadcast.putExtra("action", "start_activity_unavailable_tcpip");
        home.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        // The tip is started through the application context, so the application's shadow, not the
        // activity's, holds the intent.
        Intent opened = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(Activity_Unavailable_Tcpip.class.getName(), opened.getComponent().getClassName());

        Activity_Unavailable_Tcpip tip = Robolectric.buildActivity(Activity_Unavailable_Tcpip.class, opened).setup().get();
        // A connected, mapping-on state broadcast must finish the open tip.
        HomeScreenTest.sendState(home, true, 3, "x9", 0);
        assertTrue(tip.isFinishing());
    }

    /**
     * Builds one of the dialog activities from the extras it reads; the empty title is expected to
     * hide the title view, and a null confirm leaves the extra out entirely.
     */
    private static Activity dialog(Class<? extends Activity> type, String confirm) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), type);
        in.putExtra("title", "");
        in.putExtra("desc", "Delete this config?");
        in.putExtra("cancel", "No");
        if (confirm != null) {
            in.putExtra("confirm", confirm);
        }
        return Robolectric.buildActivity(type, in).setup().get();
    }

    @Test
    public void dialogScreensReturnTheirResult() {
        Activity h = dialog(Activity_Dialog_Horizontal.class, "Yes");
        assertEquals(View.GONE, h.findViewById(R.id.title).getVisibility());
        assertEquals("Yes", ((Button) h.findViewById(R.id.btn_confirm)).getText().toString());
        // Confirm finishes with 1 in the "result" extra; the default -1 exposes a missing extra.
        h.findViewById(R.id.btn_confirm).performClick();
        assertTrue(h.isFinishing());
        assertEquals(1, shadowOf(h).getResultIntent().getIntExtra("result", -1));

        Activity v = dialog(Activity_Dialog_Vertical.class, "Yes");
        // Cancel returns 0 in the extra while the result code is still RESULT_OK, so callers tell
        // the buttons apart by the extra, not the code.
        v.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        assertEquals(0, shadowOf(v).getResultIntent().getIntExtra("result", -1));

        // Without a confirm extra the confirm button is hidden, and cancel still returns 0.
        Activity m = dialog(mobile_activity_dialog.class, null);
        assertEquals(View.GONE, m.findViewById(R.id.btn_confirm).getVisibility());
        m.findViewById(R.id.btn_cancel).performClick();
        assertEquals(0, shadowOf(m).getResultIntent().getIntExtra("result", -1));
    }
}
