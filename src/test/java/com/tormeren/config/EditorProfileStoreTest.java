package com.tormeren.config;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.motionelf.KeymappingUtils;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppSettings;
import com.tormeren.floating.FloatingConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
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
        ConfigStore.evictLocal(FloatingConfig.mode);
    }

    @Test
    public void readsWhatItWrote() {
        ConfigItem item = new ConfigItem();
        item.title = "Mine";
        item.desc = "d";
        item.screenEdgeReset = 3;
        ConfigEntryData key = new ConfigEntryData();
        key.key = "A";
        key.keyCode = 4;
        key.type = 2;
        key.x = 0.25f;
        key.y = 0.75f;
        key.show = 0;
        key.subType = 1;
        key.angle = 90;
        key.range = 40;
        key.duration = 15;
        key.clickTimes = 3;
        key.sentyX = 20;
        key.sentyY = 30;
        key.speedyGua = 2;
        key.radius = 50;
        key.jsLink = 17;
        item.keys.add(key);
        ConfigPayload stick = new ConfigPayload();
        stick.key = "LS";
        stick.x = 0.1f;
        stick.y = 0.8f;
        stick.radius = 128;
        stick.type = 1;
        stick.startDelay = 10;
        stick.ban = 100;
        stick.sentyX = 5;
        stick.sentyY = 6;
        stick.shieldKey = new KeyMapping();
        stick.shieldKey.key = "LB";
        LinkKey link = new LinkKey();
        link.key = "RB";
        link.radius = 63;
        stick.linkKeys.add(link);
        KeyMapping up = new KeyMapping();
        up.key = "UP";
        up.subType = 2;
        stick.mappingKeys.add(up);
        item.joysticks.add(stick);
        item.mouseSetting = new MouseSetting();
        item.mouseSetting.senty = 70;
        KeyMapping hold = new KeyMapping();
        hold.key = "X";
        item.mouseSetting.hold.add(hold);
        KeyProfile macro = new KeyProfile();
        macro.key = "Y";
        macro.type = 1;
        macro.cancelKey = "B";
        MacroStep step = new MacroStep();
        step.type = 5;
        step.x = 0.5f;
        step.y = 0.5f;
        step.nextVkey = 7;
        step.waitTime = 26;
        step.duration = 14;
        step.angle = 45;
        step.range = 9;
        step.radius = 33;
        step.jsLink = 6;
        macro.steps.add(step);
        item.macros.add(macro);
        ConfigBundle bundle = new ConfigBundle();
        bundle.modify = 1;
        bundle.gamepadList.add(item);
        ConfigItem keyboard = new ConfigItem();
        keyboard.title = "Keys";
        bundle.keydMosList.add(keyboard);
        ConfigItem v1 = new ConfigItem();
        v1.title = "Vone";
        bundle.v1List.add(v1);
        File file = new File(tmp.getRoot(), "p.fdg");

        assertTrue(ConfigStore.saveConfigList(file, bundle));
        ConfigBundle read = ConfigStore.readConfigList(file);

        assertEquals("Keys", read.keydMosList.get(0).title);
        assertEquals("Vone", read.v1List.get(0).title);
        ConfigItem r = read.gamepadList.get(0);
        assertEquals("Mine", r.title);
        assertEquals("d", r.desc);
        assertEquals(3, r.screenEdgeReset);
        ConfigEntryData k = r.keys.get(0);
        assertEquals(4, k.keyCode);
        assertEquals(2, k.type);
        assertEquals(0.25f, k.x, 1e-4);
        assertEquals(0.75f, k.y, 1e-4);
        assertEquals(0, k.show);
        assertEquals(1, k.subType);
        assertEquals(90, k.angle);
        assertEquals(40, k.range);
        assertEquals(15, k.duration);
        assertEquals(3, k.clickTimes);
        assertEquals(20, k.sentyX);
        assertEquals(30, k.sentyY);
        assertEquals(2, k.speedyGua);
        assertEquals(50, k.radius);
        assertEquals(17, k.jsLink);
        ConfigPayload j = r.joysticks.get(0);
        assertEquals(240, j.keyCode);
        assertEquals(128, j.radius);
        assertEquals(1, j.type);
        assertEquals(10, j.startDelay);
        assertEquals(100, j.ban);
        assertEquals(5, j.sentyX);
        assertEquals(6, j.sentyY);
        assertEquals(10, j.shieldKey.keyCode);
        assertEquals(11, j.linkKeys.get(0).keyCode);
        assertEquals(63, j.linkKeys.get(0).radius);
        assertEquals(0, j.mappingKeys.get(0).keyCode);
        assertEquals(2, j.mappingKeys.get(0).subType);
        assertEquals(70, r.mouseSetting.senty);
        assertEquals(7, r.mouseSetting.hold.get(0).keyCode);
        KeyProfile m = r.macros.get(0);
        assertEquals(8, m.keyCode);
        assertEquals(1, m.type);
        assertEquals(5, m.cancelKeyCode);
        MacroStep s = m.steps.get(0);
        assertEquals(5, s.type);
        assertEquals(7, s.nextVkey);
        assertEquals(26, s.waitTime);
        assertEquals(14, s.duration);
        assertEquals(45, s.angle);
        assertEquals(9, s.range);
        assertEquals(33, s.radius);
        assertEquals(6, s.jsLink);
        assertEquals(0.5f, s.x, 1e-4);
    }

    private final List<Message> results = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message copy = new Message();
            copy.copyFrom(msg);
            results.add(copy);
        }
    };

    private Message awaitResult() throws Exception {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.isEmpty() ? null : results.get(0);
    }

    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        java.nio.file.Files.write(f.toPath(), text.getBytes("GB2312"));
        return f;
    }

    @Test
    public void readsALegacyFileAndSkipsShortLines() throws Exception {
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
        assertEquals(2, ConfigStore.getLocal(FloatingConfig.mode).gamepadList.get(0).keys.size());
    }

    @Test
    public void fillsMissingListsFromTheDefaults() throws Exception {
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
        File f = write("com.example.game.local.fdg", "");
        ConfigStore.loadCloudAsync(ConfigStore.toLocalName(FloatingConfig.mode), handler);
        assertEquals(1, awaitResult().what);
        results.clear();
        write("com.example.game.local.fdg", "not json");
        ConfigStore.loadCloudAsync(ConfigStore.toLocalName(FloatingConfig.mode), handler);
        assertEquals(1, awaitResult().what);
        results.clear();
        write("com.example.game.local.fdg", "");
        ConfigItem item = DefaultConfigs.gamepadDefault();
        item.title = "Fresh";
        ConfigStore.updateProfile(item, handler, true);
        assertEquals(0, awaitResult().what);
        assertEquals("Fresh", ConfigStore.readConfigList(f).gamepadList.get(0).title);
    }

    @Test
    public void aMacroWithNoStepsIsDroppedWhenMacrosBecomeKeys() throws Exception {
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
        ServiceController<com.android.motionelf.FloatingWindow> service =
                Robolectric.buildService(com.android.motionelf.FloatingWindow.class).create();
        try {
            KeymappingUtils.gamePackage = FloatingConfig.mode;
            ConfigBundle stale = new ConfigBundle();
            stale.gamepadList.add(DefaultConfigs.gamepadDefault());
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
