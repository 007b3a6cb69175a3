package com.tormeren.android.activity;

import static com.tormeren.android.activity.HomeScreenTest.home;
import static com.tormeren.android.activity.HomeScreenTest.nextStarted;
import static com.tormeren.android.activity.HomeScreenTest.sendState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tormeren.config2.AppConfig;
import com.game.motionelf.R;
import com.tormeren.floating.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's cards, each opening its screen through its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {

    @Before
    public void noDevice() {
        new HomeScreenTest().noDevice();
    }

    @Test
    public void gamepadCardOpensConnectGuideOrTheKeyTestOfItsType() {
        Activity_Home a = home();
        a.findViewById(R.id.gamepad_go).performClick();
        assertEquals("com.tormeren.android.tutorial.connect.Activity_Gamepad_Connect", nextStarted(a));

        String[] tests = {"Activity_Gamepad_Test_Key", "Activity_Gamepad_Test_Key_Keyboard",
                "Activity_Gamepad_Test_V1"};
        for (int type = 0; type < 3; type++) {
            sendState(a, true, 3, "x9", type);
            a.findViewById(R.id.gamepad_go).performClick();
            assertEquals("com.tormeren.android.activity." + tests[type], nextStarted(a));
        }
    }

    @Test
    public void mappingCardStartsMappingOrOpensTheSelfTest() {
        Activity_Home a = home();
        while (shadowOf(a.getApplication()).getNextStartedService() != null) {
            // services that started with the app
        }
        a.findViewById(R.id.mapping_go).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.mapping_progressbar).getVisibility());
        Intent service = shadowOf(a.getApplication()).getNextStartedService();
        assertEquals("startKeyMapping", service.getStringExtra("action"));

        // the service answers that mapping is still off: the mapping tutorial opens
        sendState(a, false, -1, "", 0);
        assertEquals(View.GONE, a.findViewById(R.id.mapping_progressbar).getVisibility());
        assertEquals("com.tormeren.android.tutorial.flymapping.ActivityTutorialFlymapping", nextStarted(a));

        sendState(a, true, 3, "x9", 0);
        a.findViewById(R.id.mapping_go).performClick();
        assertEquals("com.tormeren.android.activity.Activity_Gamepad_Test_KeyMapping", nextStarted(a));
    }

    @Test
    public void keyboardCloudSyncAndCjzcCardsOpenTheirScreens() {
        Activity_Home a = home();
        sendState(a, true, 3, "Q1", 0);
        a.findViewById(R.id.keyboard_go).performClick();
        assertEquals("com.tormeren.android.tutorial.connect.Activity_Gamepad_Connect_Q1", nextStarted(a));
        sendState(a, true, 3, "WEE2", 0);
        a.findViewById(R.id.keyboard_go).performClick();
        assertEquals("com.tormeren.android.tutorial.connect.Activity_Gamepad_Connect_Wee2", nextStarted(a));

        a.findViewById(R.id.cloud_sync).performClick();
        assertEquals("com.tormeren.android.activity.Activity_User_Login", nextStarted(a));
        AppConfig.userInfo = new UserInfo();
        a.findViewById(R.id.cloud_sync).performClick();
        assertEquals("com.tormeren.android.activity.Activity_Config_Cloud_Sync", nextStarted(a));

        a.findViewById(R.id.btn_CJZC).performClick();
        assertEquals("com.tormeren.android.activity.Activity_CJZC", nextStarted(a));
        assertNull(nextStarted(a));
    }
}
