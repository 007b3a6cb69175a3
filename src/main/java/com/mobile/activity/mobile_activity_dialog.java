package com.mobile.activity;

import com.tormeren.android.activity.Activity_Dialog_Horizontal;
import com.game.motionelf.R;

/**
 * The connect guide's message dialog; same extras and result as Activity_Dialog_Horizontal.
 */
public class mobile_activity_dialog extends Activity_Dialog_Horizontal {

    @Override
    protected int getLayoutId() {
        return R.layout.mobile_activity_dialog;
    }
}
