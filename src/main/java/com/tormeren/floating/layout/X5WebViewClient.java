/*
 * Decides how links inside X5WebView are followed. Web links load in the same view, optionally
 * with an extra header, and any other scheme is handed to the system as a VIEW intent.
 */
package com.tormeren.floating.layout;

import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

class X5WebViewClient extends WebViewClient {
    final X5WebView webView;

    X5WebViewClient(X5WebView x5WebView) {
        this.webView = x5WebView;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the page load on any certificate error instead of continuing.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // One specific product-page prefix keeps the SDK's default handling. Every other URL
        // returns true, meaning this client loads it itself; when hiddenHeaderFooter is set, the
        // request carries the header hidden-bar=1.
        if (url.startsWith("https://detail.tmall.com/item.htm?")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        if (url.startsWith("http:") || url.startsWith("https:")) {
            if (this.webView.hiddenHeaderFooter) {
                Map<String, String> header = new HashMap();
                header.put("hidden-bar", "1");
                view.loadUrl(url, header);
            } else {
                view.loadUrl(url);
            }
        } else {
            // non-web schemes are handed to another app
            try {
                // If no app can open the URL, the exception is swallowed and the click does
                // nothing.
                this.webView.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (Exception e) {
            }
        }
        return true;
    }
}
