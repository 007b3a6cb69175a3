/*
 * Chrome callbacks for the full-screen web view. They swap the page frame for a custom full-screen
 * view and back, drive the progress bar and nav buttons, and record the page title. Show and hide
 * share three fields, so a hide restores only what the last show saved. No container sizes are
 * changed here.
 */
package com.tormeren.floating;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.game.motionelf.ResourceIds;
import com.game.motionelf.StringResourceIds;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

final class FullscreenChromeClient extends WebChromeClient
{
	final FullscreenWebView owner;
	
	FullscreenChromeClient(FullscreenWebView owner)
	{
		super();
		this.owner = owner;
	}
	
	/**
	 * Custom view currently shown, or null.
	 */
	View customView;		
	View originalView;		
	IX5WebChromeClient.CustomViewCallback customViewCallback;
	
	@Override
	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback)
	{				
		// The frame is taken out of its parent and the custom view put in its place, so the custom
		// view fills the same slot in the layout.
		FrameLayout parent = (FrameLayout) owner.rootView.findViewById(ResourceIds.webview);
				
		ViewGroup grandfather = (ViewGroup) parent.getParent();
		grandfather.removeView(parent);
		grandfather.addView(view);
		
		customView = view;
		originalView = parent;
		customViewCallback = callback;
	}
	
	@Override
	public void onHideCustomView()
	{
		if(customViewCallback != null)
		{
			// The engine is notified before the views are swapped back. Nulling the callback stops
			// a repeated hide from notifying twice.
			customViewCallback.onCustomViewHidden();
			customViewCallback = null;
		}
		
		if(customView != null)
		{
			ViewGroup grandfather = (ViewGroup)customView.getParent();
			grandfather.removeView(customView);
			grandfather.addView(originalView);
			customView = null;
		}
	}
	
	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
	{
		return super.onJsConfirm(view, url, message, result);
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result)
	{
		return super.onJsAlert(null, url, message, result);
	}
	
	@Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        owner.progressBar.setVisibility(View.VISIBLE);
        owner.progressBar.setProgress(newProgress);
        // Only a finished load hides the bar and refreshes back/forward state; at 60 the bar stays
        // visible.
        if (newProgress == 100)
        {
        	owner.progressBar.setVisibility(View.INVISIBLE);
        	owner.updateNavButtons();
        }
        super.onProgressChanged(view, newProgress);
    }
	
    @Override
    public void onReceivedTitle(WebView view, String title)
    {
        // A null or empty title falls back to a string resource.
        if(title != null && !title.equals(""))
        {
        	owner.title = title;
        }
        else
        {
        	owner.title = owner.context.getString(StringResourceIds.str_lib_text_3);
        }
        super.onReceivedTitle(view, title);
    }
}
