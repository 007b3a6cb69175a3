package com.tormeren.floating.newlayout;

/**
 * Runs after the cloud list is loaded: selects the current tab again, which highlights the tab and
 * picks its first item.
 */
class CloudRefreshTask implements Runnable {
    final ConfigImportWindow panel;

    CloudRefreshTask(ConfigImportWindow panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.tabListView.performItemClick(panel.tabListView.getChildAt(panel.tabIndex), panel.tabIndex, panel.tabIndex);
    }
}
