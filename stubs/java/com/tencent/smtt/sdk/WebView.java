// Stand-in for Tencent's X5 web view (com.tencent.smtt.sdk.WebView). Like X5's it is a FrameLayout;
// the page is shown by a system android.webkit.WebView inside it, which does all the work.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

import java.util.Map;

public class WebView extends FrameLayout {
    private final android.webkit.WebView systemView;
    private final WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        systemView = new android.webkit.WebView(context);
        addView(systemView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(systemView.getSettings());
    }

    public View getView() {
        return systemView;
    }

    public WebSettings getSettings() {
        return settings;
    }

    /** No X5 core here, so there is no extension. */
    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public void setWebViewClient(final WebViewClient client) {
        systemView.setWebViewClient(client == null ? null : new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }


            @Override
            public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler,
                    android.net.http.SslError error) {
                client.onReceivedSslError(WebView.this, new SslErrorHandler(handler), new SslError());
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        systemView.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsAlert(WebView.this, url, message, new JsResult());
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsConfirm(WebView.this, url, message, new JsResult());
            }

            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public void onShowCustomView(View view, final CustomViewCallback callback) {
                client.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                });
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }
        });
    }

    public void setDownloadListener(final DownloadListener listener) {
        systemView.setDownloadListener(listener == null ? null : new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public void addJavascriptInterface(Object object, String name) {
        systemView.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        systemView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        systemView.loadUrl(url, additionalHttpHeaders);
    }

    public void reload() {
        systemView.reload();
    }

    public String getUrl() {
        return systemView.getUrl();
    }

    public boolean canGoBack() {
        return systemView.canGoBack();
    }

    public boolean canGoForward() {
        return systemView.canGoForward();
    }

    public void goBack() {
        systemView.goBack();
    }

    public void goForward() {
        systemView.goForward();
    }

    public void destroy() {
        removeView(systemView);
        systemView.destroy();
    }
}
