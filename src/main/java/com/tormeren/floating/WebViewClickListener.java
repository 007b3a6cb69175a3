/*
 * Routes clicks from the floating web view's five buttons to its owner, matching by view identity.
 * Unlike the full-screen listener, it has no lock check.
 */
package com.tormeren.floating;

import android.view.View;

final class WebViewClickListener implements View.OnClickListener
{
	final FloatingWebView owner;

	WebViewClickListener(FloatingWebView owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view)
	{	
		if (view == owner.closeButton)
		{
			owner.notifyClose();
		}
		else if (view == owner.refreshButton)
		{
			if (owner.webView != null)
			{
				owner.webView.reload();
			}
		}
		else if (view == owner.shareButton)
		{
			owner.openInBrowser();
		}
		else if (view == owner.backButton)
		{
			owner.goBack();
		}
		else if (view == owner.forwardButton)
		{
			owner.goForward();
		}
	}
}
