// Stand-in for Tencent's X5 SslErrorHandler (com.tencent.smtt.export.external.interfaces), answering
// the system web view's certificate error.
package com.tencent.smtt.export.external.interfaces;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void cancel() {
        handler.cancel();
    }
}
