/*
 * Shared setup and helpers for the overlay tests, which drive FloatingWindow the way the
 * key-mapping service and the app do. setUp resets the static state these classes keep, so values
 * left by one test cannot leak into the next, and then builds a new service; tearDown shuts it
 * down. The helpers send start intents and state broadcasts, advance the main looper, and search
 * every window added to the WindowManager for a view.
 */
package com.tormeren.floating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.motionelf.ResourceIds;
import com.tormeren.config.ConfigBundle;
import com.tormeren.config.ConfigStore;
import com.tormeren.config.DefaultConfigs;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppSettings;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Drives the overlay service as the key-mapping service and the app drive it, and finds its windows. */
public abstract class FloatingTestBase {
	static final String GAME = "com.example.game";
	Application app;
	FloatingWindow fw;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The old instance and toast queue are cleared before the new service is created.
		FloatingWindow.instance = null;
		FloatingWindow.toastQueue = null;
		FloatingConfig.mode = "";
		FloatingConfig.needRefresh = true;
		FloatingConfig.debugMode = false;
		AppConfig.configChanged = false;
		AppConfig.requestCache.clear();
		AppSettings.peripheralType = 0;
		// create() runs onCreate but no start command; each test sends its own intents.
		fw = Robolectric.buildService(FloatingWindow.class).create().get();
	}

	@After
	public void tearDown() {
		fw.shutdown();
	}

	/**
	 * idle runs only tasks that are already due, while later moves the clock forward so delayed
	 * posts run too.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The state broadcast the key-mapping service sends (KeymappingUtils.broadcastFloatingState). */
	void sendState(String channel, int driver, int x9, boolean connect) {
		// Sends the "all" action with every field set, so each receiver updates the whole state in
		// one go.
		Intent state = new Intent(channel);
		state.putExtra("action", "all");
		state.putExtra("driver", driver);
		state.putExtra("x9", x9);
		state.putExtra("connect", connect);
		state.putExtra("bond", true);
		state.putExtra("name", "feizhi-pad");
		state.putExtra("peripheral_type", 0);
		app.sendBroadcast(state);
		idle();
	}

	void start(int type, String pkg) {
		start(type, pkg, 1);
	}

	/**
	 * The start intent carries a fixed pid, and x9 defaults to 1 in the two-argument form.
	 */
	void start(int type, String pkg, int x9) {
		Intent intent = new Intent(app, FloatingWindow.class);
		intent.putExtra("type", type);
		intent.putExtra("pkg", pkg);
		intent.putExtra("pid", "1");
		intent.putExtra("x9", x9);
		fw.onStartCommand(intent, 0, 1);
		idle();
	}

	/** A game with a key map comes to the front while the pad and the driver are up. */
	void gameStarts() {
		// Saves a bundle with one default gamepad config for GAME, reports the pad and driver up,
		// then sends a type 0 start for the game.
		ConfigBundle bundle = new ConfigBundle();
		bundle.gamepadList.add(DefaultConfigs.gamepadDefault());
		FloatingConfig.mode = GAME;
		ConfigStore.putLocal(GAME, bundle);
		sendState("tormeren_floating_server_event", 1, 1, true);
		start(0, GAME);
	}

	/**
	 * Returns the first match from the window roots, skipping roots no longer attached, so views
	 * of a removed window are not found.
	 */
	static View find(int id) {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		for (View root : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			View v = root.findViewById(id);
			if (v != null && root.isAttachedToWindow()) {
				return v;
			}
		}
		return null;
	}

	static boolean shown(int id) {
		View v = find(id);
		if (v == null) {
			return false;
		}
		// Walks up from the view to the window root, whose parent is not a View; a visible button
		// inside a GONE layout therefore counts as not shown.
		for (View p = v; ; p = (View) p.getParent()) {
			if (p.getVisibility() != View.VISIBLE) {
				return false;
			}
			if (!(p.getParent() instanceof View)) {
				return true;
			}
		}
	}

	static void touch(int id, int action) {
		// Sends a single event at (1,1) with matching down and event times, then runs the handlers
		// it posts.
		find(id).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
		idle();
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField only looks at the object's own runtime class, not its superclasses.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	void openMenu() {
		gameStarts();
		touch(ResourceIds.btn_main, MotionEvent.ACTION_UP);
	}

	/**
	 * Same as gameStarts for any package, except that FloatingConfig.mode is left as it is.
	 */
	void gameStartsFor(String pkg) {
		ConfigBundle bundle = new ConfigBundle();
		bundle.gamepadList.add(DefaultConfigs.gamepadDefault());
		ConfigStore.putLocal(pkg, bundle);
		sendState("tormeren_floating_server_event", 1, 1, true);
		start(0, pkg);
	}
}
