package com.tormeren.floating.newlayout;

import static com.tormeren.floating.newlayout.EditorTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;
import com.tormeren.config.KeyProfile;
import com.tormeren.config.MacroStep;
import com.tormeren.floating.FloatingWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EditorMacroCaptureTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static FloatingButton stepIcon(View timer, int index) {
        List<FloatingButton> icons = new ArrayList<>();
        collect(timer, icons);
        return icons.get(index);
    }

    @Test
    public void recordsEditsAndSavesAMacroWithItsStopKey() throws Exception {
        FloatingWindow fw = service(tmp.getRoot(), 0);
        fw.handleMessage(300, null);
        idle();
        FloatingButton a = button(4, 1);
        drag(a, 605, 305);
        tap(a);
        View keyPanel = window(ResourceIds.listview_3);
        pick(keyPanel, ResourceIds.listview_3, 0);
        // the stop key is captured from the pad: B
        keyPanel.findViewById(ResourceIds.add_stop_key).performClick();
        padReport(0x20, 0, 0, 0);
        assertEquals(View.VISIBLE, keyPanel.findViewById(ResourceIds.value_stop_key).getVisibility());
        keyPanel.findViewById(ResourceIds.btn_edit_macro).performClick();
        idle();

        // the step overlay: the first step becomes a stick step, a second one is added
        View timer = windowWithText(text(R.string.str_macro_add_step));
        FloatingButton step1 = stepIcon(timer, 0);
        drag(step1, 305, 305);
        tap(step1);
        View stepPanel = window(ResourceIds.macro_seekbar_1);
        pick(stepPanel, ResourceIds.listview_1, 1);
        pick(stepPanel, ResourceIds.listview_2, 0);
        stepPanel.findViewById(ResourceIds.tv_ok).performClick();
        idle();
        viewWithText(timer, text(R.string.str_macro_add_step)).performClick();
        idle();
        drag(stepIcon(timer, 1), 505, 405);
        viewWithText(timer, text(R.string.str_macro_save)).performClick();
        idle();
        assertFalse(windows().contains(timer));

        KeyProfile macro = saveAndRead(tmp.getRoot()).gamepadList.get(0).macros.get(0);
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
        FloatingWindow fw = service(tmp.getRoot(), 1);
        fw.handleMessage(300, null);
        idle();
        drag(button(999, 1), 405, 205);
        assertEquals(View.VISIBLE, window(ResourceIds.wait_click_text).findViewById(ResourceIds.wait_click_text).getVisibility());
        // keyboard report: byte 5 holds the key (K = 14), byte 9 rests at 0x80
        padReport(0, 14, 0, 0x80);
        FloatingButton k = button(14, 0);
        assertNotNull(k);
        assertEquals(400, k.getX(), 1);
        assertEquals("K", k.keyName);
        assertNotNull(button(999, 1));

        assertEquals("K", saveAndRead(tmp.getRoot()).keydMosList.get(0).keys.get(0).key);
    }
}
