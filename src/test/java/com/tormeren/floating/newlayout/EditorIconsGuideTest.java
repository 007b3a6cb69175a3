package com.tormeren.floating.newlayout;

import static com.tormeren.floating.newlayout.EditorTestSupport.*;
import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;

import com.game.motionelf.ResourceIds;
import com.tormeren.config.ConfigBundle;
import com.tormeren.config.ConfigEntryData;
import com.tormeren.config.ConfigItem;
import com.tormeren.config.ConfigStore;
import com.tormeren.config2.AppConfig;
import com.tormeren.floating.FloatingWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.server.VendorServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EditorIconsGuideTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static ConfigEntryData key(int code, float x, float y, int show) {
        ConfigEntryData k = new ConfigEntryData();
        k.keyCode = code;
        k.x = x;
        k.y = y;
        k.show = show;
        return k;
    }

    @Test
    public void inGameIconsShowTheProfilesKeysAtTheirPlaces() {
        FloatingWindow fw = service(tmp.getRoot(), 0);
        ConfigItem item = new ConfigItem();
        item.keys.add(key(4, 0.5f, 0.25f, 1));
        item.keys.add(key(5, 0.1f, 0.1f, 0));
        item.keys.add(key(37, 0.2f, 0.2f, 1));
        ConfigBundle bundle = new ConfigBundle();
        bundle.gamepadList.add(item);
        ConfigStore.putLocal(PKG, bundle);

        fw.handleMessage(14, "menu_show_hide");
        idle();
        List<FloatingButton> icons = new ArrayList<>();
        for (View w : windows()) {
            collect(w, icons);
        }
        icons.removeIf(b -> (Integer) b.getTag() != 200);
        assertEquals(1, icons.size());
        assertEquals(640, icons.get(0).getX(), 1);
        assertEquals(180, icons.get(0).getY(), 1);
    }

    private static void guidePrefs(int value) {
        AppConfig.appContext.getSharedPreferences("sp_name_main", 0).edit().putInt("is_finish_settingconfig_guide", value).commit();
    }

    private static int guidePref() {
        return AppConfig.appContext.getSharedPreferences("sp_name_main", 0).getInt("is_finish_settingconfig_guide", -1);
    }

    private static boolean uploaded(String data) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (VendorServer.Call c : VendorServer.calls()) {
                if (c.path.endsWith("/guidenew") && data.equals(c.params.get("data"))) {
                    return true;
                }
            }
            Thread.sleep(20);
            idle();
        }
        return false;
    }

    @Test
    public void theGuideRunsOnceAndReportsItsSteps() throws Exception {
        VendorServer.start();
        VendorServer.clearCalls();
        FloatingWindow fw = service(tmp.getRoot(), 0);
        guidePrefs(0);
        fw.handleMessage(300, null);
        idle();
        View root = editorRoot();
        View target = root.findViewById(ResourceIds.layout_guide_step_1_target);
        View step2 = root.findViewById(ResourceIds.layout_guide_step_2);
        List<FloatingButton> all = new ArrayList<>();
        collect(root, all);
        // the guide's own icon is the last one added
        FloatingButton icon = all.get(all.size() - 1);
        // step 1: drag the icon into the target
        drag(icon, target.getX() + 20, target.getY() + 20);
        assertEquals(View.VISIBLE, step2.getVisibility());
        // step 2: tap it; the key panel opens with its own guide and comes back
        tap(icon);
        View keyPanel = window(ResourceIds.listview_3);
        assertEquals(View.VISIBLE, keyPanel.findViewById(ResourceIds.layout_guide).getVisibility());
        keyPanel.findViewById(ResourceIds.tv_ok).performClick();
        idle();
        // step 3: back to the palette; step 4: finish
        drag(icon, icon.getX0() + 5, icon.getY0() + 5);
        root.findViewById(ResourceIds.layout_guide_step_4_center).performClick();
        idle();
        assertEquals(1, guidePref());
        assertTrue(uploaded("finish"));

        fw.closeSettingConfig();
        fw.handleMessage(300, null);
        idle();
        assertFalse(FloatingSettingConfig.guideShowing);
    }

    @Test
    public void skippingTheGuideReportsTheStep() throws Exception {
        VendorServer.start();
        VendorServer.clearCalls();
        FloatingWindow fw = service(tmp.getRoot(), 0);
        guidePrefs(0);
        fw.handleMessage(300, null);
        idle();
        List<FloatingButton> before = new ArrayList<>();
        collect(editorRoot(), before);
        editorRoot().findViewById(ResourceIds.layout_guide_finish).performClick();
        idle();
        List<FloatingButton> after = new ArrayList<>();
        collect(editorRoot(), after);
        assertEquals(before.size() - 1, after.size());
        assertEquals(2, guidePref());
        assertFalse(FloatingSettingConfig.guideShowing);
        assertTrue(uploaded("skip1"));
    }
}
