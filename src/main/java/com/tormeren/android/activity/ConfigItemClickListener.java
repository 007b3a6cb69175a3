/*
 * Handles taps on the game list of Activity_Config_Cloud_Sync by moving the highlight to the
 * tapped game and loading that game's configs.
 */
package com.tormeren.android.activity;

import android.view.View;
import android.widget.AdapterView;

import com.game.motionelf.R;
import com.game.motionelf.model.GameItem;

class ConfigItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_Config_Cloud_Sync activity;

    ConfigItemClickListener(Activity_Config_Cloud_Sync activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        View coverView = view.findViewById(R.id.layout_cover);
        // Only one cover is highlighted at a time: the previous one gets its dim background back
        // before the tapped one is cleared and stored in selectedCover.
        if (activity.selectedCover != null) {
            activity.selectedCover.setBackgroundColor(activity.getResources().getColor(R.color.transparent_black));
        }

        coverView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        activity.selectedCover = coverView;
        activity.resetConfigViews();
        // Both calls use the package name of the tapped position, so gameList must match the order
        // of the list views.
        activity.selectGame(((GameItem) activity.gameList.get(position)).packageName);
        activity.loadGameConfigs(((GameItem) activity.gameList.get(position)).packageName, true);
    }
}
