/*
 * A LinearLayout with only the two standard constructors, for code and for XML inflation, and no
 * behaviour of its own.
 */
package com.tormeren.floating.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TVLinearLayout extends LinearLayout {

    public TVLinearLayout(Context context) {
        super(context);
    }

    public TVLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
