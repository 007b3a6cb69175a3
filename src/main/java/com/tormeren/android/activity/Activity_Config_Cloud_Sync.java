/*
 * On start it asks the config API for all of the user's configs, with no gid, and builds a
 * horizontally scrolling game grid from the game ids it gets back, from the .local.fdg and
 * .cloud.fdg files in cfgDir, and from the pending start package. Uploads go from the checked
 * local configs into pendingFiles and then to syncConfig. syncConfig may stop for an overwrite
 * dialog (request 1) and otherwise starts uiHandler. finishSync then registers the entries of
 * uploadedConfigs one request at a time. Downloads queue the checked cloud entries in
 * pendingDownloads for downloadQueueHandler; downloadConfig and parseConfigFile read the files.
 * showState(3) writes the collected cloudConfigs. The handler classes are given this activity and
 * work on these package-visible lists and methods.
 */
package com.tormeren.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.game.motionelf.R;
import com.game.motionelf.adapter.ConfigActionListener;
import com.game.motionelf.adapter.SimpleConfigAdapter;
import com.game.motionelf.model.CloudConfig;
import com.game.motionelf.model.CloudConfigEntry;
import com.game.motionelf.model.GameItem;
import com.game.motionelf.view.SlideListView;
import com.tormeren.config.ConfigBundle;
import com.tormeren.config.ConfigItem;
import com.tormeren.config.ConfigStore;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.Logger;
import com.tormeren.config2.RequestSender;
import com.tormeren.config2.ResponseHandler;
import com.tormeren.floating.layout.ScreenScale;
import com.upyun.library.common.Params;
import com.upyun.library.common.UploadEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 云同步: 有配置的游戏列表, 本地配置上传(又拍云 + createConfig), 云端配置下载到 <pkg>.cloud.fdg
 */
public class Activity_Config_Cloud_Sync extends Activity implements View.OnClickListener {
    /**
     * Only getConfigList requests use this endpoint; finishSync builds its URL from
     * AppConfig.configUrlTemplate.
     */
    private static final String CONFIG_API = "http://www.config-api.example/apiv3_4.php";
    /**
     * This is the only request code that onActivityResult handles.
     */
    private static final int REQUEST_OVERWRITE = 1;

    //下载队列(CloudConfigEntry), 由downloadQueueHandler逐个下载
    List pendingDownloads = new ArrayList();
    //待上传的本地配置与已上传待登记的配置(CloudConfig)
    List pendingFiles = new ArrayList();
    /**
     * syncConfig clears this at the start of each upload round, and finishSync takes entries from
     * its front.
     */
    List uploadedConfigs = new ArrayList();
    //下载得到的配置, 按模式分组
    ConfigBundle cloudConfigs = new ConfigBundle();

    /**
     * startDownloads starts downloadQueueHandler with message 0, syncConfig starts uiHandler with
     * 0, and onActivityResult sends 0 to retryHandler after an overwrite is confirmed. finishSync
     * passes overwriteHandler to its request while more configs remain.
     */
    Handler downloadQueueHandler = new CloudSyncHandler(this);
    Handler downloadResultHandler = new CloudLoadHandler(this);
    Handler uiHandler = new CloudSyncUploadHandler(this);
    private Handler overwriteHandler = new CloudOverwriteHandler(this);
    private Handler retryHandler = new CloudSyncRetryHandler(this);
    /**
     * Created with the activity on the main thread, so the status-hide runnables run there.
     */
    private Handler delayHandler = new Handler();

    File uploadDir;
    //当前选中游戏的包名
    String configName;
    View selectedCover, progressView;
    List gameList = new ArrayList();
    ViewGroup gameListView;
    HorizontalScrollView gameScrollView;

    //本地与云端配置列表
    private List localConfigs = new ArrayList();
    private List cloudList = new ArrayList();
    private SimpleConfigAdapter localAdapter, cloudAdapter;
    /**
     * The edit button toggles this, and resetConfigViews sets it back to false.
     */
    private boolean selectionMode = false;
    //用户已确认覆盖云端同名配置
    private boolean overwriteConfirmed = false;

