/*
 * Exercises the firmware-upgrade home screen. A model is picked in the grid, and the two buttons
 * then open the matching scan screens, ask for a model first, or ask for Bluetooth to be turned
 * on. setUp turns the shadow adapter on before the activity is set up, and the Bluetooth test
 * turns it off afterwards.
 */
package com.tormeren.dfu.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.GridView;

import com.game.motionelf.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DfuHomeTest {
    ActivityController<Activity_DFU_Home> home;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        home = Robolectric.buildActivity(Activity_DFU_Home.class).setup();
    }

    @After
    public void tearDown() {
        home.get().finish();
    }

    /**
     * Populates the grid's views first, since getChildAt has nothing to return until items exist.
     * The position is also used as the item id.
     */
    void pick(int position) {
        GridView grid = home.get().findViewById(R.id.gridview);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void upgradeOpensDfuScanForPickedModel() {
        pick(4);
        home.get().findViewById(R.id.start_dfu).performClick();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Activity_DFU_Scan_DFU.class.getName(), next.getComponent().getClassName());
        // The picked grid position is passed on as gamepad_type, here 4; the version check then
        // opens the Bluetooth scan screen.
        assertEquals(4, next.getIntExtra("gamepad_type", -1));

        home.get().findViewById(R.id.check_version).performClick();
        next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Activity_DFU_Scan_BlueTooch.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void noModelPickedAsksForOne() {
        // Without a pick, no activity starts and a toast asks for a gamepad type.
        home.get().findViewById(R.id.check_version).performClick();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        assertEquals("请先选择手柄类型", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluetoothOffAsksToEnable() {
        // The adapter is switched off after setup, so the start button has to find it off at click
        // time and request enabling.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        pick(0);
        home.get().findViewById(R.id.start_dfu).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(home.get()).getNextStartedActivity().getAction());
    }
}
