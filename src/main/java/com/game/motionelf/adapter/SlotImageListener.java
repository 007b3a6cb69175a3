package com.game.motionelf.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.d.a.b.a.b_2;
import com.d.a.b.f.a_2;

/**
 * Image load callbacks for slot icons; every callback is a no-op.
 */
class SlotImageListener implements a_2{


    /**
     * Back-reference to the controller that created this listener.
     */
    final SlotListController owner;

    SlotImageListener(SlotListController owner) {
        this.owner = owner;
    }

    @Override
    public void b(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void a(String imageUri, View view, b_2 failReason) {
    }

    @Override
    public void a(String imageUri, View view) {
    }
}
