package com.game.motionelf.activity.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.game.motionelf.R;

/**
 * One-time tip, opened from the home screen on a vivo X21 or Y85.
 */
public class ActivityVivoX21FullScreen extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vivo_x21_fullscreen);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
