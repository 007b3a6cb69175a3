package com.tormeren.android.tutorial.flymapping;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.android.motionelf.FloatingWindow;
import com.game.motionelf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlymappingTutorialTest {

    private static void assertKeyMappingStarted() {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (service != null && !"startKeyMapping".equals(service.getStringExtra("action"))) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(service);
        assertEquals(FloatingWindow.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void tutorialLeadsToDeveloperOptionsAndStartsMappingAgain() {
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), ActivityTutorialFlymapping.class);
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
