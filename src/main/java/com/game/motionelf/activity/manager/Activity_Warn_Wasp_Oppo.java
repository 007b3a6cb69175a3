package com.game.motionelf.activity.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.game.motionelf.R;

/**
 * Warning, opened from the home screen for a WASP pad on the OPPO models it lists.
 */
public class Activity_Warn_Wasp_Oppo extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warn_wasp_oppo);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
