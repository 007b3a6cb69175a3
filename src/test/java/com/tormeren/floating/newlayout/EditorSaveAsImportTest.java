/*
 * Covers saving the layout under a name and importing a stored profile as the game's own. The
 * save-as test types names into the dialog and reads the toast for each name it rejects. A name
 * already used must show a cover that has to be confirmed before the file changes. The import
 * tests write local and cloud profile files and pick a row in the import window. They check that
 * the chosen profile becomes the first entry of the saved file. One test also starts the vendor
 * server stub and checks that the window downloads cloud profiles into a cloud file.
 */
package com.tormeren.floating.newlayout;

import static com.tormeren.floating.newlayout.EditorTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.game.motionelf.ResourceIds;
import com.game.motionelf.StringResourceIds;
import com.tormeren.config.*;
import com.tormeren.config2.AppConfig;
import com.tormeren.floating.FloatingConfig;
import com.tormeren.floating.FloatingWindow;
import com.tormeren.floating.model.FloatingApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.VendorServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EditorSaveAsImportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The profile file the editor writes for PKG under the temporary config folder.
     */
    private File file() {
        return new File(tmp.getRoot(), PKG + ".local.fdg");
    }

    /**
     * Opens the save-as dialog from the editor view with id 114, types the name and confirms. The
     * dialog is returned so a test can retype after a rejected name.
     */
    private View saveAs(String name) {
        editorRoot().findViewById(114).performClick();
        idle();
        View dialog = window(ResourceIds.edittext);
        // A zero height would mean the text field is not laid out.
        assertTrue(dialog.findViewById(ResourceIds.edittext).getHeight() > 0);
        ((EditText) dialog.findViewById(ResourceIds.edittext)).setText(name);
        dialog.findViewById(ResourceIds.tv_ok).performClick();
        idle();
        return dialog;
    }

    @Test
    public void saveAsChecksTheNameAndAsksBeforeOverwriting() throws Exception {
        FloatingWindow fw = service(tmp.getRoot(), 0);
        String tooShort = RuntimeEnvironment.getApplication().getString(StringResourceIds.str_lib_text_301);
        String tooLong = RuntimeEnvironment.getApplication().getString(StringResourceIds.str_lib_text_302);
        fw.handleMessage(300, null);
        idle();
        drag(button(4, 1), 605, 305);
        // "ab1" is rejected as too short and "abcdefghijk" (11 characters) as too long; neither
        // one writes the file.
        View dialog = saveAs("ab1");
        assertEquals(tooShort, ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(ResourceIds.edittext)).setText("abcdefghijk");
        dialog.findViewById(ResourceIds.tv_ok).performClick();
        idle();
        assertEquals(tooLong, ShadowToast.getTextOfLatestToast());
        assertFalse(file().exists());

        ((EditText) dialog.findViewById(ResourceIds.edittext)).setText("Mine01");
        dialog.findViewById(ResourceIds.tv_ok).performClick();
        ConfigBundle saved = awaitSave(file(), 0);
        assertEquals("Mine01", saved.gamepadList.get(0).title);
        assertEquals("Mine01", saved.gamepadList.get(saved.gamepadList.size() - 1).title);
        assertEquals(4, saved.gamepadList.get(0).keys.get(0).keyCode);

        // the same name again: the cover asks, and yes overwrites it
        awaitEditorClosed();
        long before = file().lastModified();
        fw.handleMessage(300, null);
        idle();
        dialog = saveAs("Mine01");
        // The cover appears for a repeated name. After 20 ms the file's modification time is
        // unchanged, so nothing is written until tv_ok_2 confirms.
        assertEquals(View.VISIBLE, dialog.findViewById(ResourceIds.layout_cover).getVisibility());
        Thread.sleep(20);
        assertEquals(before, file().lastModified());
        dialog.findViewById(ResourceIds.tv_ok_2).performClick();
        saved = awaitSave(file(), before);
        // After the overwrite the file holds two entries, the second titled Mine01.
        assertEquals(2, saved.gamepadList.size());
        assertEquals("Mine01", saved.gamepadList.get(1).title);
    }

    /**
     * Builds two items: "Current" with LB, and the titled one. Only the key name is set, so the
     * key codes checked after importing come from that name.
     */
    private static ConfigBundle bundle(String title, int keyCode) {
        ConfigBundle bundle = new ConfigBundle();
        for (String t : new String[]{"Current", title}) {
            ConfigItem item = new ConfigItem();
            item.title = t;
            ConfigEntryData key = new ConfigEntryData();
            key.key = t.equals("Current") ? "LB" : com.tormeren.config.KeyCodeUtil.getKeyName(keyCode);
            key.x = 0.5f;
            key.y = 0.5f;
            key.type = 1;
            item.keys.add(key);
            bundle.gamepadList.add(item);
        }
        return bundle;
    }

    @Test
    public void importMakesTheChosenLocalOrCloudProfileTheGamesProfile() throws Exception {
        FloatingWindow fw = service(tmp.getRoot(), 0);
        ConfigStore.saveConfigList(file(), bundle("Local1", 7));
        ConfigBundle cloud = bundle("Cloud1", 8);
        // The cloud file holds only the titled item.
        cloud.gamepadList.remove(0);
        ConfigStore.saveConfigList(new File(tmp.getRoot(), PKG + ".cloud.fdg"), cloud);
        // Loads the local file as the game's stored profile before the editor opens.
        ConfigStore.putLocal(PKG, ConfigStore.readConfigList(file()));

        fw.handleMessage(300, null);
        idle();
        // The editor view with id 113 opens the import window.
        editorRoot().findViewById(113).performClick();
        idle();
        View importWindow = window(ResourceIds.scrollview_list);
        assertTrue(importWindow.findViewById(ResourceIds.scrollview_list).getHeight() > 0);
        pick(importWindow, ResourceIds.listview_2, 0);
        long before = file().lastModified();
        // The sleep lets the new write get a modification time past before, which awaitSave(file,
        // before + 1) waits for.
        Thread.sleep(20);
        importWindow.findViewById(ResourceIds.tv_ok).performClick();
        ConfigBundle saved = awaitSave(file(), before + 1);
        assertEquals("Local1", saved.gamepadList.get(0).title);
        assertEquals(7, saved.gamepadList.get(0).keys.get(0).keyCode);

        awaitEditorClosed();
        fw.handleMessage(300, null);
        idle();
        editorRoot().findViewById(113).performClick();
        // The list in listview_3 fills asynchronously, so this polls up to 100 times, 20 ms apart,
        // until it has rows.
        for (int i = 0; i < 100 && ((ListView) window(ResourceIds.scrollview_list).findViewById(ResourceIds.listview_3)).getCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        importWindow = window(ResourceIds.scrollview_list);
        // Row 1 of listview_1 and then row 0 of listview_3 choose the Cloud1 profile, as the
        // assertions below check.
        pick(importWindow, ResourceIds.listview_1, 1);
        pick(importWindow, ResourceIds.listview_3, 0);
        before = file().lastModified();
        Thread.sleep(20);
        importWindow.findViewById(ResourceIds.tv_ok).performClick();
        saved = awaitSave(file(), before + 1);
        assertEquals("Cloud1", saved.gamepadList.get(0).title);
        assertEquals(8, saved.gamepadList.get(0).keys.get(0).keyCode);
    }

    @Test
    public void importOpensItsWindowForAGameWithoutAStoredProfile() throws Exception {
        FloatingWindow fw = service(tmp.getRoot(), 0);
        fw.handleMessage(300, null);
        idle();
        editorRoot().findViewById(113).performClick();
        idle();
        View importWindow = window(ResourceIds.scrollview_list);
        assertNotNull(importWindow);
        assertTrue(importWindow.findViewById(ResourceIds.scrollview_list).getHeight() > 0);
    }

    @Test
    public void theImportWindowDownloadsTheCloudProfiles() throws Exception {
        VendorServer.start();
        FloatingWindow fw = service(tmp.getRoot(), 0);
        // Switches the overlay to another package, registered below as a floating app. The finally
        // block removes that registration again because the statics outlive the test.
        FloatingConfig.mode = "com.netease.hyxd";
        ConfigStore.putLocal(FloatingConfig.mode, bundle("Local1", 7)); // the overlay shows only for a stored profile
        AppConfig.floatingApps.add(new FloatingApp("com.netease.hyxd"));
        try {
            fw.handleMessage(300, null);
            idle();
            editorRoot().findViewById(113).performClick();
            ListView cloud = window(ResourceIds.scrollview_list).findViewById(ResourceIds.listview_3);
            // Waits up to 200 times 20 ms for the download to fill the cloud list.
            for (int i = 0; i < 200 && cloud.getCount() == 0; i++) {
                Thread.sleep(20);
                idle();
            }
            assertEquals("默认", cloud.getAdapter().getItem(0));
            // The download is also stored as a cloud file for that package.
            assertTrue(new File(tmp.getRoot(), "com.netease.hyxd.cloud.fdg").exists());
        } finally {
            AppConfig.floatingApps.clear();
        }
    }
}
