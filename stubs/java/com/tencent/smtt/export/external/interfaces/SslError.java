// Stand-in for Tencent's X5 SslError (com.tencent.smtt.export.external.interfaces.SslError): the
// system web view's certificate error.
package com.tencent.smtt.export.external.interfaces;

public class SslError {
    private final android.net.http.SslError error;

    public SslError(android.net.http.SslError error) {
        this.error = error;
    }

    public int getPrimaryError() {
        return error.getPrimaryError();
    }

    public String getUrl() {
        return error.getUrl();
    }
}
