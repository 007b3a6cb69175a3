// Stand-in for Tencent's X5 JsResult (com.tencent.smtt.export.external.interfaces.JsResult),
// answering the system web view's JS dialog.
package com.tencent.smtt.export.external.interfaces;

public class JsResult {
    private final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
