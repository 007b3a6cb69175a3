/*
 * Passes a rename click on one row to SimpleConfigAdapter's listener with the position captured
 * when the row was bound.
 */
package com.game.motionelf.adapter;

import android.view.View;

class RenameClickListener implements View.OnClickListener{

    private final int position;
    final SimpleConfigAdapter owner;

    RenameClickListener(SimpleConfigAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Looked up per click, so replacing the listener later redirects rows that are already
        // bound.
        if (owner.listener != null) {
            owner.listener.onRename(position);
        }
    }

}
