package com.tormeren.android.tutorial.flymapping;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.android.motionelf.FloatingWindow;
import com.tormeren.android.activity.Activity_Home;
import com.game.motionelf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlymappingTutorialTest {

    private static void publishDriverDown() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("tormeren_gamepad_service_event")
                .putExtra("action", "all").putExtra("driver", -1).putExtra("name", ""));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertKeyMappingStarted() {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (service != null && !"startKeyMapping".equals(service.getStringExtra("action"))) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(service);
        assertEquals(FloatingWindow.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void mappingThatFailsToStartOpensTheTutorialWhichStartsItAgain() {
        publishDriverDown();
        Activity_Home home = Robolectric.buildActivity(Activity_Home.class).setup().get();
        home.findViewById(R.id.mapping_go).performClick();
        assertKeyMappingStarted();
        publishDriverDown(); // the service reports the driver still down
        Intent opened = shadowOf(home).getNextStartedActivity();
        while (opened != null && opened.getComponent() != null && !opened.getComponent().getClassName().equals(ActivityTutorialFlymapping.class.getName())) {
            opened = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(opened);

        ActivityTutorialFlymapping tutorial = Robolectric.buildActivity(ActivityTutorialFlymapping.class, opened).setup().get();
        tutorial.findViewById(R.id.step_content).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(tutorial).getNextStartedActivity().getAction());
        tutorial.findViewById(R.id.next).performClick();
        tutorial.findViewById(R.id.next).performClick();
        tutorial.findViewById(R.id.next).performClick();
        assertKeyMappingStarted();
        assertTrue(tutorial.isFinishing());
    }
}
