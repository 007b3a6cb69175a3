package com.tormeren.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A slot of the TV screens: a container that takes focus by key and by touch, so the remote can
 * move between slots.
 */
public class TVItemContainer extends FrameLayout {

	public TVItemContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TVItemContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TVItemContainer(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Focusable in touch mode as well, so a touch focuses the slot and the remote's next move
		// starts from the touched slot.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
}
