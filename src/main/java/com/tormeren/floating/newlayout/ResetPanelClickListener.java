/*
 * Cancels a pending key capture on the key setting panel by clearing its wait flag and hiding the
 * waiting view.
 */
package com.tormeren.floating.newlayout;

import android.view.View;

class ResetPanelClickListener implements View.OnClickListener {

    final KeySettingPanel thiz;

    ResetPanelClickListener(KeySettingPanel thiz) {
        this.thiz = thiz;
    }

    @Override
    public void onClick(View v) {
        thiz.waitingForKey = false;
        thiz.waitClickView.setVisibility(View.GONE);
    }
}
