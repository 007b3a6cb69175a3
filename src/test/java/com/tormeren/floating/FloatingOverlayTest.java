/*
 * Drives the FloatingWindow overlay service through the FloatingTestBase helpers, with start
 * intents and state broadcasts like the ones it receives in the app. Each test then looks for
 * views in the attached windows to see which overlay parts are up. Private window fields are read
 * by reflection, and null there means the window is closed. The tests cover the main icon and its
 * menu, tutorial banners, the timed connection tip, the toast queue, state settings, the key-data
 * callback, the peripheral switch and the socket test dialog.
 */
package com.tormeren.floating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.game.motionelf.ResourceIds;
import com.tormeren.config.ConfigBundle;
import com.tormeren.config.ConfigEntryData;
import com.tormeren.config.ConfigStore;
import com.tormeren.config.DefaultConfigs;
import com.tormeren.config2.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The overlay: its icon, menu, tutorial banners, tips, toasts, device state and socket test. */
@RunWith(RobolectricTestRunner.class)
public class FloatingOverlayTest extends FloatingTestBase {

	@Test
	public void gameChangeBringsUpTheIconAndATapOpensTheMenu() {
		// No icon exists until a game with a key map comes to the front.
		assertFalse(shown(ResourceIds.btn_main));
		gameStarts();
		assertTrue(shown(ResourceIds.btn_main));
		assertFalse(shown(ResourceIds.btn_edit_config));
		// The icon opens the menu on ACTION_UP, that is, when the finger lifts.
		touch(ResourceIds.btn_main, MotionEvent.ACTION_UP);
		assertTrue(shown(ResourceIds.btn_edit_config));
	}

	@Test
	public void aGameLeftWithoutThePadClosesTheOverlay() {
		gameStarts();
		// Driver up but x9 -1 and not connected: after this state, a switch to another package
		// with x9 -1 must remove the overlay entirely.
		sendState("tormeren_gamepad_service_event", 1, -1, false);
		start(0, "com.example.other", -1);
		assertFalse(shown(ResourceIds.btn_main));
	}

	@Test
	public void thePadsMenuKeyOpensTheMenuUnlessTheGameMapsThatKey() {
		gameStarts();
		// A type 1 start opens the menu while the game's gamepad config has no key with keyCode 6.
		start(1, GAME);
		assertTrue(shown(ResourceIds.btn_edit_config));
		// The menu is hidden first so that the last assertion reflects only the second type 1
		// start.
		fw.hideFloatingMenu();
		ConfigBundle bundle = ConfigStore.getLocal(GAME);
		// Once a key with keyCode 6 is saved in the first gamepad config, the same type 1 start
		// must leave the menu closed.
		ConfigEntryData menuKey = new ConfigEntryData();
		menuKey.keyCode = 6;
		bundle.gamepadList.get(0).keys.add(menuKey);
		ConfigStore.putLocal(GAME, bundle);
		start(1, GAME);
		assertFalse(shown(ResourceIds.btn_edit_config));
	}

	@Test
	public void menuTapOutsideClosesIt() {
		openMenu();
		// A click on the root layout, outside the buttons, closes the menu.
		find(ResourceIds.layout_root).performClick();
		idle();
		assertFalse(shown(ResourceIds.btn_edit_config));
	}

	@Test
	public void menuEditConfigOpensTheEditor() throws Exception {
		openMenu();
		find(ResourceIds.btn_edit_config).performClick();
		idle();
		assertFalse(shown(ResourceIds.btn_edit_config));
		// The editor window is held in floatingSettingConfig, so a non-null field means it was
		// opened.
		assertNotNull(field(fw, "floatingSettingConfig"));
	}

	@Test
	public void menuShowHideTogglesTheKeyIcons() {
		openMenu();
		// needRefresh starts true (see setUp) and each tap of the button flips it.
		assertTrue(FloatingConfig.needRefresh);
		find(ResourceIds.btn_show_hide_config).performClick();
		idle();
		assertFalse(FloatingConfig.needRefresh);
		find(ResourceIds.btn_show_hide_config).performClick();
		idle();
		assertTrue(FloatingConfig.needRefresh);
	}

