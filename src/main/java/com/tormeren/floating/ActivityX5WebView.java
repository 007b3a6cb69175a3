/*
 * Shows an X5WebView page with back, forward, refresh, share and close controls, configured from
 * intent extras. onCreate binds the views, gives the page a JavaScript bridge named Android, locks
 * the orientation from the orientation extra and reads the cloud_sync action; closing returns a
 * result and, for cloud_sync, launches the given package. Each resume broadcasts close_floating on
 * the floating service event action.
 */
package com.tormeren.floating;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tormeren.config2.AppHelper;
import com.tormeren.floating.layout.X5WebView;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;
import com.game.motionelf.StringResourceIds;

public class ActivityX5WebView extends Activity {


    // UI组件成员
    TextView titleText;
    X5WebView webView;
    ProgressBar progressBar;
    Button leftButton;
    Button rightButton;
    Button refreshButton;
    Button shareButton;
    Button closeButton;
    View topLayout;
    View rotateTipView;
    OrientationListener orientationListener;
    String title;
    private View bottomLayout;
    /**
     * From the firstGuide extra; -1 when absent.
     */
    private int firstGuide = -1;
    /**
     * Set by readIntentExtras only for action cloud_sync with a non-empty package; closeWebView
     * then launches targetPackage.
     */
    private boolean cloudSync = false;
    private String targetPackage = "";

    private void enableOrientationListener() {
        orientationListener = new OrientationListener(this, this);
        orientationListener.enable();
    }

    /**
     * Field initializers run before onCreate, so this handler and clickListener exist when
     * onCreate uses them.
     */
    public Handler handler = new ActivityHandler(this);


    /**
     * The arrows follow the page history; with no web view both are disabled.
     */
    final void updateNavButtons() {
        if (webView != null) {
            if (webView.canGoBack()){
                leftButton.setEnabled(true);
            } else {
                leftButton.setEnabled(false);
            }

            if (webView.canGoForward()){
                rightButton.setEnabled(true);
            } else {
                rightButton.setEnabled(false);
            }
        }
        else {
            leftButton.setEnabled(false);
            rightButton.setEnabled(false);
        }
    }

    /**
     * showShareDialog reads webView.getUrl(), so nothing happens without a web view.
     */
    final void share() {
        if (webView != null) {
            showShareDialog();
        }
    }

    final void reloadPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    private void showShareDialog() {

        // The page title fills the share title and text, and the current URL fills every link
        // field.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // titleUrl跳转链接
        oks.setTitleUrl(webView.getUrl());
        // text是分享文本
        oks.setText(title);
        // imageUrl网络图片rul
        oks.setImageUrl("http://www.vendor.example/images/logo.png");
        oks.setUrl(webView.getUrl());
        // comment是对这条分享的评论
        oks.setComment("");
        // site是分享此内容的网站名称
        oks.setSite(getString(StringResourceIds.lib_app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(webView.getUrl());

        oks.show(this);
    }

    final void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    final void goForward() {
        if (webView != null && webView.canGoForward()) {
            webView.goForward();
        }
    }

    final void checkNrfToolboxInstall() {
        // runOnUiThread runs the checker at once when already on the UI thread, otherwise it is
        // posted there.
        runOnUiThread(new NrfToolboxInstallChecker(this));
    }

    public void readIntentExtras() {
        String action = getIntent().getStringExtra("action");
        // A missing action leaves cloudSync false and targetPackage empty.
        if (action == null) {

        } else if (action.equals("cloud_sync")) {
            String pkg = getIntent().getStringExtra("package");
            if (pkg != null && !pkg.equals("")) {
                cloudSync = true;
                targetPackage = pkg;
            }
        }
    }

    public void finishWithResult(int value) {
        Intent localIntent = new Intent();
        localIntent.putExtra("result", value);
        // -1 is Activity.RESULT_OK; the caller reads the value from the result extra.
        setResult(-1, localIntent);
        finish();
    }

    public void closeWebView() {
        finishWithResult(0);
        // finish() only schedules teardown, so the launch below still runs after it.
        if (cloudSync) {
            AppHelper.launchGamePackage(targetPackage);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always closes the activity; page history is reached only through the left button.
        closeWebView();
    }

    @SuppressWarnings(value = {"all"})
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Build.VERSION.SDK is a string; a parse failure skips the window flag and is
            // swallowed.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {

                getWindow().setFlags(16777216, 16777216);
            }

        } catch (Exception localException) {
        }

        setContentView(R.layout.activity_x5webview);
        firstGuide = getIntent().getIntExtra("firstGuide", -1);

        // UI
        topLayout = findViewById(ResourceIds.layout_top);
        bottomLayout = findViewById(ResourceIds.layout_bottom);
        rotateTipView = findViewById(R.id.rotate_tip);

        titleText = (TextView) findViewById(ResourceIds.txtTitle);

        closeButton = (Button) findViewById(ResourceIds.btn_close);
        refreshButton = (Button) findViewById(ResourceIds.btn_refresh);

        shareButton = (Button) findViewById(ResourceIds.btn_share);
        leftButton = (Button) findViewById(ResourceIds.btn_left);
        rightButton = (Button) findViewById(ResourceIds.btn_right);

        progressBar = (ProgressBar) findViewById(ResourceIds.loadingProgress);
        AppHelper.requestViewFocus(progressBar);

        // The back area has its own listener, separate from the shared clickListener.
        findViewById(ResourceIds.layout_back).setOnClickListener(new BackClickListener(this));


        closeButton.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);

        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);

        webView = (X5WebView) findViewById(ResourceIds.webview);

        // 添加JS
        webView.addJavascriptInterface(new JsBridge(this), "Android");

        // Webview WebChromeClient
        webView.setWebChromeClient(new ActivityWebChromeClient(this));

        // 下载
        webView.setDownloadListener(new DownloadListenerImpl(this));

        // 设置横竖屏
        if (getIntent().getIntExtra("orientation", 0) == 0) {
            // Extra orientation 0 or absent takes this branch and locks landscape; any other value
            // locks portrait, and the top bar is hidden either way.
            topLayout.setVisibility(View.GONE);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            topLayout.setVisibility(View.GONE);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The orientation listener is attached unless orientation_flag is true.
        if (!getIntent().getBooleanExtra("orientation_flag", false)) {
            enableOrientationListener();
        }

        // Delivered on the main thread only after onCreate returns, so readIntentExtras below has
        // already run when message 0 is handled.
        handler.sendEmptyMessageDelayed(0, 50);

        readIntentExtras();

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key so it does nothing here.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One listener serves the close, refresh, share, left and right buttons.
     */
    public View.OnClickListener clickListener = new ActivityClickListener(this);

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, including returns from other screens.
        Intent localIntent = new Intent("tormeren_floating_service_event");
        localIntent.putExtra("action", "close_floating");
        sendBroadcast(localIntent);
    }


}
