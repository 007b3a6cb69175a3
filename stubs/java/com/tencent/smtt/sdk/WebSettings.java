// Stand-in for Tencent's X5 web settings (com.tencent.smtt.sdk.WebSettings), passed on to the
// settings of the system web view inside the X5 WebView stand-in. App cache, plug-ins and render
// priority are gone from the system web view, so those setters have no effect.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    public enum LayoutAlgorithm { NARROW_COLUMNS }

    public enum PluginState { ON_DEMAND }

    public enum RenderPriority { HIGH }

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setSupportMultipleWindows(boolean support) {
        settings.setSupportMultipleWindows(support);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    /** Gone from the system web view: no effect. */
    public void setAppCacheEnabled(boolean enabled) {
    }

    /** Gone from the system web view: no effect. */
    public void setAppCacheMaxSize(long size) {
    }

    /** Gone from the system web view: no effect. */
    public void setAppCachePath(String path) {
    }

    public void setDatabaseEnabled(boolean enabled) {
        settings.setDatabaseEnabled(enabled);
    }

    @SuppressWarnings("deprecation")
    public void setDatabasePath(String path) {
        settings.setDatabasePath(path);
    }

    @SuppressWarnings("deprecation")
    public void setGeolocationDatabasePath(String path) {
        settings.setGeolocationDatabasePath(path);
    }

    public void setDomStorageEnabled(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    public void setGeolocationEnabled(boolean enabled) {
        settings.setGeolocationEnabled(enabled);
    }

    /** Gone from the system web view: no effect. */
    public void setPluginState(PluginState state) {
    }

    /** Gone from the system web view: no effect. */
    public void setRenderPriority(RenderPriority priority) {
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean enabled) {
        settings.setJavaScriptCanOpenWindowsAutomatically(enabled);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }

    public void setDisplayZoomControls(boolean enabled) {
        settings.setDisplayZoomControls(enabled);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }
}