	@Test
	public void menuImportOpensImportOrSaveAs() throws Exception {
		openMenu();
		find(ResourceIds.btn_import).performClick();
		idle();
		// With an unmodified config, import opens the import window and not the save-as dialog.
		assertNotNull(field(fw, "configImportWindow"));
		assertNull(field(fw, "saveAsDialog"));
		fw.closeConfigImportWindow();

		ConfigBundle edited = ConfigStore.getLocal(GAME);
		// A config marked modify = 1 makes the same button offer save-as first, and the import
		// window stays closed.
		edited.modify = 1;
		ConfigStore.putLocal(GAME, edited);
		// The menu is shown again so that the import button can be tapped a second time.
		fw.showFloatingMenu();
		find(ResourceIds.btn_import).performClick();
		idle();
		assertNotNull(field(fw, "saveAsDialog"));
		assertNull(field(fw, "configImportWindow"));
	}

	@Test
	public void menuMoreGamesOpensTheHomeScreen() {
		openMenu();
		find(ResourceIds.btn_more_game).performClick();
		idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		// More games starts the app's home activity, named here by class name.
		assertEquals("com.tormeren.android.activity.Activity_Home", next.getComponent().getClassName());
	}

	@Test
	public void menuHeroConfigOpensTheToolPanel() throws Exception {
		// gameStartsFor does not set FloatingConfig.mode, so it is set here to the package for
		// which the menu shows the hero config button.
		FloatingConfig.mode = "com.tencent.tmgp.sgame";
		gameStartsFor("com.tencent.tmgp.sgame");
		touch(ResourceIds.btn_main, MotionEvent.ACTION_UP);
		assertTrue(shown(ResourceIds.btn_hero_config));
		find(ResourceIds.btn_hero_config).performClick();
		idle();
		ToolPanelWindow panel = (ToolPanelWindow) field(fw, "toolPanel");
		assertTrue(panel.isShowing());
		// The panel must be showing and load this fixed page for that package.
		assertEquals("http://www.vendor.example/a/u.php?u=GsqXPPR797X", panel.webView.getUrl());
		find(ResourceIds.btn_close).performClick();
		idle();
		// Closing the panel also drops the service's reference to it.
		assertNull(field(fw, "toolPanel"));
	}

	@Test
	public void tutorialBannersOpenAndCloseOnConfirm() throws Exception {
		// Start types 1000 to 1004 each open one banner, in the order of these field names.
		String[] windows = { "floatingTutorialWindow", "usbDebugWindow", "developmentWindow", "threeFingerWindow", "commonTutorialWindow" };
		for (int i = 0; i < windows.length; i++) {
			start(1000 + i, null);
			// The banner appears after a delay, so the clock is advanced 500 ms before checking.
			later(500);
			assertNotNull(windows[i], field(fw, windows[i]));
			assertTrue(windows[i], shown(ResourceIds.btn_confirm));
			// Confirm reacts to ACTION_DOWN, and it must both clear the field and remove the
			// button from the screen.
			touch(ResourceIds.btn_confirm, MotionEvent.ACTION_DOWN);
			assertNull(windows[i], field(fw, windows[i]));
			assertFalse(shown(ResourceIds.btn_confirm));
		}
	}

	@Test
	public void fakeConnectionTipOpensAndTimesOut() throws Exception {
		Intent intent = new Intent(app, FloatingWindow.class);
		// Type 7 with a device name opens the connection tip, found by its layout_touch view.
		intent.putExtra("type", 7);
		intent.putExtra("device", "feizhiwee");
		fw.onStartCommand(intent, 0, 1);
		idle();
		assertTrue(shown(ResourceIds.layout_touch));
		// After 12 s the tip closes on its own and its field is cleared.
		later(12000);
		assertFalse(shown(ResourceIds.layout_touch));
		assertNull(field(fw, "fakeConnectionWindow"));
		// gone for good, so the next tip can come
		fw.onStartCommand(intent, 0, 1);
		idle();
		assertTrue(shown(ResourceIds.layout_touch));
	}

