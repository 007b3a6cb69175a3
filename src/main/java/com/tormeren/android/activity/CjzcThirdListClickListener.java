/*
 * Opens the listen screen for a tapped row of the activity's third list, unless the activity
 * reports it is busy, and waits for the answer under request code 103, which tells it apart from
 * the first and second lists.
 */
package com.tormeren.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.game.motionelf.R;

import java.io.Serializable;

class CjzcThirdListClickListener implements AdapterView.OnItemClickListener {
    final Activity_CJZC cjzcActivity;

    CjzcThirdListClickListener(final Activity_CJZC cjzcActivity) {
        this.cjzcActivity = cjzcActivity;
    }

    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (!this.cjzcActivity.isBusy()) {
            // The tapped row index is stored on the activity before the new screen opens.
            this.cjzcActivity.selectedIndex = position;
            final Intent i = new Intent(this.cjzcActivity.getApplicationContext(), Activity_CJZC_Listen.class);
            // The list element is cast to Serializable for the extra, so an element that does not
            // implement it throws ClassCastException here.
            i.putExtra("data", (Serializable)this.cjzcActivity.thirdList.get(position));
            this.cjzcActivity.startActivityForResult(i, 103);
            this.cjzcActivity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
        }
    }
}
