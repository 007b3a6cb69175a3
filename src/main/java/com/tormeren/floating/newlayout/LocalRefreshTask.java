package com.tormeren.floating.newlayout;

/**
 * Runs after the local list is loaded: selects the current tab again, which highlights the tab and
 * picks its first item.
 */
class LocalRefreshTask implements Runnable {
    final ConfigImportWindow panel;

    LocalRefreshTask(ConfigImportWindow panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // The tab's row exists only after layout, hence a posted task; tabIndex serves as both
        // position and id.
        panel.tabListView.performItemClick(panel.tabListView.getChildAt(panel.tabIndex), panel.tabIndex, panel.tabIndex);
    }
}
