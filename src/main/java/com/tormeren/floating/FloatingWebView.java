/*
 * Shows a web page in an overlay window added through WindowManager, with close, refresh, share,
 * back and forward buttons. create() must run first: it inflates the layout, wires the buttons to
 * one shared click listener, installs the chrome client and adds the window. show and hide act
 * only while rootView is set. close blanks the page, removes the window and nulls rootView, so
 * create() is needed again after it. Close requests are not acted on here; they are sent as
 * message 0 to the handler given to the constructor.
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

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.floating.layout.X5WebView;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.HashMap;
import java.util.Map;

public class FloatingWebView
{
	public Context	    		context      = null;
    /**
     * Receives message 0 from notifyClose.
     */
    private Handler             handler      = null;
    
    View						rootView;
	View 						webContainer;
	Button						closeButton;
	Button						refreshButton;
	Button						shareButton;
	Button						backButton;
	Button						forwardButton;
	
	ProgressBar 				progressBar; 
    
    X5WebView					webView = null;
	private WindowManager		windowManager;
	/**
	 * Once a URL ending in "&hidden=1" sets this flag, it stays set for all later loads on this
	 * instance.
	 */
	private boolean             hiddenBarEnabled = false;

	public FloatingWebView(Context c, Handler h)
	{
		context = c;
		handler = h;
	}
	
	/**
	 * Last page title from the chrome client, or a string resource when the page has no title.
	 */
	String title;
	
    /**
     * Copies the web view's history state onto the back and forward buttons; the chrome client
     * calls it when a load reaches 100. The buttons must already be set by create().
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
     * Hands the current URL to an external app through a VIEW intent. NEW_TASK allows the start
     * from a context that is not an activity. A failure to start is swallowed, and closing is
     * requested either way.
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
	 * One listener instance serves all five buttons and tells them apart by object identity.
	 */
	public View.OnClickListener clickListener = new WebViewClickListener(this);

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
			// Example: "...?id=7&hidden=1" turns the hidden bar on and tells the X5 view to hide
			// its header and footer; "...&hidden=0" does not.
			if (url != null && url.endsWith("&hidden=1"))
			{
				hiddenBarEnabled = true;
				webView.hiddenHeaderFooter = true;
			}
			
	    	// A null or empty URL skips loading and just shows whatever is already loaded.
	    	if (url != null && !url.equals(""))
	    	{
	    		if(hiddenBarEnabled)
	    		{
	    			// With the hidden bar on, each load sends the extra request header
	    			// "hidden-bar: 1".
	    			Map<String, String> extraHeaders = new HashMap<String, String>();
	    			extraHeaders.put("hidden-bar", "1");
	    			webView.loadUrl(url, extraHeaders);
	    		}
	    		else
	    		{
	    			webView.loadUrl(url);
	    		}
	    	}
	    	
	    	rootView.setVisibility(View.VISIBLE);    	  
    	}
    }

	public boolean isShowing()
    {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }
	   
	public void clear()
    {
         // Loading an empty URL blanks the page; webView must already be set by create().
         webView.loadUrl("");
    }

    public void close()
    {
        if(rootView != null)
        {
            // The page is blanked before the window is removed. Nulling windowManager and rootView
            // makes a second close do nothing.
            clear();

            rootView.setVisibility(View.GONE);
            windowManager.removeView(rootView);

            windowManager = null;
            rootView = null;
        }
    }

	public void create()
    {
        // The layout is inflated with the application context, while the window manager comes from
        // the context passed in.
        rootView = View.inflate(AppConfig.appContext, R.layout.service_floating_webview, null);
        
        webView = (X5WebView) rootView.findViewById(ResourceIds.webview);
        
        webContainer = rootView.findViewById(ResourceIds.layout_webview);
        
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
		
		webView.setWebChromeClient(new FloatingChromeClient(this));
        
        windowManager = (WindowManager) context.getSystemService("window");
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		
		// The window type depends on the device. TYPE_PHONE is used for one vendor, for API below
		// 19 and for API 25 and up. Two specific models instead get TYPE_SYSTEM_ERROR with
		// full-screen flags. Everything else gets TYPE_TOAST with full-screen flags.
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
						
		// The window takes no key focus and lets touches outside its bounds pass to what is behind
		// it.
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
	    params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		
		params.gravity = Gravity.CENTER;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.format = PixelFormat.TRANSPARENT;
		windowManager.addView(rootView, params);
		
		// The cookie sync manager is created against the application context and synced once the
		// window is added.
		CookieSyncManager.createInstance(context.getApplicationContext());
		CookieSyncManager.getInstance().sync();
		
		Bundle data = new Bundle();
		data.putBoolean("standardFullScreen", true);
		data.putBoolean("supportLiteWnd", false);
		data.putInt("DefaultVideoScreen", 1);

		IX5WebViewExtension ex5 = webView.getX5WebViewExtension();
		// The X5 extension may be null, so the video parameters are applied only when it is
		// present.
		if(ex5 != null)
		{
			ex5.invokeMiscMethod("setVideoParams", data);
		}
    }

	/**
	 * Only requests closing, by sending 0 to the handler given to the constructor; nothing is torn
	 * down here.
	 */
	public void notifyClose()
	{
		handler.sendEmptyMessage(0);
	}
}
