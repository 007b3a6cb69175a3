// Stand-in for Tencent's X5 chrome client interface (com.tencent.smtt.export.external.interfaces),
// for its full-screen view callback.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
