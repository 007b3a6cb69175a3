/*
 * Opens a screen for a tapped row of the fragment's list: row 0 opens Activity_DFU_Home, and every
 * other row opens the X5 web view on the url in questionUrls at the same index, in orientation 1.
 */
package com.tormeren.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tormeren.dfu.activity.Activity_DFU_Home;
import com.tormeren.floating.ActivityX5WebView;

class FragmentItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final FragmentA fragment;

    FragmentItemClickListener(final FragmentA fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (position == 0) {
            final Intent i = new Intent(this.fragment.getActivity(), Activity_DFU_Home.class);
            this.fragment.getActivity().startActivity(i);
        }
        else {
            final Intent i = new Intent(this.fragment.getActivity(), ActivityX5WebView.class);
            // questionUrls is indexed by list position, so it needs an entry for each row after 0;
            // a shorter array throws ArrayIndexOutOfBoundsException, while index 0 is never read.
            i.putExtra("path", this.fragment.questionUrls[position]);
            i.putExtra("orientation", 1);
            this.fragment.getActivity().startActivity(i);
        }
    }
}
