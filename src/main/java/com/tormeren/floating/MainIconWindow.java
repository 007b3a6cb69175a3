/*
 * Small overlay window holding the main floating button, placed from the top-left corner. The
 * constructor only stores context and handler. show inflates the layout, wires
 * FloatingTouchListener to the button and adds the view. show must therefore run before remove,
 * showView or hideView, which all dereference rootView directly. remove detaches the view and
 * clears both references.
 */
package com.tormeren.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tormeren.config2.AppHelper;
import com.tormeren.floating.layout.ScreenScale;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;

public class MainIconWindow {

	public WindowManager windowManager = null;
	private View rootView = null;
	private View mainButton = null;
	Handler handler = null;
	long downTime = 0;
	public Context context;

	public MainIconWindow(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@SuppressWarnings("deprecation")
	public void show() {
		rootView = View.inflate(context, R.layout.service_floating_mainicon, null);
		mainButton = rootView.findViewById(ResourceIds.btn_main);
		mainButton.setOnTouchListener(new FloatingTouchListener(this));
		windowManager = (WindowManager) context.getSystemService("window");

		WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
		mParams.x = 0;
		// The icon starts at the left edge, 75 units down scaled by ScreenScale.screenScale; with
		// a scale of 2.0 that gives y = 150.
		mParams.y = (int) (75F * ScreenScale.screenScale);
		// Window type is chosen as in the other overlay windows. Toast type is used for API 19
		// through 24 unless the manufacturer string contains the excluded name. Otherwise phone
		// type is used, raised to system-error type with fullscreen flags where
		// AppHelper.isVivoX21OrY85 matches.
		if (!Build.MANUFACTURER.toLowerCase().contains("xiaomi")
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
			mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			mParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			mParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		} else {
			mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			if (AppHelper.isVivoX21OrY85()) {
				mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
				mParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				mParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			}
		}

		mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// x and y are measured from the top-left corner.
		mParams.gravity = Gravity.TOP | Gravity.LEFT;
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.format = PixelFormat.TRANSLUCENT;
		windowManager.addView(rootView, mParams);
	}

	public void hideButton() {
		AppHelper.hideView(mainButton);
	}

	public void remove() {
		hideButton();
		rootView.setVisibility(View.GONE);
		windowManager.removeView(rootView);
		rootView = null;
		windowManager = null;
	}

	public void showView() {
		rootView.setVisibility(View.VISIBLE);
	}

	public void hideView() {
		rootView.setVisibility(View.GONE);
	}
}
