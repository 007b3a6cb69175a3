package com.tormeren.floating;

import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.DownloadListener;

/**
 * A download link in the page is handed to another app (the browser), which downloads it.
 */
class DownloadListenerImpl implements DownloadListener {

	final ActivityX5WebView activity;

	DownloadListenerImpl(ActivityX5WebView activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		try {
			// If no app can view the url, the exception is dropped and nothing is downloaded, with
			// no message.
			this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception exc) {
		}
	}
}
