// Stand-in for Tencent's X5 web view client (com.tencent.smtt.sdk.WebViewClient), called by the
// system web view inside the X5 WebView stand-in.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebViewClient {
    /** False: the web view loads the link itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /** By default a page with a certificate error is not loaded. */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
