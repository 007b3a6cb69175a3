/*
 * Checks the profile store's round trip and its loaders. A bundle written with saveConfigList must
 * read back field by field, and legacy comma-separated files are parsed line by line. Lists
 * missing from a file are filled from the defaults, and broken files are reported and can then be
 * overwritten. Asynchronous loads answer through a main-looper Handler whose copied messages
 * collect in results, and awaitResult pumps the looper until one arrives. setUp points the store
 * at a fresh temporary folder, fixes the game package and evicts the cached local bundle, so no
 * test sees another's state.
 */
package com.tormeren.config;

import static org.junit.Assert.*;

import android.os.*;

import com.android.motionelf.KeymappingUtils;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppSettings;
import com.tormeren.floating.FloatingConfig;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EditorProfileStoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppConfig.appContext = RuntimeEnvironment.getApplication();
        AppConfig.cfgDir = tmp.getRoot().getPath() + "/";
        FloatingConfig.mode = "com.example.game";
        AppSettings.peripheralType = 0;
        // Drops any bundle cached for this package; otherwise later loads and getLocal checks
        // could see a previous test's data.
        ConfigStore.evictLocal(FloatingConfig.mode);
    }

    @Test
    public void readsWhatItWrote() {
        // Every field of each nested type gets a distinct value, so a field that the writer or
        // reader drops or swaps shows up in the formatted strings below.
        ConfigItem item = new ConfigItem();
        item.title = "Mine";
        item.desc = "d";
        item.screenEdgeReset = 3;
        ConfigEntryData k = new ConfigEntryData();
        k.key = "A"; k.type = 2; k.x = 0.25f; k.y = 0.75f; k.show = 0; k.subType = 1; k.angle = 90; k.range = 40;
        k.duration = 15; k.clickTimes = 3; k.sentyX = 20; k.sentyY = 30; k.speedyGua = 2; k.radius = 50; k.jsLink = 17;
        item.keys.add(k);
        ConfigPayload j = new ConfigPayload();
        j.key = "LS"; j.x = 0.1f; j.y = 0.8f; j.radius = 128; j.type = 1; j.startDelay = 10; j.ban = 100; j.sentyX = 5; j.sentyY = 6;
        j.shieldKey = new KeyMapping();
        j.shieldKey.key = "LB";
        j.linkKeys.add(new LinkKey());
        j.linkKeys.get(0).key = "RB";
        j.linkKeys.get(0).radius = 63;
        j.mappingKeys.add(new KeyMapping());
        j.mappingKeys.get(0).key = "UP";
        j.mappingKeys.get(0).subType = 2;
        item.joysticks.add(j);
        item.mouseSetting = new MouseSetting();
        item.mouseSetting.senty = 70;
        item.mouseSetting.hold.add(new KeyMapping());
        item.mouseSetting.hold.get(0).key = "X";
        KeyProfile m = new KeyProfile();
        m.key = "Y"; m.type = 1; m.cancelKey = "B";
        MacroStep st = new MacroStep();
        st.type = 5; st.x = 0.5f; st.y = 0.5f; st.nextVkey = 7; st.waitTime = 26; st.duration = 14; st.angle = 45; st.range = 9;
        st.radius = 33; st.jsLink = 6;
        m.steps.add(st);
        item.macros.add(m);
        ConfigBundle bundle = new ConfigBundle();
        bundle.gamepadList.add(item);
        bundle.keydMosList.add(new ConfigItem());
        bundle.keydMosList.get(0).title = "Keys";
        bundle.v1List.add(new ConfigItem());
        bundle.v1List.get(0).title = "Vone";
        File file = new File(tmp.getRoot(), "p.fdg");

        assertTrue(ConfigStore.saveConfigList(file, bundle));
        ConfigBundle read = ConfigStore.readConfigList(file);

        assertEquals("Keys Vone", read.keydMosList.get(0).title + " " + read.v1List.get(0).title);
        ConfigItem r = read.gamepadList.get(0);
        assertEquals("Mine d 3", r.title + " " + r.desc + " " + r.screenEdgeReset);
        k = r.keys.get(0);
        // Key names come back as key codes, so "A" reads as 4. Floats are compared at four
        // decimals, so 0.25 prints as 0.2500.
        assertEquals("4 2 0.2500 0.7500 0 1 90 40 15 3 20 30 2 50 17", String.format("%d %d %.4f %.4f %d %d %d %d %d %d %d %d %d %d %d",
                k.keyCode, k.type, k.x, k.y, k.show, k.subType, k.angle, k.range, k.duration, k.clickTimes, k.sentyX, k.sentyY,
                k.speedyGua, k.radius, k.jsLink));
        j = r.joysticks.get(0);
        // On reading, the joystick's names become codes: LS gives 240, LB gives 10, RB gives 11
        // and UP gives 0. The link radius 63 and the mapping subType 2 keep their values.
        assertEquals("240 0.1000 0.8000 128 1 10 100 5 6 10 11 63 0 2", String.format("%d %.4f %.4f %d %d %d %d %d %d %d %d %d %d %d",
                j.keyCode, j.x, j.y, j.radius, j.type, j.startDelay, j.ban, j.sentyX, j.sentyY, j.shieldKey.keyCode,
                j.linkKeys.get(0).keyCode, j.linkKeys.get(0).radius, j.mappingKeys.get(0).keyCode, j.mappingKeys.get(0).subType));
        assertEquals(70, r.mouseSetting.senty);
        // The mouse hold key X reads back as code 7. Below, the macro key Y reads back as 8 and
        // its cancel key B as 5.
        assertEquals(7, r.mouseSetting.hold.get(0).keyCode);
        m = r.macros.get(0);
        assertEquals("8 1 5", m.keyCode + " " + m.type + " " + m.cancelKeyCode);
        st = m.steps.get(0);
        assertEquals("5 0.5000 0.5000 7 26 14 45 9 33 6", String.format("%d %.4f %.4f %d %d %d %d %d %d %d",
                st.type, st.x, st.y, st.nextVkey, st.waitTime, st.duration, st.angle, st.range, st.radius, st.jsLink));
    }

    /**
     * Holds copies of the messages the store posts, in arrival order; awaitResult looks only at
     * the first.
     */
    private final List<Message> results = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message must be copied because the looper recycles msg after handleMessage
            // returns, which would clear what and obj before the test reads them.
            Message copy = new Message();
            copy.copyFrom(msg);
            results.add(copy);
        }
    };

    /**
     * Polls up to 200 times, each time sleeping 10 ms and then running the main looper, so a
     * background load gets about two seconds to post. It returns null instead of failing when
     * nothing came.
     */
    private Message awaitResult() throws Exception {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.isEmpty() ? null : results.get(0);
    }

    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        // Encodes the text as GB2312; the fixtures here are ASCII, so the bytes match the plain
        // text.
        java.nio.file.Files.write(f.toPath(), text.getBytes("GB2312"));
        return f;
    }

    @Test
    public void readsALegacyFileAndSkipsShortLines() throws Exception {
        // The file has four lines. The first is a plain key. The second has 258 as its fourth
        // field and reads back with subType 1, clickTimes 3 and show 0. The third has only two
        // fields and is skipped. The last is a joystick with code 240, whose radius field 0.5
        // reads back as 171.
        write("com.example.game.local.x9.cfg", "4,0.5,0.25,1,0\n5,0.3,0.6,258,3\n7,0.5\n240,0.2,0.7,0.5,1,0,0,0\n");
        ConfigStore.loadCloudAsync(ConfigStore.toLocalName(FloatingConfig.mode), handler);
        Message msg = awaitResult();
        assertEquals(0, msg.what);
        ConfigItem item = (ConfigItem) msg.obj;
        assertEquals(2, item.keys.size());
        assertEquals(4, item.keys.get(0).keyCode);
        assertEquals(0.25f, item.keys.get(0).y, 1e-4);
        ConfigEntryData multi = item.keys.get(1);
        assertEquals(1, multi.subType);
        assertEquals(3, multi.clickTimes);
        assertEquals(0, multi.show);
        assertEquals(171, item.joysticks.get(0).radius);
        // A successful load also caches the bundle, and the cached bundle's first gamepad profile
        // holds the same two keys.
        assertEquals(2, ConfigStore.getLocal(FloatingConfig.mode).gamepadList.get(0).keys.size());
    }

    @Test
    public void skipsALegacyLineWithAFieldThatIsNoPlainNumber() throws Exception {
        // The second line's fourth field has a leading space. Only that line is dropped: the key
        // before it and the joystick after it still load.
        write("com.example.game.local.x9.cfg", "4,0.5,0.25,1,0\n5,0.3,0.6, 1,0\n240,0.2,0.7,0.5,1,0,0,0\n");
        ConfigStore.loadCloudAsync(ConfigStore.toLocalName(FloatingConfig.mode), handler);
        Message msg = awaitResult();
        assertNotNull("no result from the loader", msg);
        assertEquals(0, msg.what);
        ConfigItem item = (ConfigItem) msg.obj;
        assertEquals(1, item.keys.size());
        assertEquals(4, item.keys.get(0).keyCode);
        assertEquals(1, item.joysticks.size());
    }

    @Test
    public void fillsMissingListsFromTheDefaults() throws Exception {
        // The file holds only gamepad_list, with x and y given as strings. The reader takes the
        // keyboard list's first profile from this gamepad profile and the v1 list from the
        // defaults.
        File f = write("only.fdg", "{\"gamepad_list\":[{\"title\":\"Pad\",\"keys\":[{\"key\":\"A\",\"x\":\"0.9\",\"y\":\"0.8\",\"type\":1}]}]}");
        ConfigBundle read = ConfigStore.readConfigList(f);
        assertEquals("Pad", read.gamepadList.get(0).title);
        ConfigItem keyboard = read.keydMosList.get(0);
        assertEquals("Pad", keyboard.title);
        assertEquals(4, keyboard.keys.get(0).keyCode);
        assertEquals(0.9f, keyboard.keys.get(0).x, 1e-4);
        assertEquals(DefaultConfigs.v1Default().keys.size(), read.v1List.get(0).keys.size());
    }

    @Test
    public void anUnreadableFileIsReportedAndSavedOver() throws Exception {
        // An empty file and then non-JSON text each make the loader answer with what 1.
        File f = write("com.example.game.local.fdg", "");
        ConfigStore.loadCloudAsync(ConfigStore.toLocalName(FloatingConfig.mode), handler);
        assertEquals(1, awaitResult().what);
        results.clear();
        write("com.example.game.local.fdg", "not json");
        ConfigStore.loadCloudAsync(ConfigStore.toLocalName(FloatingConfig.mode), handler);
        assertEquals(1, awaitResult().what);
        results.clear();
        // The file is emptied again before the save. updateProfile, called with true, still
        // answers what 0, and the file then reads back with Fresh as its first gamepad profile.
        write("com.example.game.local.fdg", "");
        ConfigItem item = DefaultConfigs.gamepadDefault();
        item.title = "Fresh";
        ConfigStore.updateProfile(item, handler, true);
        assertEquals(0, awaitResult().what);
        assertEquals("Fresh", ConfigStore.readConfigList(f).gamepadList.get(0).title);
    }

    @Test
    public void aMacroWithNoStepsIsDroppedWhenMacrosBecomeKeys() throws Exception {
        // Under this game package the macros become keys. Macro X, which has no macro_keys,
        // disappears. Macro Y's single step becomes one key with code 8 at x 0.4.
        FloatingConfig.mode = "com.tencent.ig";
        File f = write("pubg.fdg", "{\"gamepad_list\":[{\"macros\":[{\"key\":\"X\",\"type\":0},"
                + "{\"key\":\"Y\",\"type\":0,\"macro_keys\":[{\"type\":1,\"x\":\"0.4\",\"y\":\"0.6\"}]}]}]}");
        ConfigItem item = ConfigStore.readConfigList(f).gamepadList.get(0);
        assertEquals(0, item.macros.size());
        assertEquals(1, item.keys.size());
        assertEquals(8, item.keys.get(0).keyCode);
        assertEquals(0.4f, item.keys.get(0).x, 1e-4);
    }

    @Test
    public void anEditMakesTheKeyMappingServiceDropItsCachedProfile() throws Exception {
        // The key-mapping service is built so that it can react to the change notice, and it is
        // destroyed in finally even when an assertion fails.
        ServiceController<com.android.motionelf.FloatingWindow> service =
                Robolectric.buildService(com.android.motionelf.FloatingWindow.class).create();
        try {
            KeymappingUtils.gamePackage = FloatingConfig.mode;
            ConfigBundle stale = new ConfigBundle();
            stale.gamepadList.add(DefaultConfigs.gamepadDefault());
            // Seeds a stale cached bundle and a newer file on disk. After notifyConfigChanged and
            // one looper pass the cache is empty, so the next load reads the file and answers with
            // title New.
            ConfigStore.putLocal(FloatingConfig.mode, stale);
            write("com.example.game.local.fdg", "{\"gamepad_list\":[{\"title\":\"New\"}]}");
            FloatingConfig.notifyConfigChanged();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ConfigStore.getLocal(FloatingConfig.mode));
            ConfigStore.loadCloudAsync(ConfigStore.toLocalName(FloatingConfig.mode), handler);
            assertEquals("New", ((ConfigItem) awaitResult().obj).title);
        } finally {
            service.destroy();
        }
    }
}
