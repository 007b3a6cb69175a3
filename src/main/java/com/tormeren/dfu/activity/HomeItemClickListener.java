package com.tormeren.dfu.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.game.motionelf.R;

/**
 * Item listener for the home screen. It records the tapped position as the selected type and moves
 * the highlight: the previously selected name view goes back to the white outlined style and the
 * tapped row's name view gets the blue style. selectedView holds the only highlighted view, so one
 * row is highlighted at a time.
 */
class HomeItemClickListener implements AdapterView.OnItemClickListener {

    final Activity_DFU_Home activity;

    HomeItemClickListener(Activity_DFU_Home activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.selectedType = position;
        if (activity.selectedView != null) {
            activity.selectedView.setBackgroundResource(R.drawable.bg_white_5_stroke_black_1);
            activity.selectedView.setTextColor(activity.getResources().getColor(R.color.lib_color_22));
        }
        TextView tv = view.findViewById(R.id.name);
        tv.setBackgroundResource(R.drawable.bg_blue_5);
        tv.setTextColor(activity.getResources().getColor(R.color.pro_white));
        activity.selectedView = tv;
    }
}
