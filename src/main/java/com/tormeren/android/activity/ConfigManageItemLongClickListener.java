/*
 * On a long press, remembers the row and opens a vertical confirm dialog with fixed title,
 * description and button texts, waiting for its answer under request code 100.
 */
package com.tormeren.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.game.motionelf.R;
import com.mobile.activity.Activity_Dialog_Vertical;

class ConfigManageItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final Activity_CJZC_Config_Manage manageActivity;

    ConfigManageItemLongClickListener(final Activity_CJZC_Config_Manage manageActivity) {
        this.manageActivity = manageActivity;
    }

    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Stored before the dialog opens, because the dialog intent carries no position, so the
        // row can only be found from this field.
        this.manageActivity.selectedPosition = position;
        final Intent i = new Intent(this.manageActivity.getApplicationContext(), Activity_Dialog_Vertical.class);
        i.putExtra("title", "\u5220\u9664\u914d\u7f6e");
        i.putExtra("desc", "\u60a8\u786e\u5b9a\u8981\u5220\u9664\u8be5\u914d\u7f6e\u5417\uff1f");
        i.putExtra("cancel", "\u53d6\u6d88");
        i.putExtra("confirm", "\u786e\u5b9a");
        this.manageActivity.startActivityForResult(i, 100);
        this.manageActivity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
        // Returning true consumes the long press, so the list does not also deliver a normal item
        // click for it.
        return true;
    }
}
