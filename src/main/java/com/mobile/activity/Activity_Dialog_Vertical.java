package com.mobile.activity;

import com.tormeren.android.activity.Activity_Dialog_Horizontal;
import com.game.motionelf.R;

/**
 * The question dialog with its buttons stacked; same extras and result as
 * Activity_Dialog_Horizontal.
 */
public class Activity_Dialog_Vertical extends Activity_Dialog_Horizontal {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog_vertical;
    }
}
