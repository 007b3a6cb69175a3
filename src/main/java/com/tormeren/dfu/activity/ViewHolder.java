/*
 * Holds a firmware row's four text views so that recycled rows skip findViewById.
 */
package com.tormeren.dfu.activity;

import android.widget.TextView;

class ViewHolder {

    TextView versionView;

    TextView dateView;

    TextView descView;

    TextView installView;
}
