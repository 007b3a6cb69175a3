/*
 * Cancels a pending key capture on the floating setting panel by clearing its wait flag and hiding
 * the prompt layout that the hint toggles show.
 */
package com.tormeren.floating.newlayout;

import android.view.View;

class ClosePanelClickListener implements View.OnClickListener {

    final FloatingSettingPanel thiz;

    ClosePanelClickListener(FloatingSettingPanel thiz) {
        this.thiz = thiz;
    }

    @Override
    public void onClick(View v) {
        thiz.waitingForKey = false;
        thiz.waitClickLayout.setVisibility(View.GONE);
    }
}
