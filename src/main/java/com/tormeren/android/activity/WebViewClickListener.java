/*
 * Opens the X5 web view activity, in orientation 1, on the path held in a view's tag.
 */
package com.tormeren.android.activity;

import android.content.Intent;
import android.view.View;

import com.tormeren.floating.ActivityX5WebView;

class WebViewClickListener implements android.view.View.OnClickListener {
    final FragmentA fragment;

    private final View view;

    WebViewClickListener(final FragmentA fragment, final View view) {
        this.fragment = fragment;
        this.view = view;
    }

    public void onClick(final View v) {
        final Intent i = new Intent(this.fragment.getActivity(), ActivityX5WebView.class);
        // The path comes from the view captured at construction, not from the clicked view v, and
        // its tag must be a String or the cast throws ClassCastException.
        i.putExtra("path", (String)this.view.getTag());
        i.putExtra("orientation", 1);
        this.fragment.getActivity().startActivity(i);
    }
}
