// Stand-in for Tencent's X5 core extension (com.tencent.smtt.export.external.extension.interfaces).
// There is no X5 core here, so WebView.getX5WebViewExtension() gives none.
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle data);
}
