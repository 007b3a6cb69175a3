package com.game.motionelf.activity.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.game.motionelf.R;

/**
 * Tip shown when the mapping service reports it cannot be reached; the home screen closes it through
 * {@link #instance} once the driver is up.
 */
public class Activity_Unavailable_Tcpip extends Activity implements View.OnClickListener {

    /**
     * The screen that is open, or null; the home screen finishes it once mapping is up.
     */
    public static Activity_Unavailable_Tcpip instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unavailable_tcpip);
        instance = this;
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
