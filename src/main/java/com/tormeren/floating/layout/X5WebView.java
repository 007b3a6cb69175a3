/*
 * A WebView on the Tencent X5 SDK that uses X5WebViewClient to handle links. Only the
 * attribute-set constructor, used when inflating from layout XML, installs the client and applies
 * initWebViewSettings. The single-argument constructor creates the client but does not set it.
 * hiddenHeaderFooter is read by the client to decide whether to add a request header.
 */
package com.tormeren.floating.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.Logger;
import com.tormeren.config2.SystemCheck;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm;
import com.tencent.smtt.sdk.WebSettings.PluginState;
import com.tencent.smtt.sdk.WebSettings.RenderPriority;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView {
    private WebViewClient client;
    public boolean hiddenHeaderFooter;
    TextView title;

    public X5WebView(Context context) {
        super(context);
        this.hiddenHeaderFooter = false;
        this.client = new X5WebViewClient(this);
        setBackgroundColor(85621);
        ViewConfiguration.get(context);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hiddenHeaderFooter = false;
        this.client = new X5WebViewClient(this);
        setWebViewClient(this.client);
        initWebViewSettings();
        getView().setClickable(true);
    }

    /**
     * JavaScript, window opening, DOM storage, databases and the app cache are enabled on every
     * device. The AppUtils device check then decides the rest: where it matches, wide viewport and
     * all zoom support are turned off; elsewhere they are turned on.
     */
    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE leaves the app cache size effectively unbounded.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(PluginState.ON_DEMAND);
        webSetting.setRenderPriority(RenderPriority.HIGH);
        webSetting.setCacheMode(2);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        if (com.app.util.AppUtils.isVivoDevice()) {
            Logger.debug("is VIVO");
            webSetting.setUseWideViewPort(false);
            webSetting.setSupportZoom(false);
            webSetting.setDisplayZoomControls(false);
            webSetting.setBuiltInZoomControls(false);
            return;
        }
        Logger.debug("not VIVO");
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(true);
        webSetting.setDisplayZoomControls(true);
        webSetting.setBuiltInZoomControls(true);
    }

    @Override
    public void destroy() {
        super.destroy();
        Logger.debug("destroy");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Exceptions from the superclass handler are caught and printed, so a failure during a
        // configuration change does not reach the caller.
        try {
            super.onConfigurationChanged(newConfig);
            if (AppConfig.appContext.getResources().getConfiguration().orientation == 2) {
            } else if (AppConfig.appContext.getResources().getConfiguration().orientation == 1) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
