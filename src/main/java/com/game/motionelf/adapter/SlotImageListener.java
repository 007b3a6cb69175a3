/*
 * Gives SlotListController a loader callback for its icon loads. All four callbacks are empty, so
 * load start, completion, failure and cancellation change nothing beyond what the image loader
 * itself sets on the view.
 */
package com.game.motionelf.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class SlotImageListener implements ImageLoadingListener{


    final SlotListController owner;

    SlotImageListener(SlotListController owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }
}
