/*
 * Passes a click on a row's upload or download control to SimpleConfigAdapter's listener as
 * onHttp, with the row position.
 */
package com.game.motionelf.adapter;

import android.view.View;

class HttpClickListener implements View.OnClickListener{

    private final int position;
    final SimpleConfigAdapter owner;

    HttpClickListener(SimpleConfigAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Null until setListener runs, and until then the click does nothing.
        if (owner.listener != null) {
            owner.listener.onHttp(position);
        }
    }


}
