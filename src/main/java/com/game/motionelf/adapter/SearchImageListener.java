/*
 * Hides the placeholder background of a search row once its icon finishes loading. The other
 * loader callbacks take no action, so a failed or cancelled load leaves the placeholder shown.
 */
package com.game.motionelf.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class SearchImageListener implements ImageLoadingListener{


    final SearchResultAdapter owner;

    SearchImageListener(SearchResultAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The loader passes in the icon view, whose tag SearchResultAdapter set to the row holder.
        SearchViewHolder holder = (SearchViewHolder) view.getTag();
        holder.iconBgView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }
}
