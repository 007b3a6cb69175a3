/*
 * Toggles selection of the first key button on the special listen screen and keeps at most one of
 * the two key buttons selected; clicks do nothing while the activity's mode is 6.
 */
package com.tormeren.android.activity;

import android.view.View;

import com.game.motionelf.R;

class ListenSpecialKeyClickListener implements android.view.View.OnClickListener {
    final Activity_CJZC_Listen_Special specialActivity;

    ListenSpecialKeyClickListener(final Activity_CJZC_Listen_Special specialActivity) {
        this.specialActivity = specialActivity;
    }

    public void onClick(final View view) {
        if (this.specialActivity.mode != 6) {
            // The tag must already hold a Boolean, with true meaning selected; a null tag throws
            // NullPointerException on unboxing.
            if ((boolean)this.specialActivity.keyButton.getTag()) {
                this.specialActivity.keyButton.setTag(false);
                this.specialActivity.keyButton.setBackgroundResource(R.drawable.cjzc_bg_listen_white);
                this.specialActivity.hintText.setText("\uff08\u70b9\u51fb\u4e0b\u65b9\u6309\u94ae\u8fdb\u884c\u6539\u952e\uff09");
            }
            else {
                // Selecting sets listenType 1, turns this button blue, changes the hint and clears
                // the second button, so both buttons are never blue at once.
                this.specialActivity.listenType = 1;
                this.specialActivity.keyButton.setTag(true);
                this.specialActivity.keyButton.setBackgroundResource(R.drawable.cjzc_bg_listen_blue);
                this.specialActivity.hintText.setText("\uff08\u6309\u4e0b\u60a8\u60f3\u8981\u7684\u952e\u5373\u53ef\uff09");
                this.specialActivity.secondKeyButton.setTag(false);
                this.specialActivity.secondKeyButton.setBackgroundResource(R.drawable.cjzc_bg_listen_white);
            }
        }
    }
}
