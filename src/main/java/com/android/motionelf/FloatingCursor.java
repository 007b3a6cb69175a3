/*
 * Draws a mouse-cursor image in a full-screen, transparent, non-touchable overlay window and moves
 * it to positions supplied by callers. The constructor inflates and attaches the overlay hidden,
 * then starts an IdleTimerTask thread. moveTo asks visibilityHandler to show the overlay if it is
 * not visible. It then hands moveHandler a Bundle with y and with an x corrected by
 * adjustForNavigationBar. Show and hide requests go through CursorVisibilityHandler, so they run
 * on the looper of the thread that built this object. destroy detaches the view and nulls it,
 * after which show, hide and isShowing do nothing.
 */
package com.android.motionelf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tormeren.config2.AppHelper;
import com.tormeren.config2.Logger;
import com.tormeren.floating.layout.ScreenScale;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;

/**
 * Floating cursor view for key-mapping.
 *
 * Displays a floating mouse cursor image on the screen. Handles
 * scaling for different screen densities and adjusts positions for the
 * status and navigation bar sizes on various devices.
 */
public class FloatingCursor {
	private Context context;
	private View cursorView;
	private WindowManager windowManager;
	View mouseImage;
	boolean hidden = false;
	int pendingAction = 0;
	private float downX = 0.0F;
	private float downY = 0.0F;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the constructing thread's
	 * Looper; message 1 shows the cursor and message 0 hides it.
	 */
	Handler visibilityHandler = new CursorVisibilityHandler(this);
	private int pointerId = 0;
	Handler moveHandler = new CursorPositionHandler(this);

	/**
	 * Scales an integer value by the configured cursor scale factor.
	 */
	private int scaleValue(int value) {
		// The product is truncated toward zero: 48 at scale 1.5 gives 72, while 50 at 1.25 gives
		// 62.
		return (int) ((float) value * KeymappingUtils.cursorScale);
	}

	/**
	 * Adjusts the X coordinate when the real and display widths differ
	 * by the status bar and/or navigation bar size. Some devices
	 * (Huawei and Xiaomi) subtract the navigation bar size instead.
	 */
	public static float adjustForNavigationBar(float x) {
		Logger.debug("Const_Keymapping.Real_Width:" + KeymappingUtils.realWidth + "  Const_Keymapping.Real_Height:" + KeymappingUtils.realHeight);
		Logger.debug("Const_Keymapping.Display_Width:" + KeymappingUtils.displayWidth + "  TVConst_Floating.SCREEN_WIDTH_REAL:" + ScreenScale.screenWidth);
		Logger.debug("Const_Keymapping.StatusBarHeight:" + KeymappingUtils.statusBarHeight + "  Const_Keymapping.NavigateBarHeight:" + KeymappingUtils.navigationBarHeight);
		Logger.debug("Const_Keymapping.isFullScreenUpdate:" + KeymappingUtils.fullScreenUpdate);

		// Equal widths leave x unchanged; otherwise the width gap is matched against the bar
		// sizes, and a match means a difference under 5 pixels.
		if (KeymappingUtils.realWidth == KeymappingUtils.displayWidth) {
			Logger.debug("AAA     222");
		} else if (KeymappingUtils.fullScreenUpdate) {
			Logger.debug("AAA     333");
			int diff = KeymappingUtils.realWidth - KeymappingUtils.displayWidth;
			// Example: real 2160, display 2040, status 63, nav 60 gives a gap of 120 and
			// |120-63-60| = 3, so both bars match and x loses 63 here.
			if (KeymappingUtils.statusBarHeight > 0 && KeymappingUtils.navigationBarHeight > 0
					&& Math.abs(diff - KeymappingUtils.statusBarHeight - KeymappingUtils.navigationBarHeight) < 5) {
				Logger.debug("AAA     444");
				x -= KeymappingUtils.statusBarHeight;
			} else if (KeymappingUtils.statusBarHeight > 0 && Math.abs(diff - KeymappingUtils.statusBarHeight) < 5) {
				Logger.debug("AAA     555");
				x -= KeymappingUtils.statusBarHeight;
			} else if (KeymappingUtils.navigationBarHeight > 0 && Math.abs(diff - KeymappingUtils.navigationBarHeight) < 5) {
				Logger.debug("AAA     666");
			} else {
				Logger.debug("AAA     bbb");
			}
		} else {
			Logger.debug("BBB     111");
			int diff = KeymappingUtils.realWidth - KeymappingUtils.displayWidth;
			Logger.debug("BBB     111:" + Math.abs(diff - KeymappingUtils.statusBarHeight - KeymappingUtils.navigationBarHeight));
			// Outside full-screen updates, the combined match subtracts the navigation bar height
			// on devices picked by needsNavBarOffset and the status bar height elsewhere; a
			// status-only match leaves x unchanged.
			if (KeymappingUtils.statusBarHeight > 0 && KeymappingUtils.navigationBarHeight > 0
					&& Math.abs(diff - KeymappingUtils.statusBarHeight - KeymappingUtils.navigationBarHeight) < 5) {
				Logger.debug("BBB     222");
				if (needsNavBarOffset()) {
					Logger.debug("BBB     333");
					x -= KeymappingUtils.navigationBarHeight;
				} else {
					Logger.debug("BBB     444");
					x -= KeymappingUtils.statusBarHeight;
				}
			} else if (KeymappingUtils.statusBarHeight > 0 && Math.abs(diff - KeymappingUtils.statusBarHeight) < 5) {
				Logger.debug("BBB     555");
			} else if (KeymappingUtils.navigationBarHeight > 0 && Math.abs(diff - KeymappingUtils.navigationBarHeight) < 5) {
				Logger.debug("BBB     666");
				// A navigation-only match shifts x only on the devices picked by
				// needsNavBarOffset.
				if (needsNavBarOffset()) {
					Logger.debug("BBB     777");
					x -= KeymappingUtils.navigationBarHeight;
				} else {
					Logger.debug("BBB     888");
				}
			} else {
				Logger.debug("BBB     999");
			}
		}
		return x;
	}

