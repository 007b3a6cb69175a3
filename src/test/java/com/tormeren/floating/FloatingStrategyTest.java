/*
 * Tests the strategy panel and the device-info upload of FloatingWindow against VendorServer. The
 * panel's answer is fetched from the server for the front game and kept in AppConfig.requestCache;
 * tests either wait for that cache to fill or seed it. SGAME is the package with a strategy list;
 * GAME has none and falls back to a help page. Server work runs off the main thread, so await
 * polls while idling the main looper.
 */
package com.tormeren.floating;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.game.motionelf.ResourceIds;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.VendorServer;

/** The strategy panel and the device-info upload, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FloatingStrategyTest extends FloatingTestBase {
	/**
	 * The package for which VendorServer answers with strategy categories.
	 */
	static final String SGAME = "com.tencent.tmgp.sgame";

	/**
	 * Clearing the log after start means call() finds only this test's requests.
	 */
	@Before
	public void server() {
		VendorServer.start();
		VendorServer.clearCalls();
	}

	@After
	public void serverBack() {
		// A test may stop the server, so it is started again for the tests that follow.
		VendorServer.start();
	}

	/**
	 * Polls up to 100 times with 50 ms pauses, about 5 s, running main-looper tasks each round,
	 * then fails if the condition still does not hold.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			idle();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	/**
	 * Returns the first logged request to the path, or null if none was made.
	 */
	static VendorServer.Call call(String path) {
		for (VendorServer.Call c : VendorServer.calls()) {
			if (c.path.equals(path)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Brings the game to the front, opens the menu with a tap and taps the strategy button.
	 */
	void menuStrategy(String pkg) {
		gameStartsFor(pkg);
		touch(ResourceIds.btn_main, MotionEvent.ACTION_UP);
		find(ResourceIds.btn_strategy).performClick();
		idle();
	}

	/**
	 * Returns null when no panel exists or it is hidden, so await can wait for a page to open.
	 */
	String toolUrl() throws Exception {
		ToolPanelWindow panel = (ToolPanelWindow) field(fw, "toolPanel");
		return panel == null || !panel.isShowing() ? null : panel.webView.getUrl();
	}

	@Test
	public void menuStrategyListsTheCategoriesAndALinkOpensTheToolPanel() throws Exception {
		menuStrategy(SGAME);
		await(() -> shown(ResourceIds.listview));
		// The strategy request sends the package name as JSON in the "data" parameter.
		assertEquals("{\"pkgname\":\"" + SGAME + "\"}", call("/apiv3_2.php").params.get("data"));
		assertEquals("游戏攻略", ((TextView) find(ResourceIds.title)).getText().toString());
		// The list rows are laid out only after this delay, and the answer for SGAME gives two of
		// them.
		later(500);
		assertEquals(2, ((ListView) find(ResourceIds.listview)).getChildCount());
		assertEquals("观看", ((TextView) find(ResourceIds.category_btn)).getText().toString());
		assertFalse(shown(ResourceIds.btn_edit_config));
		find(ResourceIds.category_btn).performClick();
		idle();
		// A category button opens its link in the tool panel, and the menu is closed by then.
		assertEquals("http://next.vendor.example/static/wzry/?help=2&hidden=1", toolUrl());
		find(ResourceIds.close).performClick();
		idle();
		assertFalse(shown(ResourceIds.listview));
	}

	@Test
	public void gameStartShowsTheGuideFirstThenTheStrategyThreeTimes() throws Exception {
		launch(SGAME);
		// On the first start the usage guide shows, and the strategy list waits behind it.
		assertTrue(shown(ResourceIds.layout_guide_use_select));
		assertFalse(shown(ResourceIds.listview));
		// Both guides must be dismissed before the strategy panel can appear on later starts.
		find(ResourceIds.layout_guide_use_select_iknow).performClick();
		find(ResourceIds.layout_guide_game_strategy_iknow).performClick();
		idle();
		assertFalse(shown(ResourceIds.layout_guide_game_strategy));
		// Starts 1 to 3 show the list and the 4th does not, so the panel is shown at most three
		// times.
		for (int i = 1; i <= 4; i++) {
			launch(SGAME);
			assertEquals("start " + i, i <= 3, shown(ResourceIds.listview));
			fw.closeStrategyWindow();
		}
	}

	/** The app launches the game; the key-mapping service then reports it in front. */
	void launch(String pkg) throws Exception {
		// Moving to another package first, and waiting until the switch settles, makes the next
		// start count as a new launch of pkg.
		gameStartsFor("com.example.other");
		await(() -> !(Boolean) field(fw, "switchingGame"));
		AppHelper.launchGamePackage(pkg);
		gameStartsFor(pkg);
		// The panel is built from the cached answer, so the launch is done only when the cache
		// holds an entry for pkg.
		await(() -> AppConfig.requestCache.get(pkg) != null);
		later(500);
	}

	@Test
	public void aPackageWithoutStrategyOpensTheHelpPage() throws Exception {
		// GAME has no strategy, so the help page opens in the tool panel instead of a list.
		menuStrategy(GAME);
		await(() -> toolUrl() != null);
		assertEquals("http://www.vendor.example/a/u.php?u=1509524343&hidden=1", toolUrl());
		assertFalse(shown(ResourceIds.listview));
	}

	@Test
	public void aServerErrorOpensTheHelpPageAndAsksAgainNextTime() throws Exception {
		// With the server down, the request fails and the same help page opens.
		VendorServer.stop();
		menuStrategy(SGAME);
		await(() -> toolUrl() != null);
		assertEquals("http://www.vendor.example/a/u.php?u=1509524343&hidden=1", toolUrl());
		fw.closeToolPanel();
		VendorServer.start();
		// Message 100 asks the server again; now that it is back, the list appears.
		fw.handleMessage(100, null);
		await(() -> shown(ResourceIds.listview));
	}

	@Test
	public void anAnswerWithoutCategoriesShowsAnEmptyPanel() throws Exception {
		// A seeded answer with an empty category array must still open the panel with its title,
		// but no rows or buttons.
		AppConfig.requestCache.put(SGAME, "{\"date\":1,\"show\":1,\"title\":\"Empty\",\"more\":{\"url\":\"http://www.vendor.example/\",\"text\":\"More\"},\"category\":[]}");
		menuStrategy(SGAME);
		later(500);
		assertTrue(shown(ResourceIds.listview));
		assertEquals("Empty", ((TextView) find(ResourceIds.title)).getText().toString());
		assertEquals(0, ((ListView) find(ResourceIds.listview)).getChildCount());
		assertFalse(shown(ResourceIds.category_btn));
	}

	@Test
	public void deviceInfoUploadReachesStartLog() throws Exception {
		// State x9 1 and then a type 6 start send the device info to startLog on its own host.
		sendState("tormeren_floating_server_event", 1, 1, true);
		start(6, GAME);
		await(() -> call("/api/android/startLog") != null);
		VendorServer.Call c = call("/api/android/startLog");
		assertEquals("data.app.example", c.host);
		JSONObject data = new JSONObject(c.params.get("data"));
		// isX9 follows the x9 value of 1 sent above.
		assertTrue(data.getBoolean("isX9"));
		assertFalse(data.getBoolean("isPh"));
	}
}
