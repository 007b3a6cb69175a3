/*
 * Chooses the starting game in Activity_Config_Cloud_Sync. The entry matching
 * AppHelper.pendingStartPackage, or else the first entry, is highlighted, scrolled into view and
 * has its configs loaded.
 */
package com.tormeren.android.activity;

import android.view.View;

import com.tormeren.config2.AppHelper;
import com.tormeren.floating.layout.ScreenScale;
import com.game.motionelf.R;
import com.game.motionelf.model.GameItem;

class SelectedItemScroller implements Runnable {
    final Activity_Config_Cloud_Sync activity;

    SelectedItemScroller(Activity_Config_Cloud_Sync activity) {
        this.activity = activity;
    }

    public void run() {
        int selectedIndex = 0;
        if (AppHelper.pendingStartPackage != null) {
            // The loop does not stop at a match, so if the package appears more than once the last
            // index wins, and with no match the index stays 0.
            for (int i = 0; i < activity.gameList.size(); i++) {
                if (((GameItem) activity.gameList.get(i)).packageName.equals(AppHelper.pendingStartPackage)) {
                    selectedIndex = i;
                }
            }
        }

        View coverView = activity.gameListView.getChildAt(selectedIndex)
                .findViewById(R.id.layout_cover);
        coverView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        activity.selectedCover = coverView;
        // Each item is taken as 140 scaled units wide, so index 3 at scale 1.5 scrolls to 3 * 210
        // = 630 pixels.
        int scrollX = (int) (140.0F * ScreenScale.screenScale);
        activity.gameScrollView.smoothScrollTo(scrollX * selectedIndex, 0);
        activity.selectGame(((GameItem) activity.gameList.get(selectedIndex)).packageName);
        activity.loadGameConfigs(((GameItem) activity.gameList.get(selectedIndex)).packageName, true);
    }
}
