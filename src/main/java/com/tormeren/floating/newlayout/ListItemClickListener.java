/*
 * Handles a click on the third list. Outside packages matched by AppHelper.isPubgPackage it clears
 * the first list's highlight, switches to tab 4, refills the second list with group 4, posts a tap
 * on its row 0 and highlights the clicked row; for matched packages it only shows a notice.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.AdapterView;

import com.tormeren.config2.AppHelper;
import com.tormeren.floating.FloatingConfig;
import com.game.motionelf.StringResourceIds;

class ListItemClickListener implements AdapterView.OnItemClickListener {

    final KeySettingPanel thiz;

    ListItemClickListener(KeySettingPanel thiz) {
        this.thiz = thiz;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!AppHelper.isPubgPackage(FloatingConfig.mode)) {
            thiz.firstAdapter.highlight(100);
            thiz.mainTab = 4;
            thiz.secondItems.clear();
            for (int i = 0; i < thiz.itemNamesByGroup[4].length; i++) {
                thiz.secondItems.add(thiz.itemNamesByGroup[4][i]);
            }
            thiz.secondAdapter.notifyDataSetChanged();
            // Posted so the tap runs on a later turn of the UI thread, after the new data is
            // handed over; with tab 4 set, ItemSelectListener2 shows layout 51.
            thiz.secondListView.post(new DelayedItemClickRunnable(this));
            thiz.thirdAdapter.highlight(position);
            return;
        }
        thiz.questionDesc.setText(thiz.context.getString(StringResourceIds.str_lib_text_238));
        thiz.questionLayout.setVisibility(View.VISIBLE);
    }
}
