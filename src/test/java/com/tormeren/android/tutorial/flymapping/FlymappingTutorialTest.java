/*
 * Drives the key-mapping start path under Robolectric. A click on the home screen's mapping button
 * asks for the mapping service, and the service is then built from that exact intent. With the
 * touch driver killed, the service opens the flymapping tutorial, and the tutorial's last step
 * requests mapping again. The test owns the service controller and the touch server stub, so
 * tearDown destroys both.
 */
package com.tormeren.android.tutorial.flymapping;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.android.motionelf.FloatingWindow;
import com.tormeren.android.activity.Activity_Home;
import com.tormeren.android.activity.ConnectRig;
import com.game.motionelf.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.device.TouchServer;

@RunWith(RobolectricTestRunner.class)
public class FlymappingTutorialTest {
    private ServiceController<FloatingWindow> service;

    /**
     * Drains the queue of recorded service starts, discarding each intent whose action extra is
     * not startKeyMapping. It fails if the queue runs out first or if the match targets a class
     * other than FloatingWindow.
     */
    private static Intent keyMappingStarted() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && !"startKeyMapping".equals(started.getStringExtra("action"))) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(started);
        assertEquals(FloatingWindow.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @After
    public void tearDown() {
        service.destroy();
        TouchServer.stopAll();
    }

    @Test
    public void mappingThatFailsToStartOpensTheTutorialWhichStartsItAgain() throws Exception {
        TouchServer.start(0x1012, false).kill(); // no touch driver runs on the phone
        // The click only records a service start; the service itself is built on the next line
        // from that recorded intent.
        Robolectric.buildActivity(Activity_Home.class).setup().get().findViewById(R.id.mapping_go).performClick();
        // create() and then startCommand run the service's start logic on the captured intent,
        // with flags 0 and start id 1.
        service = Robolectric.buildService(FloatingWindow.class, keyMappingStarted()).create().startCommand(0, 1);
        Intent opened = ConnectRig.awaitStarted(ActivityTutorialFlymapping.class); // the service finds no driver

        ActivityTutorialFlymapping tutorial = Robolectric.buildActivity(ActivityTutorialFlymapping.class, opened).setup().get();
        // The step content leads to developer options, which is checked through the action of the
        // next started activity.
        tutorial.findViewById(R.id.step_content).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(tutorial).getNextStartedActivity().getAction());
        // Three clicks on next walk through the remaining steps; after the last one the tutorial
        // requests key mapping again and finishes itself.
        tutorial.findViewById(R.id.next).performClick();
        tutorial.findViewById(R.id.next).performClick();
        tutorial.findViewById(R.id.next).performClick();
        // Only checks that a second startKeyMapping request exists; the controller from the first
        // start is still the one that tearDown destroys.
        keyMappingStarted();
        assertTrue(tutorial.isFinishing());
    }
}
