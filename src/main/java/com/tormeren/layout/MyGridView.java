/*
 * GridView that keeps a public flag showing whether it is in a measure pass. onMeasure sets the
 * flag true and onLayout clears it, so code called while measuring, such as the adapter's getView,
 * can check it.
 */
package com.tormeren.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

	public boolean measuring;

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		measuring = false;
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set before calling super so anything the superclass calls during measurement already
		// sees true.
		measuring = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
