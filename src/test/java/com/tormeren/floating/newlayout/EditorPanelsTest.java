/*
 * Sets gamepad and keyboard key icons through their panels and checks what the saved profile
 * holds. Each test places icons with drag, opens a panel by tap, picks list rows or sets seek
 * bars, and confirms with tv_ok. It then saves and reads the file back. In every assertion here,
 * seek bar progress p comes back as p + 1: 79 gives 80, and 89 gives 90. One test also checks that
 * a stick panel reused for a second stick does not carry over the link key captured for the first.
 */
package com.tormeren.floating.newlayout;

import static com.tormeren.floating.newlayout.EditorTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.SeekBar;

import com.game.motionelf.ResourceIds;
import com.tormeren.android.activity.ConnectRig;
import com.tormeren.config.*;
import com.tormeren.config2.AppConfig;
import com.tormeren.floating.FloatingWindow;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import stubs.device.BlePad;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EditorPanelsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final ConnectRig rig = new ConnectRig();

    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * Linear search by key code. It returns null when the saved item has no such key, so a missing
     * key fails the assertion with a NullPointerException.
     */
    private static ConfigEntryData key(ConfigItem item, int keyCode) {
        for (ConfigEntryData k : item.keys) {
            if (k.keyCode == keyCode) {
                return k;
            }
        }
        return null;
    }

    /**
     * Same search over the item's sticks.
     */
    private static ConfigPayload stick(ConfigItem item, int keyCode) {
        for (ConfigPayload j : item.joysticks) {
            if (j.keyCode == keyCode) {
                return j;
            }
        }
        return null;
    }

    @Test
    public void gamepadPanelsReturnTheirValues() throws Exception {
        // Mode 0 gives the gamepad palette, whose save goes to gamepadList.
        FloatingWindow fw = service(tmp.getRoot(), 0);
        fw.handleMessage(300, null);
        idle();
        // A swipes at 270 degrees, B is a stick key of type 5
        FloatingButton a = button(4, 1);
        drag(a, 605, 305);
        tap(a);
        View keyPanel = window(ResourceIds.listview_3);
        // Row 3 of the first list and row 2 of the second are saved as type 2 with angle 270.
        pick(keyPanel, ResourceIds.listview_1, 3);
        pick(keyPanel, ResourceIds.listview_2, 2);
        keyPanel.findViewById(ResourceIds.tv_ok).performClick();
        idle();
        FloatingButton b = button(5, 1);
        drag(b, 705, 305);
        tap(b);
        keyPanel = window(ResourceIds.listview_3);
        // Row 2 and then row 0 give type 5; the saved radius only has to be positive.
        pick(keyPanel, ResourceIds.listview_1, 2);
        pick(keyPanel, ResourceIds.listview_2, 0);
        keyPanel.findViewById(ResourceIds.tv_ok).performClick();
        idle();
        // the left stick becomes type 6
        FloatingButton stick = button(240, 1);
        drag(stick, 205, 405);
        tap(stick);
        View stickPanel = window(ResourceIds.listview_1);
        // Row 3 of the stick panel's list is saved as type 6.
        pick(stickPanel, ResourceIds.listview_1, 3);
        stickPanel.findViewById(ResourceIds.tv_ok).performClick();
        idle();
        // mouse sensitivity 80
        editorRoot().findViewById(106).performClick();
        idle();
        View mousePanel = window(ResourceIds.seekbar);
        ((SeekBar) mousePanel.findViewById(ResourceIds.seekbar)).setProgress(79);
        mousePanel.findViewById(ResourceIds.tv_ok).performClick();
        idle();

        ConfigItem saved = saveAndRead(tmp.getRoot()).gamepadList.get(0);
        assertEquals(2, key(saved, 4).type);
        assertEquals(270, key(saved, 4).angle);
        assertEquals(5, key(saved, 5).type);
        assertTrue(key(saved, 5).radius > 0);
        ConfigPayload js = saved.joysticks.get(0);
        assertEquals(240, js.keyCode);
        assertEquals(6, js.type);
        assertTrue(js.radius > 0);
        assertEquals(80, saved.mouseSetting.senty);
    }

    @Test
    public void theStickPanelShownAgainForAnotherStickSavesNoLinkKeyOfTheFirst() throws Exception {
        FloatingWindow fw = gameOverlay(rig, BlePad.install());
        openEditor(fw);
        // the left stick gets A from the pad as its link key
        FloatingButton left = button(240, 1);
        drag(left, 205, 405);
        tap(left);
        // The panel is kept in a variable and checked again later, because the same window is
        // shown for the second stick.
        View panel = window(ResourceIds.key_button_1);
        panel.findViewById(ResourceIds.key_button_1).performClick();
        rig.pad.press(4);
        // The pad press is read only after the link-key button was clicked; the wait ends when the
        // captured key is shown.
        ConnectRig.idleUntil(() -> panel.findViewById(ResourceIds.key_value_1).getVisibility() == View.VISIBLE);
        rig.pad.release(4);
        panel.findViewById(ResourceIds.tv_ok).performClick();
        idle();
        // the same panel then shows the right stick, which has none
        FloatingButton right = button(241, 1);
        drag(right, 905, 405);
        tap(right);
        // The right stick has no link key, so the panel must hide the value left over from the
        // left stick.
        assertEquals(View.GONE, panel.findViewById(ResourceIds.key_value_1).getVisibility());
        panel.findViewById(ResourceIds.tv_ok).performClick();
        idle();

        ConfigItem saved = saveAndRead(new File(AppConfig.cfgDir)).gamepadList.get(0);
        assertEquals(4, stick(saved, 240).linkKeys.get(0).keyCode);
        // The left stick keeps A, while the right one saves an empty list.
        assertEquals(0, stick(saved, 241).linkKeys.size());
    }

    @Test
    public void keyboardPanelsReturnTheirValues() throws Exception {
        // Mode 1 gives the keyboard palette, which is saved to keydMosList.
        FloatingWindow fw = service(tmp.getRoot(), 1);
        fw.handleMessage(300, null);
        idle();
        // the WASD stick with radius 90
        FloatingButton wasd = button(240, 1);
        drag(wasd, 205, 405);
        tap(wasd);
        View wasdPanel = window(ResourceIds.seekbar_2);
        ((SeekBar) wasdPanel.findViewById(ResourceIds.seekbar_1)).setProgress(89);
        wasdPanel.findViewById(ResourceIds.tv_ok).performClick();
        idle();
        // the mouse-view key with X sensitivity 80
        FloatingButton view = button(116, 1);
        drag(view, 805, 305);
        tap(view);
        View dialog = window(ResourceIds.iv_locking);
        // A zero height would mean the seek bar is not laid out in the dialog.
        assertTrue(dialog.findViewById(ResourceIds.seekbar_1).getHeight() > 0);
        ((SeekBar) dialog.findViewById(ResourceIds.seekbar_1)).setProgress(79);
        dialog.findViewById(ResourceIds.tv_ok).performClick();
        idle();

        ConfigItem saved = saveAndRead(tmp.getRoot()).keydMosList.get(0);
        ConfigPayload js = saved.joysticks.get(0);
        assertEquals(90, js.radius);
        assertEquals(4, js.mappingKeys.size());
        ConfigEntryData mouseView = key(saved, 116);
        assertEquals(3, mouseView.type);
        assertEquals(80, mouseView.sentyX);
    }
}
