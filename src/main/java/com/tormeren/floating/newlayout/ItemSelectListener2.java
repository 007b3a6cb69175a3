/*
 * Handles a click on the second-level list: it records the sub-tab, highlights the row, hides or
 * shows rows by peripheral type and current tab, then shows the setting layout whose id comes from
 * the tab and row. For packages matched by AppHelper.isPubgPackage, row 1 of tab 0 only shows a
 * notice.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.AdapterView;

import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.floating.FloatingConfig;
import com.game.motionelf.StringResourceIds;

class ItemSelectListener2 implements AdapterView.OnItemClickListener {

    final KeySettingPanel thiz;

    ItemSelectListener2(KeySettingPanel thiz) {
        this.thiz = thiz;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (AppHelper.isPubgPackage(FloatingConfig.mode) && thiz.mainTab == 0 && position == 1) {
            thiz.questionDesc.setText(thiz.context.getString(StringResourceIds.str_lib_text_238));
            thiz.questionLayout.setVisibility(View.VISIBLE);
        } else {
            thiz.subTab = position;
            thiz.secondAdapter.highlight(position);
            // Peripheral type 2 on tab 2 leaves only row 0 visible; type 1 on tab 1 hides rows 0
            // and 2, which is why DelayedFirstItemClickRunnable taps row 1 there.
            if (AppSettings.peripheralType == 2 && thiz.mainTab == 2) {
                thiz.secondAdapter.hideItem(1);
                thiz.secondAdapter.hideItem(2);
                thiz.secondAdapter.hideItem(3);
                thiz.secondAdapter.hideItem(4);
                thiz.secondAdapter.hideItem(5);
            } else if (AppSettings.peripheralType == 1 && thiz.mainTab == 1) {
                thiz.secondAdapter.hideItem(0);
                thiz.secondAdapter.hideItem(2);
            } else {
                // Any other case reveals every row, undoing hides left from an earlier tab when
                // the same list is refilled.
                for (int i = 0; i < thiz.secondItems.size(); i++) {
                    thiz.secondAdapter.showItem(i);
                }
            }
            if (thiz.mainTab == 4) {
                thiz.showLayout(51);
                thiz.displayStateView.setVisibility(View.GONE);
            } else {
                // layout id: tab number as tens digit, item number as units digit
                thiz.showLayout((thiz.mainTab + 1) * 10 + (position + 1));
                thiz.displayStateView.setVisibility(View.VISIBLE);
            }
        }
    }
}
