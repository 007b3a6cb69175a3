package com.tormeren.floating.newlayout;

/**
 * Runs after the cloud list is loaded, as LocalRefreshTask does after the local one.
 */
class CloudRefreshTask extends LocalRefreshTask {

    /**
     * Adds no behaviour; it reselects the current tab exactly as LocalRefreshTask does.
     */
    CloudRefreshTask(ConfigImportWindow panel) {
        super(panel);
    }
}