	/**
	 * Sends a position update message to the move handler.
	 */
	private void sendPosition(float x, float y) {
		Logger.debug("X:" + x + " Y:" + y);
		float adjustedX = adjustForNavigationBar(x);
		Logger.debug("new_x:" + adjustedX + " Y:" + y);

		// moveHandler reads the position back from the bundle keys x and y; only x has been
		// corrected.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putFloat("x", adjustedX);
		bundle.putFloat("y", y);
		msg.setData(bundle);
		moveHandler.sendMessage(msg);
	}

	/**
	 * Scales the layout parameters of a view.
	 */
	private void scaleLayoutParams(View view) {
		// The cast requires the view's parent layout to be a RelativeLayout. Only positive sizes
		// are scaled, so MATCH_PARENT and WRAP_CONTENT keep their negative markers; the params
		// object is edited in place before the view is attached, so the new size applies at first
		// layout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (params.width > 0) {
			params.width = scaleValue(params.width);
		}
		if (params.height > 0) {
			params.height = scaleValue(params.height);
		}
	}

	/**
	 * Checks whether the device is a Huawei, or a Xiaomi other than the
	 * MIX 2S model, which need the navigation bar offset.
	 */
	private static boolean needsNavBarOffset() {
		// The manufacturer is lower-cased before comparing, while the model test is
		// case-sensitive.
		String manufacturer = Build.MANUFACTURER.toLowerCase();
		if (manufacturer.equals("huawei")) {
			return true;
		}
		if (manufacturer.equals("xiaomi")) {
			return !Build.MODEL.contains("MIX 2S");
		}
		return false;
	}

	public FloatingCursor(Context ctx) {
		context = ctx;
		createView();
		startMoveThread();
	}

	public void startMoveThread() {
		new Thread(new IdleTimerTask(this)).start();
	}

	public void moveTo(float x, float y, int pid) {
		// Showing is requested by message rather than directly, so the view change runs on the
		// handler's thread; pointerId is stored before the position is sent.
		if (!isShowing()) {
			visibilityHandler.sendEmptyMessage(1);
		}
		pointerId = pid;
		sendPosition(x, y);
	}

	public void show() {
		// The visibility check skips a redundant setVisibility call, and after destroy the null
		// view makes this a no-op.
		if (cursorView != null && cursorView.getVisibility() != View.VISIBLE) {
			cursorView.setVisibility(View.VISIBLE);
		}
	}

	public boolean isShowing() {
		return cursorView != null && cursorView.getVisibility() == View.VISIBLE;
	}

	public void hide() {
		if (cursorView != null && cursorView.getVisibility() != View.GONE) {
			cursorView.setVisibility(View.GONE);
		}
	}

	/**
	 * A second call does nothing because cursorView is null after the first.
	 */
	public void destroy() {
		if (cursorView != null) {
			cursorView.setVisibility(View.GONE);
			windowManager.removeView(cursorView);
			cursorView = null;
			hidden = true;
		}
	}

	public void createView() {
		cursorView = View.inflate(context, R.layout.service_floating_cursor, null);
		mouseImage = cursorView.findViewById(ResourceIds.img_mouse);
		scaleLayoutParams(mouseImage);

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		// One manufacturer, plus SDK levels below 19 or from 25 up, get TYPE_PHONE, and a model
		// check switches that to TYPE_SYSTEM_ERROR; SDK 19 to 24 on other devices use TYPE_TOAST.
		if (Build.MANUFACTURER.toLowerCase().contains("xiaomi")
				|| Build.VERSION.SDK_INT < 19
				|| Build.VERSION.SDK_INT >= 25) {
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
			if (AppHelper.isVivoX21OrY85()) {
				params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
				params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			}
		} else {
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
		}

		// Not focusable and not touchable keep key and touch input going to the windows
		// underneath, so the overlay only draws.
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		params.gravity = Gravity.CENTER;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.format = PixelFormat.TRANSPARENT;

		// Attached before hide(), so the cursor stays invisible until the first moveTo sends
		// message 1.
		windowManager.addView(cursorView, params);
		hide();
	}
}
