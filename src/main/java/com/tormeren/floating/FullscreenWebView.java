/*
 * Full-screen overlay web view with the same buttons as the floating one, plus a script bridge, a
 * download listener and explicit web settings. create() must run before show, clear or close: it
 * inflates the layout from the given context, wires the listeners, applies the settings and adds
 * the window. close blanks the page, removes the window and nulls rootView, after which show and
 * hide do nothing until create() runs again. Closing is requested by sending 0 to the handler,
 * which also gets import requests from the script bridge.
 */
package com.tormeren.floating;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.tormeren.config2.AppHelper;
import com.tormeren.floating.layout.X5WebView;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class FullscreenWebView
{
	public Context	    		context      = null;
    /**
     * Package-visible so the script bridge can post import requests (what 100) to it; notifyClose
     * posts 0.
     */
    Handler                     handler      = null;
    
    View						rootView;
	Button						closeButton;
	Button						refreshButton;
	Button						shareButton;
	Button						backButton;
	Button						forwardButton;
	
	ProgressBar 				progressBar; 
    
    WebView						webView = null;
	private WindowManager		windowManager;
	
	/**
	 * Set by the chrome client; null until the first title arrives.
	 */
	String title = null;

	public FullscreenWebView(Context c, Handler h)
	{
		context = c;
		handler = h;
	}
	
    /**
     * The chrome client calls this at 100% progress; the buttons must already be set by create().
     */
    final void updateNavButtons()
    {
        if(webView != null)
        {
            if(webView.canGoBack())
            {
            	backButton.setEnabled(true);
            }
            else
            {
            	backButton.setEnabled(false);
            }

            if(webView.canGoForward())
            {
            	forwardButton.setEnabled(true);
            }
            else
            {
            	forwardButton.setEnabled(false);
            }
        }
        else
        {
        	backButton.setEnabled(false);
        	forwardButton.setEnabled(false);
        }
    }

    /**
     * Opens the current URL in an external app. NEW_TASK allows the start from a context that is
     * not an activity. Errors are swallowed, and closing is requested either way.
     */
    final void openInBrowser()
    {
        if(webView != null)
        {
            try
            {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(webView.getUrl()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            catch(Exception ex)
            { }

            notifyClose();
        }
    }
    
    final void goBack()
    {
    	if (webView != null)
    	{
    		if(webView.canGoBack())
    		{
    			webView.goBack();
    		}
    	}
    }

    final void goForward()
    {
    	if (webView != null)
    	{
    		if(webView.canGoForward())
    		{
    			webView.goForward();
    		}
    	}
    }

	/**
	 * Shared by all five buttons; the listener tells them apart by identity.
	 */
	public View.OnClickListener clickListener = new FullscreenClickListener(this);

	public void hide()
    {
        if(rootView != null)
        {
            rootView.setVisibility(View.GONE);
        }
    }

	public void show(String url)
	{
		if(rootView != null)
    	{
	    	// The URL is passed to loadUrl as given, with no extra headers.
	    	webView.loadUrl(url);
	    	rootView.setVisibility(View.VISIBLE);
    	}
    }

	public boolean isShowing()
    {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }
	   
	public void clear()
    {
         webView.loadUrl("");
    }

    public void close()
    {
        if(rootView != null)
        {
            // The page is blanked before the window is removed. Nulling both fields makes a
            // repeated close do nothing.
            clear();

            rootView.setVisibility(View.GONE);
            windowManager.removeView(rootView);

            windowManager = null;
            rootView = null;
        }
    }

	public void create()
    {
        rootView = View.inflate(context, R.layout.service_floating_webview_fullscreen, null);
        
        closeButton = (Button) rootView.findViewById(ResourceIds.btn_close);
		refreshButton = (Button) rootView.findViewById(ResourceIds.btn_refresh);
		shareButton = (Button) rootView.findViewById(ResourceIds.btn_share);
		backButton = (Button) rootView.findViewById(ResourceIds.btn_left);
		forwardButton = (Button) rootView.findViewById(ResourceIds.btn_right);
		progressBar = (ProgressBar) rootView.findViewById(ResourceIds.loadingProgress);
		
		closeButton.setOnClickListener(clickListener);
		refreshButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		forwardButton.setOnClickListener(clickListener);
        
		// The video parameters below go to the X5 extension only when one is available.
		webView = (X5WebView) rootView.findViewById(ResourceIds.webview);
       
		Bundle data = new Bundle();
		data.putBoolean("standardFullScreen", true);
		data.putBoolean("supportLiteWnd", false);
		data.putInt("DefaultVideoScreen", 1);

		IX5WebViewExtension ex5 = webView.getX5WebViewExtension();
		if(ex5 != null)
		{
			ex5.invokeMiscMethod("setVideoParams", data);
		}
		
		WebSettings settings = webView.getSettings();
		// Loads bypass the HTTP cache, while app cache, DOM storage and JavaScript are on;
		// JavaScript is needed for pages to call the bridge.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setLoadWithOverviewMode(true);
		settings.setAllowFileAccess(true); 
		settings.setUseWideViewPort(true);
		settings.setSupportMultipleWindows(false);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setGeolocationEnabled(true);
		// getDir creates a private app directory (mode 0) each for app cache, databases and
		// geolocation.
		settings.setAppCacheMaxSize(Long.MAX_VALUE);
		settings.setAppCachePath(context.getDir("appcache", 0).getPath());
		settings.setDatabasePath(context.getDir("databases", 0).getPath());
		settings.setGeolocationDatabasePath(context.getDir("geolocation", 0) .getPath());
		settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		
		// Page script reaches the bridge as window.Android, for example Android.importCFG(url,
		// "filename").
		webView.addJavascriptInterface(new FullscreenJsBridge(FullscreenWebView.this), "Android");
		
		webView.setWebChromeClient(new FullscreenChromeClient(this));
		webView.setDownloadListener(new WebDownloadListener(this));
        
        windowManager = (WindowManager) context.getSystemService("window");
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		
		// Same window-type choice as the floating view. TYPE_PHONE is used for one vendor, for API
		// under 19 and for API 25 and up, and two models get TYPE_SYSTEM_ERROR with full-screen
		// flags. All others get TYPE_TOAST with full-screen flags.
		if (Build.MANUFACTURER.toLowerCase().contains("xiaomi") || 
			Build.VERSION.SDK_INT < 19 || 
			Build.VERSION.SDK_INT >= 25)
    	{
    		params.type = WindowManager.LayoutParams.TYPE_PHONE;

			if (AppHelper.isVivoX21OrY85())
			{
				params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			
				params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			}
    	}
    	else
    	{
    		params.type = WindowManager.LayoutParams.TYPE_TOAST;
							
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    	}
						
		// The window takes no key focus and lets touches outside its bounds pass through.
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
	    params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		
		params.gravity = Gravity.CENTER;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.format = PixelFormat.TRANSPARENT;
		windowManager.addView(rootView, params);
    }

	/**
	 * Only requests closing by sending 0 to the handler; the window stays until close() runs.
	 */
	public void notifyClose()
	{
		handler.sendEmptyMessage(0);
	}
}
