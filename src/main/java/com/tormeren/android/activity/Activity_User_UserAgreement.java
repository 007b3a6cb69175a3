/*
 * Displays the user agreement page in a web view under a back control; progressBar is stored
 * before the chrome client, which is handed this activity, is attached.
 */
package com.tormeren.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.game.motionelf.R;

/**
 * 用户协议: 网页加载完成前显示进度条
 */
public class Activity_User_UserAgreement extends Activity implements View.OnClickListener {
    //加载进度条, 加载到100时由UserAgreementChromeClient隐藏
    View progressBar;

    @Override
    public void onClick(View v) {
        // Only the back control registers this listener, so any click that arrives here closes the
        // page.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_useragreement);
        findViewById(R.id.back).setOnClickListener(this);
        progressBar = findViewById(R.id.progressbar);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebChromeClient(new UserAgreementChromeClient(this));
        webView.loadUrl("http://www.vendor.example/agreement.html");
    }
}
