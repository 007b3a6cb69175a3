package com.game.motionelf.activity.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.game.motionelf.R;

/**
 * One-time tip, opened from the home screen when mapping is on under Android 8 or later on a stock or other ROM.
 */
public class ActivityAndroid8Tips_Other extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_android8_tips_other);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
