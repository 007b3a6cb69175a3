/*
 * Hands each download the web view reports to an ACTION_VIEW intent for its URL, started from the
 * owner's context. NEW_TASK lets that context start it without being an activity, and any failure
 * to start is ignored.
 */
package com.tormeren.floating;

import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.DownloadListener;

/**
 * A download link in the config panel opens in the system browser.
 */
class WebDownloadListener implements DownloadListener {

	final FullscreenWebView owner;

	WebDownloadListener(FullscreenWebView owner) {
		this.owner = owner;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.context.startActivity(intent);
		} catch (Exception ex) {
		}
	}
}
