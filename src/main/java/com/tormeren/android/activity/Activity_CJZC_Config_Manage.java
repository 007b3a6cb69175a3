/*
 * Loads the saved configs through Activity_CJZC.loadConfigs into one list that ConfigAdapter
 * shows, and passes taps and long presses to listener objects that are given this activity.
 * selectedPosition is the state shared with the long-press path. When request 100 comes back with
 * "result" equal to 1, onActivityResult removes that entry, saves the list and posts the adapter
 * refresh to the list view.
 */
package com.tormeren.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.game.motionelf.R;
import com.game.motionelf.adapter.ConfigAdapter;
import com.game.motionelf.model.ConfigModeItem;

import java.util.ArrayList;

/**
 * The saved configs: a tap returns its position (result 100); a long press asks through
 * Activity_Dialog_Vertical (request 100) and deletes the config on confirm.
 */
public class Activity_CJZC_Config_Manage extends Activity implements View.OnClickListener {

    /**
     * onActivityResult removes this index, so it must still be a valid position in configs when
     * request 100 returns.
     */
    int selectedPosition;
    BaseAdapter adapter;

    /**
     * The adapter is given this same list, so removals here are what it shows after the refresh.
     */
    private final ArrayList<ConfigModeItem> configs = new ArrayList<ConfigModeItem>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjzc_config_manage);
        findViewById(R.id.back).setOnClickListener(this);
        Activity_CJZC.loadConfigs(this, configs);
        adapter = new ConfigAdapter(this, configs);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ConfigManageItemClickListener(this));
        listView.setOnItemLongClickListener(new ConfigManageItemLongClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent or any "result" other than 1 leaves the list and the saved configs
        // unchanged.
        if (requestCode == 100 && data != null && data.getIntExtra("result", 0) == 1) {
            configs.remove(selectedPosition);
            // Saving right after the removal keeps the stored configs in step with the list on
            // screen.
            Activity_CJZC.saveConfigs(this, configs);
            // Posting puts the refresh on the list view's queue, so it runs after this callback
            // returns.
            listView.post(new ConfigManageNotifyRunnable(this));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }
}
