/*
 * Records a macro and fills the question key in the editor, with a pad rig sending real key
 * presses. The first test sets key A to a macro and captures B from the pad as its stop key. It
 * then edits two steps in the step overlay and checks the saved macro. The second test switches
 * the pad to its keyboard mode with a raw report and places the question key. It checks that the
 * next key report adds that key as a placed icon and saves it in the keyboard list.
 */
package com.tormeren.floating.newlayout;

import static com.tormeren.floating.newlayout.EditorTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;
import com.tormeren.android.activity.ConnectRig;
import com.tormeren.config.KeyProfile;
import com.tormeren.config.MacroStep;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppSettings;
import com.tormeren.floating.FloatingWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.device.BlePad;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EditorMacroCaptureTest {
    private final ConnectRig rig = new ConnectRig();

    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * Reads a string from the app resources, so the step overlay can be found by its visible text.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The index counts icons in the depth-first order in which collect walks the view tree.
     */
    private static FloatingButton stepIcon(View timer, int index) {
        List<FloatingButton> icons = new ArrayList<>();
        collect(timer, icons);
        return icons.get(index);
    }

    @Test
    public void recordsEditsAndSavesAMacroWithItsStopKey() throws Exception {
        FloatingWindow fw = gameOverlay(rig, BlePad.install());
        openEditor(fw);
        FloatingButton a = button(4, 1);
        drag(a, 605, 305);
        tap(a);
        View keyPanel = window(ResourceIds.listview_3);
        pick(keyPanel, ResourceIds.listview_3, 0);
        // the stop key is captured from the pad: B
        keyPanel.findViewById(ResourceIds.add_stop_key).performClick();
        // The press must come after the capture button is clicked; the wait ends once the captured
        // key is shown.
        rig.pad.press(5);
        ConnectRig.idleUntil(() -> keyPanel.findViewById(ResourceIds.value_stop_key).getVisibility() == View.VISIBLE);
        rig.pad.release(5);
        keyPanel.findViewById(ResourceIds.btn_edit_macro).performClick();
        idle();

        // the step overlay: the first step becomes a stick step, a second one is added
        View timer = windowWithText(text(R.string.str_macro_add_step));
        FloatingButton step1 = stepIcon(timer, 0);
        // The top-left ends at (300, 300), so the saved first.x is (300 + w/2) / 1280.
        drag(step1, 305, 305);
        tap(step1);
        View stepPanel = window(ResourceIds.macro_seekbar_1);
        pick(stepPanel, ResourceIds.listview_1, 1);
        pick(stepPanel, ResourceIds.listview_2, 0);
        stepPanel.findViewById(ResourceIds.tv_ok).performClick();
        idle();
        viewWithText(timer, text(R.string.str_macro_add_step)).performClick();
        idle();
        // The top-left ends at (500, 400). The y check below uses step1's height, so both step
        // icons are taken to be the same size.
        drag(stepIcon(timer, 1), 505, 405);
        viewWithText(timer, text(R.string.str_macro_save)).performClick();
        idle();
        // Saving closes the step overlay window.
        assertFalse(windows().contains(timer));

        KeyProfile macro = saveAndRead(new File(AppConfig.cfgDir)).gamepadList.get(0).macros.get(0);
        assertEquals(4, macro.keyCode);
        assertEquals(5, macro.cancelKeyCode);
        assertEquals(2, macro.steps.size());
        MacroStep first = macro.steps.get(0);
        assertEquals(5, first.type);
        assertEquals((300 + step1.getWidth() / 2f) / 1280f, first.x, 0.001);
        assertEquals((400 + step1.getHeight() / 2f) / 720f, macro.steps.get(1).y, 0.001);
    }

    @Test
    public void aKeyFromThePadFillsTheQuestionKey() throws Exception {
        FloatingWindow fw = gameOverlay(rig, BlePad.install());
        // the pad in its keyboard mode: byte 9 rests at 0x80, byte 5 holds the key (K = 14)
        byte[] report = new byte[14];
        report[9] = (byte) 0x80;
        rig.pad.send(report);
        // The report must switch the peripheral type to 1 before the editor opens.
        ConnectRig.idleUntil(() -> AppSettings.peripheralType == 1);
        openEditor(fw);
        drag(button(999, 1), 405, 205);
        assertEquals(View.VISIBLE, window(ResourceIds.wait_click_text).findViewById(ResourceIds.wait_click_text).getVisibility());
        report[5] = 14;
        rig.pad.send(report);
        ConnectRig.idleUntil(() -> button(14, 0) != null);
        FloatingButton k = button(14, 0);
        // The new key is placed where the question key was dropped (405 - 5), while the question
        // key itself stays in the palette with tag 1.
        assertEquals(400, k.getX(), 1);
        assertEquals("K", k.keyName);
        assertNotNull(button(999, 1));

        // In keyboard mode the profile lands in keydMosList, and the key is saved by its name.
        assertEquals("K", saveAndRead(new File(AppConfig.cfgDir)).keydMosList.get(0).keys.get(0).key);
    }
}
