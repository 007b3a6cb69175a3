/*
 * Keeps the arrows of the pager-based connect screen current by calling updateArrows on every
 * scroll state change. Scroll progress and page selection are ignored.
 */
package com.tormeren.android.tutorial.connect;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final Activity_Gamepad_Connect_1 activity;

    PageChangeListener(Activity_Gamepad_Connect_1 activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        this.activity.updateArrows();
    }

    @Override
    public void onPageSelected(final int position) {
    }
}
