/*
 * Walks one key layout through the whole editor against a connected pad rig. Icons are dragged
 * from the palette onto the 1280x720 screen, set through the key panel, moved or dropped on the
 * bin, and then saved. The saved file is read back and checked, and the mapping service must touch
 * where key A was put. The editor is then reopened to show the same layout, and leaving without
 * saving must keep the file byte for byte. Switching to another game and back must show the
 * overlay icon with the menu closed.
 */
package com.tormeren.floating.newlayout;

import static com.tormeren.floating.newlayout.EditorTestSupport.*;
import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;

import com.android.motionelf.KeymappingUtils;
import com.android.motionelf.ServiceState;
import com.game.motionelf.ResourceIds;
import com.tormeren.android.activity.ConnectRig;
import com.tormeren.config.ConfigEntryData;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.floating.FloatingWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.device.BlePad;
import stubs.device.TouchServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EditorEditSaveTest {
    private final ConnectRig rig = new ConnectRig();

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void placesSetsMovesRemovesSavesAndReopens() throws Exception {
        File cfgDir = new File(AppConfig.cfgDir);
        // The rig's config folder must not exist yet, so the file read later can only come from
        // this save.
        assertFalse("a fresh install", cfgDir.exists());
        FloatingWindow fw = gameOverlay(rig, BlePad.install());
        openEditor(fw);
        // A from the palette, with a multi-click
        FloatingButton a = button(4, 1);
        // drag grabs the icon 5 px inside it, so its top-left lands at (600, 300). The saved x
        // below is then the icon's centre over the screen width, (600 + w/2) / 1280.
        drag(a, 605, 305);
        assertEquals(0, (int) (Integer) a.getTag());
        tap(a);
        View keyPanel = window(ResourceIds.listview_3);
        pick(keyPanel, ResourceIds.listview_1, 0);
        pick(keyPanel, ResourceIds.listview_2, 1);
        keyPanel.findViewById(ResourceIds.tv_ok).performClick();
        idle();
        // B is placed and moved; X is placed and then dropped on the recycle bin
        FloatingButton b = button(5, 1);
        drag(b, 805, 405);
        drag(b, 905, 205);
        FloatingButton x = button(7, 1);
        drag(x, 505, 505);
        // With the 5 px grab offset, the icon's top-left ends at (340 - w/2, 100 - h/2), which
        // puts its centre on (340, 100). There the drop is expected to send it back to the
        // palette, tag 1.
        float binX = 340 - x.getWidth() / 2f + 5, binY = 100 - x.getHeight() / 2f + 5;
        touch(x, MotionEvent.ACTION_DOWN, x.getX() + 5, x.getY() + 5);
        touch(x, MotionEvent.ACTION_MOVE, binX, binY);
        touch(x, MotionEvent.ACTION_UP, binX, binY);
        idle();
        assertEquals(1, (int) (Integer) x.getTag());

        // Kept by reference: the wait below ends only once the service holds a different profile
        // object, that is, after the saved one was applied.
        Object applied = ServiceState.profile(rig.service.get());
        List<ConfigEntryData> keys = saveAndRead(cfgDir).gamepadList.get(0).keys;
        assertEquals(2, keys.size());
        // The order of the two saved keys is not relied on, so each is picked by key code.
        ConfigEntryData ka = keys.get(0).keyCode == 4 ? keys.get(0) : keys.get(1);
        ConfigEntryData kb = keys.get(0).keyCode == 5 ? keys.get(0) : keys.get(1);
        assertEquals((600 + a.getWidth() / 2f) / 1280f, ka.x, 0.001);
        assertEquals((300 + a.getHeight() / 2f) / 720f, ka.y, 0.001);
        assertEquals(1, ka.type);
        assertEquals(1, ka.subType);
        assertTrue(ka.clickTimes > 0);
        assertEquals((900 + b.getWidth() / 2f) / 1280f, kb.x, 0.001);
        assertEquals((200 + b.getHeight() / 2f) / 720f, kb.y, 0.001);

        // the key-mapping service maps with the saved profile: A on the pad touches where A was put
        awaitEditorClosed();
        ConnectRig.idleUntil(() -> ServiceState.profile(rig.service.get()) != applied);
        // Counting the touches first makes index n the first touch caused by the press.
        int n = rig.driver.touches().size();
        rig.pad.press(4);
        ConnectRig.idleUntil(() -> rig.driver.touches().size() > n);
        TouchServer.Touch t = rig.driver.touches().get(n);
        // The stored fraction times the device size gives back the pixel A was put at, within 1
        // px.
        assertEquals(ka.x * KeymappingUtils.realWidth, t.x, 1);
        assertEquals(ka.y * KeymappingUtils.realHeight, t.y, 1);
        rig.pad.release(4);

        // opening the editor again shows them where they were
        fw.handleMessage(300, null);
        idle();
        FloatingButton a2 = button(4, 0);
        assertEquals(600, a2.getX(), 1);
        assertEquals(1, a2.subType);
        assertNotNull(button(5, 0));
        assertNull(button(7, 0));

        // abandon leaves the file as it was
        File file = new File(cfgDir, PKG + ".local.fdg");
        byte[] before = Files.readAllBytes(file.toPath());
        drag(a2, 105, 105);
        editorRoot().findViewById(112).performClick();
        idle();
        // Gives the background thread time to write anything it would before the bytes are
        // compared.
        Thread.sleep(100);
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));

        // another game, then this one again: the icon shows, the menu stays closed
        awaitEditorClosed();
        AppHelper.launchGamePackage("com.example.other");
        overlayStarts();
        AppHelper.launchGamePackage(PKG);
        overlayStarts();
        ConnectRig.idleUntil(() -> window(ResourceIds.btn_main) != null);
        View menu = window(ResourceIds.btn_edit_config);
        assertTrue(menu == null || !menu.isShown());
    }
}
