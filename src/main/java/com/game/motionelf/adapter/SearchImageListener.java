package com.game.motionelf.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.d.a.b.a.b_2;
import com.d.a.b.f.a_2;

/**
 * Image load callbacks for search results; only the completed-load callback does anything.
 */
class SearchImageListener implements a_2{


    final SearchResultAdapter owner;

    SearchImageListener(SearchResultAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void b(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        // The loaded view must be an icon whose tag was set to its SearchViewHolder in getView. On
        // success the placeholder background is hidden.
        SearchViewHolder holder = (SearchViewHolder) view.getTag();
        holder.iconBgView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void a(String imageUri, View view, b_2 failReason) {
    }

    @Override
    public void a(String imageUri, View view) {
    }
}
