/*
 * Handles a click on the first-level category list: it clears the third list's highlight, refills
 * the second list with that category's names, records the tab, posts an automatic second-list tap
 * unless that is being skipped, and highlights the clicked row.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    final KeySettingPanel thiz;

    CategoryItemClickListener(KeySettingPanel thiz) {
        this.thiz = thiz;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 100 lies outside the visible rows, so this only clears the previous highlight.
        thiz.thirdAdapter.highlight(100);
        thiz.secondItems.clear();
        for (int i = 0; i < thiz.itemNamesByGroup[position].length; i++) {
            thiz.secondItems.add(thiz.itemNamesByGroup[position][i]);
        }
        thiz.mainTab = position;
        thiz.secondAdapter.notifyDataSetChanged();
        // when the flag is set, the automatic click on the second list is skipped once
        if (!thiz.enabled) {
            thiz.secondListView.post(new DelayedFirstItemClickRunnable(this));
        } else {
            // Resetting the flag makes the skip one-shot, so the next category click taps again.
            thiz.enabled = false;
        }
        thiz.firstAdapter.highlight(position);
    }
}
