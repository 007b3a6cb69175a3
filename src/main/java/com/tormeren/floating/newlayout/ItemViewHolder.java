package com.tormeren.floating.newlayout;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of an ItemListAdapter list.
 */
class ItemViewHolder {
    ImageView icon;
    TextView name;
}
