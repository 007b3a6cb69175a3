package com.tormeren.floating;

import android.os.Handler;

/**
 * The menu's own handler; the menu's actions go to the handler passed to addToWindow instead.
 */
class MenuMessageHandler extends Handler {

	final FloatingMenu menu;

	/**
	 * Bound to the looper of the thread that creates the menu.
	 */
	MenuMessageHandler(FloatingMenu menu) {
		super();
		this.menu = menu;
	}
}
