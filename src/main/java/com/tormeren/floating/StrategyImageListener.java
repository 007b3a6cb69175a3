/*
 * Image-loading callback for the strategy window. It stores each loaded bitmap in
 * AppConfig.extraCache, keyed by its URI, and StrategyItemClickListener checks that cache before
 * loading again. Start, failure and cancel events do nothing.
 */
package com.tormeren.floating;

import android.graphics.Bitmap;
import android.view.View;

import com.tormeren.config2.AppConfig;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class StrategyImageListener implements ImageLoadingListener {

	final GameStrategyWindow owner;

	StrategyImageListener(GameStrategyWindow owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		AppConfig.extraCache.put(imageUri, loadedImage);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