	@Test
	public void toastsQueueAndShowOneAtATime() {
		// Each toast stays about 3 s: at 3 s the first shows, at 6 s the second, and at 9 s the
		// toast view is gone and the queue is reset to null.
		FloatingWindow.enqueueToast("first");
		FloatingWindow.enqueueToast("second");
		later(3000);
		TextView text = (TextView) find(ResourceIds.tv_toast);
		assertEquals("first", text.getText().toString());
		later(3000);
		assertEquals("second", text.getText().toString());
		later(3000);
		assertNull(find(ResourceIds.tv_toast));
		assertNull(FloatingWindow.toastQueue);
	}

	@Test
	public void stateBroadcastsOnBothActionsFillTheSettings() {
		// The driver value of a state broadcast lands in AppSettings.deviceCount on both channels,
		// e.g. 7 and then -1.
		sendState("tormeren_floating_server_event", 7, 1, true);
		assertEquals(7, AppSettings.deviceCount);
		sendState("tormeren_gamepad_service_event", -1, -1, false);
		assertEquals(-1, AppSettings.deviceCount);
	}

	@Test
	public void keyFramesReachTheRegisteredCallbackOnly() {
		final byte[][] got = new byte[1][];
		fw.setDataCallback(new DataCallback() {
			public void onDataReceived(byte[] data) {
				got[0] = data;
			}
		});
		// A ble_row_data broadcast without the "extra" bytes must not reach the callback.
		Intent bare = new Intent("tormeren_gamepad_service_event");
		bare.putExtra("action", "ble_row_data");
		app.sendBroadcast(bare);
		idle();
		assertNull(got[0]);
		Intent frame = new Intent("tormeren_gamepad_service_event");
		frame.putExtra("action", "ble_row_data");
		frame.putExtra("extra", new byte[] { 1, 2, 3 });
		app.sendBroadcast(frame);
		idle();
		assertArrayEquals(new byte[] { 1, 2, 3 }, got[0]);
	}

	@Test
	public void peripheralSwitchRestartsTheOverlayForTheNewType() {
		gameStarts();
		ConfigBundle bundle = ConfigStore.getLocal(GAME);
		// Adding a keyboard config to the saved bundle gives the game a map for peripheral type 1,
		// so the switch below can keep the icon up.
		bundle.keydMosList.add(DefaultConfigs.keyboardDefault(bundle.gamepadList.get(0)));
		ConfigStore.putLocal(GAME, bundle);
		Intent intent = new Intent(app, FloatingWindow.class);
		// Type 500 with peripheral_type 1 switches the peripheral, rebuilds the overlay and shows
		// a toast with a fixed string.
		intent.putExtra("type", 500);
		intent.putExtra("peripheral_type", 1);
		fw.onStartCommand(intent, 0, 1);
		idle();
		assertEquals(1, AppSettings.peripheralType);
		assertTrue(shown(ResourceIds.btn_main));
		assertEquals(app.getString(com.game.motionelf.StringResourceIds.str_lib_text_277),
				((TextView) find(ResourceIds.tv_toast)).getText().toString());
	}

	@Test
	public void socketTestSendsItsValues() throws Exception {
		// Message 601 on the menu handler opens the socket test dialog.
		fw.menuHandler.sendEmptyMessage(601);
		idle();
		((TextView) find(ResourceIds.et_socket3)).setText("9");
		touch(ResourceIds.btn_confirm, MotionEvent.ACTION_DOWN);
		Intent sent = null;
		// The loop keeps the last socket_test broadcast, so an earlier one cannot hide the one
		// sent by this confirm.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("socket_test".equals(i.getStringExtra("action"))) {
				sent = i;
			}
		}
		assertEquals("tormeren_floating_service_event", sent.getAction());
		assertEquals(9, new org.json.JSONObject(sent.getStringExtra("extra")).getInt("socket3"));
	}
}
