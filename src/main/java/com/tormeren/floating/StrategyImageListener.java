package com.tormeren.floating;

import android.graphics.Bitmap;
import android.view.View;

import com.tormeren.config2.AppConfig;

/**
 * Image-load callback that stores each completed bitmap in the shared extra cache, keyed by its
 * URI, so later item clicks can reuse it.
 */
class StrategyImageListener implements com.d.a.b.f.a_2 {

	final GameStrategyWindow owner;

	StrategyImageListener(GameStrategyWindow owner) {
		this.owner = owner;
	}

	@Override
	public void a(String imageUri, View view) {
	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		AppConfig.extraCache.put(imageUri, loadedImage);
	}

	@Override
	public void a(String imageUri, View view, com.d.a.b.a.b_2 failReason) {
	}

	@Override
	public void b(String imageUri, View view) {
	}
}