    private TextView gameNameText, stateText, statusText;
    private View statusView;
    private ImageView statusImage;

    /**
     * 读取下载的单个配置文件; mode为配置模式(0手柄, 1键鼠, 2 V1), 失败返回null
     */
    static ConfigItem parseConfigFile(File file, int mode) {
        try {
            InputStream in = new java.io.FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            // The whole file is decoded as UTF-8; any read or parse exception returns null, so
            // callers must check for it.
            return ConfigStore.parseProfile(new String(out.toByteArray(), "UTF-8"), mode);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 下载url到临时文件, 结果发给handler: what 0 (arg1为类型, obj为文件), 失败what 1
     */
    void downloadConfig(String url, int type, Handler handler) {
        // The connection and the copy block, so this has to run off the main thread; on the main
        // thread Android throws for network access.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 sends what 1, and no file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                handler.sendEmptyMessage(1);
                return;
            }
            new File(AppConfig.tempDir).mkdirs();
            // The file stays in tempDir, and the receiving handler gets it in the message's obj.
            File file = new File(AppConfig.tempDir, "download_" + System.currentTimeMillis() + ".fdg");
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            // This is what 0 with arg1 set to the type, arg2 set to 0 and obj set to the file.
            handler.sendMessage(handler.obtainMessage(0, type, 0, file));
        } catch (Exception e) {
            Logger.log("download failed: " + e);
            handler.sendEmptyMessage(1);
        } finally {
            // The connection is closed on success, on failure and after the early return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 上传到又拍云, 结果由UpyunUploadCallback处理
     */
    void uploadFile(File file) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(Params.BUCKET, AppConfig.cloudBucket);
        // The file keeps its own name under /config/ in the bucket, so "abc.fdg" is stored as
        // /config/abc.fdg.
        params.put(Params.SAVE_KEY, "/config/" + file.getName());
        // The callback receives the same file that was uploaded.
        UploadEngine.getInstance().formUpload(file, params, AppConfig.cloudUser, AppConfig.cloudPassword,
                new UpyunUploadCallback(this, file), null);
    }

    /**
     * 开始上传pendingFiles; 云端已有同名配置时先询问是否覆盖
     */
    void syncConfig(String packageName) {
        // Every pending name is checked against every cloud name. For pending "A" and "B" with
        // cloud "B", the dialog names "B" and the method returns. Uploading goes on only after
        // onActivityResult confirms, which sets overwriteConfirmed so this check is skipped.
        if (!overwriteConfirmed) {
            for (Object pending : pendingFiles) {
                for (Object cloud : cloudList) {
                    if (((CloudConfig) pending).getName().equals(((CloudConfig) cloud).getName())) {
                        Intent intent = new Intent(this, Activity_Dialog_Horizontal.class);
                        intent.putExtra("title", "提示");
                        intent.putExtra("desc", "云端已有同名配置“" + ((CloudConfig) pending).getName() + "”，是否覆盖？");
                        intent.putExtra("cancel", "取消");
                        intent.putExtra("confirm", "覆盖");
                        startActivityForResult(intent, REQUEST_OVERWRITE);
                        return;
                    }
                }
            }
        }
        // Clearing here means finishSync registers only the configs uploaded in this round.
        uploadedConfigs.clear();
        showState(1);
        uiHandler.sendEmptyMessage(0);
    }

    /**
     * 登记已上传的配置(createConfig), 一次一个; 还有剩余时经overwriteHandler继续
     */
    void finishSync() {
        // With nothing left it only hides the progress view; it shows no status message.
        if (uploadedConfigs.size() == 0) {
            showState(2);
            return;
        }
        // Removing the head means each call registers one config, and the list shrinks by one.
        CloudConfig config = (CloudConfig) uploadedConfigs.remove(0);
        String url;
        try {
            // The template gets the uid, then the URL-encoded game package, config name and file
            // URL. An encoding failure ends the round through showStatus(2), which also clears
            // pendingFiles and the overwrite flag.
            url = String.format(AppConfig.configUrlTemplate, AppConfig.userInfo.getUid(),
                    URLEncoder.encode(configName, "UTF-8"), URLEncoder.encode(config.getName(), "UTF-8"),
                    URLEncoder.encode(config.getUrl(), "UTF-8"));
        } catch (Exception e) {
            showStatus(2);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(config.getType()));
        ResponseHandler handler;
        // For three uploads without an overwrite, the first two requests get overwriteHandler to
        // carry the chain on and the last gets CloudSyncRequest. When an overwrite was confirmed,
        // the last request is a CloudSyncHandlerRequest with no handler.
        if (uploadedConfigs.size() > 0) {
            handler = new CloudSyncHandlerRequest(this, getApplicationContext(), ResponseHandler.responseListener,
                    ResponseHandler.errorListener, overwriteHandler);
        } else if (overwriteConfirmed) {
            handler = new CloudSyncHandlerRequest(this, getApplicationContext(), ResponseHandler.responseListener,
                    ResponseHandler.errorListener, null);
        } else {
            handler = new CloudSyncRequest(this, getApplicationContext(), ResponseHandler.responseListener,
                    ResponseHandler.errorListener);
        }
        RequestSender.send(url, url, params, handler);
    }

    /**
     * download为true: 把下载的配置写入<pkg>.cloud.fdg; 为false: 上传已登记, 刷新云端列表
     */
    void saveConfig(String packageName, boolean download) {
        if (download) {
            boolean saved = false;
            // When all three lists are empty, nothing is written, saved stays false and the status
            // shows failure.
            if (cloudConfigs.gamepadList.size() + cloudConfigs.keydMosList.size() + cloudConfigs.v1List.size() > 0) {
                new File(AppConfig.cfgDir).mkdirs();
                saved = ConfigStore.saveConfigList(new File(AppConfig.cfgDir, ConfigStore.toCloudName(packageName) + ".fdg"), cloudConfigs);
            }
            // The bundle is replaced after every attempt, so the next download starts empty.
            cloudConfigs = new ConfigBundle();
            showStatus(saved ? 1 : 2);
        } else {
            // After an upload the checks are cleared and the cloud list of the same game is
            // requested again.
            for (Object config : localConfigs) {
                ((CloudConfig) config).setChecked(false);
            }
            localAdapter.notifyDataSetChanged();
            loadCloudList(packageName);
        }
    }

    /**
     * 0 没有配置, 1 加载中, 2 显示列表, 3 下载队列已完成
     */
    void showState(int state) {
        // States 0 to 2 only change views. State 3 changes nothing itself: saveConfig(..., true)
        // ends with showStatus.
        switch (state) {
            case 0:
                progressView.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("暂无配置");
                break;
            case 1:
                progressView.setVisibility(View.VISIBLE);
                break;
            case 2:
                progressView.setVisibility(View.GONE);
                stateText.setVisibility(View.GONE);
                break;
            case 3:
                saveConfig(configName, true);
                break;
        }
    }

    /**
     * 4 下载失败
     */
    void showError(int error) {
        // The queue and the partial bundle are dropped so that a later download starts fresh. Any
        // code other than 4 shows the sync-failure text.
        pendingDownloads.clear();
        cloudConfigs = new ConfigBundle();
        progressView.setVisibility(View.GONE);
        stateText.setVisibility(View.VISIBLE);
        stateText.setText(error == 4 ? "下载失败" : "同步失败");
    }

    /**
     * 1 同步成功, 2 同步失败, 5 覆盖成功, 6 覆盖失败, 8 网络异常; 2秒后隐藏
     */
    void showStatus(int status) {
        // Every status also ends the upload session by clearing the overwrite flag and
        // pendingFiles.
        overwriteConfirmed = false;
        pendingFiles.clear();
        delayHandler.post(new HideProgressRunnable(this));
        switch (status) {
            case 1:
                statusText.setText("同步成功");
                break;
            case 2:
                statusText.setText("同步失败");
                break;
            case 5:
                statusText.setText("覆盖成功");
                break;
            case 6:
                statusText.setText("覆盖失败");
                break;
            case 8:
                statusText.setText("网络异常");
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("网络异常，请检查网络后重试");
                break;
        }
        // Only 1 and 5 get the OK icon. Any other code, including one not listed, gets the error
        // icon and keeps the previous text.
        statusImage.setBackgroundResource(status == 1 || status == 5 ? R.drawable.tutorial_common_ok : R.drawable.sync_icon_http_error);
        statusView.setVisibility(View.VISIBLE);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                statusView.setVisibility(View.GONE);
            }
        }, 2000);
    }

    void selectGame(String packageName) {
        // configName is the game that finishSync registers under and that showState(3) saves for;
        // it is null until a game is selected.
        configName = packageName;
        String label = AppHelper.getAppLabel(this, packageName);
        // An empty or missing label falls back to the package name.
        gameNameText.setText(AppHelper.isNullOrEmpty(label) ? packageName : label);
    }

    void resetConfigViews() {
        selectionMode = false;
        localConfigs.clear();
        // Both adapters were given these same lists, so clearing them empties what the adapters
        // hold.
        cloudList.clear();
        localAdapter.setSelectionMode(false);
        cloudAdapter.setSelectionMode(false);
    }

    /**
     * 本地配置从<pkg>.local.fdg读取; fromServer时请求云端列表
     */
    void loadGameConfigs(String packageName, boolean fromServer) {
        localConfigs.clear();
        File file = new File(AppConfig.cfgDir, ConfigStore.toLocalName(packageName) + ".fdg");
        // A missing file or a null read leaves the local list empty, but the adapter is still
        // refreshed.
        ConfigBundle bundle = file.exists() ? ConfigStore.readConfigList(file) : null;
        if (bundle != null) {
            // Local entries get type 1 for the gamepad list, 2 for the keyboard/mouse list and 3
            // for the V1 list.
            addLocalConfigs(bundle.gamepadList, 1);
            addLocalConfigs(bundle.keydMosList, 2);
            addLocalConfigs(bundle.v1List, 3);
        }
        localAdapter.notifyDataSetChanged();
        if (fromServer) {
            loadCloudList(packageName);
        }
    }

    private void addLocalConfigs(List<ConfigItem> items, int type) {
        // Index 0 of each list is skipped: a list of three items adds items 1 and 2.
        for (int i = 1; i < items.size(); i++) {
            // Local entries carry their ConfigItem, have no URL and start unchecked.
            localConfigs.add(new CloudConfig(items.get(i).title, type, items.get(i), null, false));
        }
    }

    /**
     * 请求用户的云端配置列表(getConfigList); packageName为null时取全部游戏
     */
    private void loadCloudList(final String packageName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "getConfigList");
        params.put("uid", AppConfig.userInfo.getUid());
        // Without gid the response lists the user's configs for every game, and the game grid is
        // built from them.
        if (packageName != null) {
            params.put("gid", packageName);
        }
        showState(1);
        RequestSender.send(CONFIG_API, CONFIG_API, params,
                new ResponseHandler(getApplicationContext(), ResponseHandler.responseListener, ResponseHandler.errorListener) {
                    @Override
                    public void onResponse(String response) {
                        Logger.log("response: " + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getInt("err") != 0) {
                                showStatus(2);
                                return;
                            }
                            JSONArray data = json.getJSONArray("data");
                            // For the full list only game ids are kept. The TreeSet sorts them and
                            // drops duplicates, so gids "b", "a", "b" become "a", "b".
                            if (packageName == null) {
                                TreeSet<String> games = new TreeSet<String>();
                                for (int i = 0; i < data.length(); i++) {
                                    games.add(data.getJSONObject(i).getString("gid"));
                                }
                                showGames(games);
                                return;
                            }
                            cloudList.clear();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.getJSONObject(i);
                                // Entries without a fileUrl are skipped, and a missing type reads
                                // as 0.
                                if (item.has("fileUrl")) {
                                    cloudList.add(new CloudConfig(item.getString("fileName"), item.optInt("type", 0), null,
                                            item.getString("fileUrl"), false));
                                }
                            }
                            cloudAdapter.notifyDataSetChanged();
                            showState(2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showStatus(2);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Logger.log(String.valueOf(error.getMessage()));
                        // On a failed full-list request the grid is still built from local files
                        // and the pending package, and then the network status is shown.
                        if (packageName == null) {
                            showGames(new TreeSet<String>());
                        }
                        showStatus(8);
                    }
                });
    }

    /**
     * 游戏列表: 云端有配置的游戏, 本地有配置文件的游戏, 以及要打开的游戏
     */
    private void showGames(TreeSet<String> games) {
        // listFiles returns null when cfgDir does not exist, and then only the cloud ids and the
        // pending package count.
        File[] files = new File(AppConfig.cfgDir).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // The suffix is cut off to get the game id, so "abc.local.fdg" gives "abc"; a game
                // with both files appears once because of the set.
                if (name.endsWith(".local.fdg")) {
                    games.add(name.substring(0, name.length() - ".local.fdg".length()));
                } else if (name.endsWith(".cloud.fdg")) {
                    games.add(name.substring(0, name.length() - ".cloud.fdg".length()));
                }
            }
        }
        // This adds the game being opened even when it has no configs.
        if (AppHelper.pendingStartPackage != null) {
            games.add(AppHelper.pendingStartPackage);
        }
        gameList.clear();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (String packageName : games) {
            String label = AppHelper.getAppLabel(this, packageName);
            gameList.add(new GameItem(AppHelper.isNullOrEmpty(label) ? packageName : label, packageName));
            Map<String, String> row = new HashMap<String, String>();
            // The row shows the label, or the package name, of the GameItem just added.
            row.put("name", ((GameItem) gameList.get(gameList.size() - 1)).name);
            rows.add(row);
        }
        // Each column is 140 times the screen scale. At scale 1.5 with four games the columns are
        // 210 px and the grid is 840 px wide, so it scrolls inside the HorizontalScrollView.
        int itemWidth = (int) (140.0F * ScreenScale.screenScale);
        GridView grid = (GridView) gameListView;
        grid.setLayoutParams(new LinearLayout.LayoutParams(itemWidth * gameList.size(), ViewGroup.LayoutParams.WRAP_CONTENT));
        grid.setColumnWidth(itemWidth);
        // Keeps at least one column when there are no games.
        grid.setNumColumns(Math.max(1, gameList.size()));
        grid.setAdapter(new SimpleAdapter(this, rows, R.layout.item_cloud_sync_game, new String[]{"name"}, new int[]{R.id.name}));
        if (gameList.size() == 0) {
            showState(0);
        } else {
            showState(2);
            // the game views exist once the grid is laid out
            gameListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // The listener removes itself first, so the scroller runs once for each
                    // showGames call.
                    gameListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    new SelectedItemScroller(Activity_Config_Cloud_Sync.this).run();
                }
            });
        }
    }

    private void startDownloads(List configs) {
        pendingDownloads.clear();
        for (Object config : configs) {
            pendingDownloads.add(new CloudConfigEntry(((CloudConfig) config).getName(), ((CloudConfig) config).getUrl(),
                    ((CloudConfig) config).getType()));
        }
        // An empty selection queues nothing and leaves cloudConfigs and the views unchanged.
        if (pendingDownloads.size() > 0) {
            cloudConfigs = new ConfigBundle();
            showState(1);
            downloadQueueHandler.sendEmptyMessage(0);
        }
    }

    private void startUploads(List configs) {
        pendingFiles.clear();
        pendingFiles.addAll(configs);
        // The flag is reset for each new batch, so a name clash asks again.
        overwriteConfirmed = false;
        if (pendingFiles.size() > 0) {
            syncConfig(configName);
        }
    }

    private static List checkedOf(List configs) {
        List checked = new ArrayList();
        for (Object config : configs) {
            if (((CloudConfig) config).isChecked()) {
                checked.add(config);
            }
        }
        return checked;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERWRITE) {
            // A confirm resumes through retryHandler. A cancel or a missing intent drops
            // pendingFiles, so nothing is uploaded.
            if (data != null && data.getIntExtra("result", 0) == 1) {
                overwriteConfirmed = true;
                retryHandler.sendEmptyMessage(0);
            } else {
                pendingFiles.clear();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.edit:
                selectionMode = !selectionMode;
                localAdapter.setSelectionMode(selectionMode);
                cloudAdapter.setSelectionMode(selectionMode);
                break;
            case R.id.upload:
                // Only checked local entries are uploaded, and only checked cloud entries are
                // downloaded.
                startUploads(checkedOf(localConfigs));
                break;
            case R.id.download:
                startDownloads(checkedOf(cloudList));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_cloud_sync);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.upload).setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);
        gameNameText = (TextView) findViewById(R.id.game_name);
        stateText = (TextView) findViewById(R.id.state_text);
        progressView = findViewById(R.id.layout_progressbar);
        statusView = findViewById(R.id.layout_loading);
        statusImage = (ImageView) findViewById(R.id.layout_loading_image);
        statusText = (TextView) findViewById(R.id.layout_loading_text);
        gameScrollView = (HorizontalScrollView) findViewById(R.id.game_scroll);
        gameListView = (GridView) findViewById(R.id.gridview);
        ((GridView) gameListView).setOnItemClickListener(new ConfigItemClickListener(this));

        SlideListView localListView = (SlideListView) findViewById(R.id.listview_1);
        localAdapter = new SimpleConfigAdapter(this, localConfigs, localListView, false);
        localAdapter.setListener(new ConfigActionListener() {
            public void onRename(final int position) {
                final EditText input = new EditText(Activity_Config_Cloud_Sync.this);
                input.setText(((CloudConfig) localConfigs.get(position)).getName());
                new AlertDialog.Builder(Activity_Config_Cloud_Sync.this).setTitle("重命名").setView(input)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ((CloudConfig) localConfigs.get(position)).setName(input.getText().toString());
                                localAdapter.notifyDataSetChanged();
                            }
                        }).show();
            }

            public void onHttp(int position) {
                // A single-row upload goes through the same path as a batch of one.
                List one = new ArrayList();
                one.add(localConfigs.get(position));
                startUploads(one);
            }

            public void onDelete(int position) {
                // The entry leaves only the shown list; no file is touched.
                localConfigs.remove(position);
                localAdapter.notifyDataSetChanged();
            }
        });
        localListView.setAdapter(localAdapter);

        SlideListView cloudListView = (SlideListView) findViewById(R.id.listview_2);
        cloudAdapter = new SimpleConfigAdapter(this, cloudList, cloudListView, true);
        cloudAdapter.setListener(new ConfigActionListener() {
            // Cloud entries cannot be renamed here.
            public void onRename(int position) {
            }

            public void onHttp(int position) {
                List one = new ArrayList();
                one.add(cloudList.get(position));
                startDownloads(one);
            }

            public void onDelete(int position) {
                // This removes the entry only from the shown list; no request is sent.
                cloudList.remove(position);
                cloudAdapter.notifyDataSetChanged();
            }
        });
        cloudListView.setAdapter(cloudAdapter);

        // The first load passes null, so it builds the game grid rather than one game's cloud
        // list.
        loadCloudList(null);
    }
}
