package com.tormeren.floating;

import android.view.View;

/**
 * Selects the first category once the list has laid out its rows, without reporting the click.
 */
class StrategyListRunnable implements Runnable {

	final GameStrategyWindow owner;

	StrategyListRunnable(GameStrategyWindow owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Row 0 exists only once the list has laid out, hence a posted task.
		View first = owner.listView.getChildAt(0);
		// An answer with no categories has no row to select.
		if (first != null) {
			// Set before the click, so the item handler skips the toast for this automatic
			// selection.
			owner.suppressToast = true;
			owner.listView.performItemClick(first, 0, owner.listView.getItemIdAtPosition(0));
		}
	}
}
