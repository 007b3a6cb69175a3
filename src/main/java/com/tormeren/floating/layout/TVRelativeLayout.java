/*
 * A RelativeLayout with only the two standard constructors, for code and for XML inflation, and no
 * behaviour of its own.
 */
package com.tormeren.floating.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TVRelativeLayout extends RelativeLayout {

    public TVRelativeLayout(Context context) {
        super(context);
    }

    public TVRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
