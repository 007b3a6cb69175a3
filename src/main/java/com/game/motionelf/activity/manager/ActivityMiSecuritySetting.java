package com.game.motionelf.activity.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.util.AppUtils;
import com.game.motionelf.R;

/**
 * Tip of the mapping test on MIUI: the key arrived but the touch did not, because the security
 * center blocks simulated touches. Confirm opens the security center.
 */
public class ActivityMiSecuritySetting extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_security_setting);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.str_tip_mi_security_title);
        ((TextView) findViewById(R.id.desc)).setText(R.string.str_tip_mi_security);
        ((Button) findViewById(R.id.btn_cancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_confirm)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            AppUtils.openSecurityCenter(this);
        }
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
    }
}
