/*
 * Passes a delete click on one row to SimpleConfigAdapter's listener with that row's position.
 */
package com.game.motionelf.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener{

    private final int position;
    final SimpleConfigAdapter owner;

    DeleteClickListener(SimpleConfigAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Read at click time; while no listener is set, the click is ignored.
        if (owner.listener != null) {
            owner.listener.onDelete(position);
        }
    }

}
