/*
 * Mirrors page loading into the owning ActivityX5WebView. Load progress drives the activity's
 * progress bar and, on completion, its nav-button refresh. The received title is stored on the
 * activity and shown in its title text view. Alert and confirm calls are handed to the base web
 * view library's client.
 */
package com.tormeren.floating;

import android.view.View;

import com.tormeren.config2.AppConfig;
import com.game.motionelf.StringResourceIds;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

class ActivityWebChromeClient extends WebChromeClient {

	final ActivityX5WebView activity;

	ActivityWebChromeClient(ActivityX5WebView activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView arg0, String arg1, String arg2,
			JsResult arg3) {
		return super.onJsAlert(null, arg1, arg2, arg3);
	}

	@Override
	public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
			JsResult arg3) {
		return super.onJsConfirm(arg0, arg1, arg2, arg3);
	}

	/**
	 * 显示网页的加载进度
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// The bar is made visible on every update, so a load that starts after a finished one
		// shows it again.
		this.activity.progressBar.setVisibility(View.VISIBLE);
		this.activity.progressBar.setProgress(newProgress);
		// Progress 100 marks the end of the load, so the bar is hidden and updateNavButtons runs. If a
		// load never reports 100, updateNavButtons is never called.
		if (newProgress == 100) {
			this.activity.progressBar.setVisibility(View.INVISIBLE);
			this.activity.updateNavButtons();
		}

		super.onProgressChanged(view, newProgress);
	}

	/**
	 * 显示网页标题
	 */
	@Override
	public void onReceivedTitle(WebView view, String title) {
		// A null or empty title falls back to a string resource, so the title text view never
		// shows blank text. The chosen value is stored on the activity before it is displayed.
		if (title == null || title.equals("")) {
			this.activity.title = AppConfig.appContext.getString(StringResourceIds.str_lib_text_268);
		} else {
			this.activity.title = title;
		}
		this.activity.titleText.setText(this.activity.title);
		super.onReceivedTitle(view, title);
	}
}
