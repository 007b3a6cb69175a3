package com.tormeren.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.util.AppUtils;
import com.game.motionelf.R;
import com.game.motionelf.adapter.ActionAdapter;
import com.game.motionelf.adapter.ConfigAdapter;
import com.game.motionelf.model.ActionItem;
import com.game.motionelf.model.ConfigModeItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Key setup: the configs on the left (ConfigAdapter), the selected config's actions in three grids
 * (ActionAdapter). An action opens the listen screen (requests 101-103, one per grid); the key it
 * returns is saved in the background, and CjzcHandler's message 100 tells that it is saved.
 * Configs and keys are kept in the preferences "cjzc_config".
 */
public class Activity_CJZC extends Activity implements View.OnClickListener {

    static final String PREFS = "cjzc_config";
    // actions 0-14 in the first grid, 15-29 in the second, 30-44 in the third
    private static final int ACTIONS_PER_LIST = 15;

    int selectedIndex;
    final ArrayList<ActionItem> firstList = new ArrayList<ActionItem>();
    final ArrayList<ActionItem> secondList = new ArrayList<ActionItem>();
    final ArrayList<ActionItem> thirdList = new ArrayList<ActionItem>();
    View tipView;
    TextView tipText;

    private final ArrayList<ConfigModeItem> configList = new ArrayList<ConfigModeItem>();
    private int selectedConfig;
    private View progressView;
    private ListView configListView;
    private ConfigAdapter configAdapter;
    private GridView[] grids = new GridView[3];
    private ActionAdapter[] actionAdapters = new ActionAdapter[3];
    private final Handler handler = new CjzcHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjzc);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_manage).setOnClickListener(this);
        progressView = findViewById(R.id.layout_progress);
        tipView = findViewById(R.id.layout_tip);
        tipText = (TextView) findViewById(R.id.tip_text);
        configListView = (ListView) findViewById(R.id.listview);
        loadConfigs(this, configList);
        configAdapter = new ConfigAdapter(this, configList);
        configListView.setAdapter(configAdapter);
        configListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isBusy()) {
                    selectItem(position, 0);
                }
            }
        });
        grids[0] = (GridView) findViewById(R.id.gridview);
        grids[1] = (GridView) findViewById(R.id.grid_second);
        grids[2] = (GridView) findViewById(R.id.grid_third);
        ArrayList<ActionItem>[] lists = lists();
        for (int i = 0; i < 3; i++) {
            actionAdapters[i] = new ActionAdapter(this, lists[i], grids[i]);
            grids[i].setAdapter(actionAdapters[i]);
        }
        grids[0].setOnItemClickListener(new CjzcFirstListClickListener(this));
        grids[1].setOnItemClickListener(new CjzcSecondListClickListener(this));
        grids[2].setOnItemClickListener(new CjzcThirdListClickListener(this));
        handler.post(new CjzcStartupRunnable(this));
    }

    @SuppressWarnings("unchecked")
    private ArrayList<ActionItem>[] lists() {
        return new ArrayList[]{firstList, secondList, thirdList};
    }

    boolean isBusy() {
        return progressView.getVisibility() == View.VISIBLE;
    }

    void dismissProgress() {
        progressView.setVisibility(View.GONE);
    }

    void refreshConfigView() {
        configAdapter.notifyDataSetChanged();
        for (ActionAdapter adapter : actionAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the actions of config {@code group} with their keys and moves the first grid to action
     * {@code item}.
     */
    void selectItem(int group, int item) {
        selectedConfig = group;
        ConfigModeItem config = configList.get(group);
        SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        ArrayList<ActionItem>[] lists = lists();
        for (int i = 0; i < 3; i++) {
            lists[i].clear();
            for (int j = 0; j < ACTIONS_PER_LIST; j++) {
                int type = i * ACTIONS_PER_LIST + j;
                // a keyboard config starts with the default keyboard keys, a gamepad config unbound
                int key = prefs.getInt(keyName(config, i, j), config.getType() == 0 ? -1 : AppUtils.getKeyCodeMapping(type));
                lists[i].add(new ActionItem("动作" + type, type, key));
            }
        }
        configListView.setSelection(group);
        refreshConfigView();
        grids[0].setSelection(item);
        handler.post(new ShowTipRunnable(this, config.getName()));
        handler.postDelayed(new HideTipRunnable(this), 2000);
    }

    private static String keyName(ConfigModeItem config, int list, int index) {
        return config.getName() + "#" + list + "#" + index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= 101 && requestCode <= 103) {
            if (resultCode == RESULT_OK && data != null) {
                final int list = requestCode - 101;
                final ActionItem item = (ActionItem) data.getSerializableExtra("data");
                lists()[list].set(selectedIndex, item);
                actionAdapters[list].refreshItemImage(selectedIndex);
                saveKey(configList.get(selectedConfig), list, selectedIndex, item.getKeyCode());
            }
        } else if (requestCode == 100) {
            loadConfigs(this, configList);
            configAdapter.notifyDataSetChanged();
            if (resultCode == 100 && data != null) {
                selectItem(data.getIntExtra("position", 0), 0);
            } else {
                // the manage screen may have deleted the shown config
                handler.post(new CjzcRestoreRunnable(this));
            }
        }
    }

    private void saveKey(final ConfigModeItem config, final int list, final int index, final int key) {
        progressView.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {
                getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(keyName(config, list, index), key).commit();
                handler.sendEmptyMessage(100);
            }
        }).start();
    }

    /** Reads the config list; with none saved, one gamepad and one keyboard config. */
    static void loadConfigs(Context context, ArrayList<ConfigModeItem> configs) {
        configs.clear();
        String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("configs", null);
        try {
            JSONArray array = new JSONArray(saved == null ? "[]" : saved);
            for (int i = 0; i < array.length(); i++) {
                configs.add(new ConfigModeItem(array.getJSONObject(i).getString("name"), array.getJSONObject(i).getInt("type")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (configs.isEmpty()) {
            configs.add(new ConfigModeItem("手柄配置", 0));
            configs.add(new ConfigModeItem("键鼠配置", 1));
        }
    }

    static void saveConfigs(Context context, ArrayList<ConfigModeItem> configs) {
        JSONArray array = new JSONArray();
        try {
            for (ConfigModeItem config : configs) {
                array.put(new JSONObject().put("name", config.getName()).put("type", config.getType()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("configs", array.toString()).commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_manage:
                startActivityForResult(new Intent(this, Activity_CJZC_Config_Manage.class), 100);
                overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                break;
        }
    }
}
