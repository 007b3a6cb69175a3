package com.game.motionelf.activity.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.util.AppUtils;
import com.game.motionelf.R;

/**
 * Tip of the mapping test: the system's three-finger screenshot gesture takes the test swipe. Extra
 * "type" 0 is the swipe up, 1 the swipe down. Either button closes the tip, and the test starts
 * over.
 */
public class ActivityThreeFinger extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_finger);
        int type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.str_three_finger_title);
        ((TextView) findViewById(R.id.desc)).setText(type == 1 ? R.string.str_three_finger_down : R.string.str_three_finger_up);
        ((Button) findViewById(R.id.btn_cancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_confirm)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            AppUtils.openSettings(this);
        }
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
    }
}
