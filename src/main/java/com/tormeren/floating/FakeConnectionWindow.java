/*
 * Full-screen overlay window that shows a short message and turns touches into handler messages.
 * The constructor inflates the layout and adds the view to the WindowManager hidden. showToast
 * makes it visible and schedules a FakeConnectionTimeoutTask after 12 seconds. onViewClick,
 * reached through the two touch listeners, sends message 1 with a page URL for the touch area, or
 * empty message 0 for the close area. dismiss removes the view and drops both references; after
 * that, showToast does nothing.
 */
package com.tormeren.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormeren.config2.AppHelper;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;

public class FakeConnectionWindow {

	public WindowManager windowManager;
	private View rootView;
	private TextView toastText;
	private View closeLayout;
	private View touchLayout;
	Handler handler;
	private String deviceName;
	public Context context;

	public FakeConnectionWindow(Context context, Handler handler,
			String deviceName) {
		// Fields are cleared first and then assigned. initView must run last because it reads
		// context and registers listeners that hold this window.
		this.windowManager = null;
		this.rootView = null;
		this.toastText = null;
		this.closeLayout = null;
		this.touchLayout = null;
		this.handler = null;
		this.deviceName = null;
		this.context = context;
		this.handler = handler;
		this.deviceName = deviceName;
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		this.windowManager = ((WindowManager) this.context
				.getSystemService("window"));
		this.rootView = View.inflate(this.context,
				R.layout.service_floating_fake_connection, null);
		this.closeLayout = rootView.findViewById(ResourceIds.layout_close);
		this.touchLayout = rootView.findViewById(ResourceIds.layout_touch);
		this.toastText = ((TextView) rootView.findViewById(ResourceIds.tv_toast));
		this.closeLayout.setOnTouchListener(new FakeConnectionCloseTouchListener(this));
		this.touchLayout.setOnTouchListener(new FakeConnectionTouchListener(this));

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Window type depends on manufacturer and API level. Toast-type windows are used for API
		// 19 through 24 unless the manufacturer string contains the excluded name. Otherwise phone
		// type is used, raised to system-error type with fullscreen flags where
		// AppHelper.isVivoX21OrY85 matches.
		if (!Build.MANUFACTURER.toLowerCase().contains("xiaomi")
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		} else {
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
			if (AppHelper.isVivoX21OrY85()) {
				params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
				params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			}
		}

		// Not focusable, so the overlay never takes key focus from the app beneath it.
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.gravity = Gravity.CENTER;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.format = PixelFormat.TRANSLUCENT;
		this.windowManager.addView(this.rootView, params);
		// The view is added hidden; only showToast makes it visible.
		this.rootView.setVisibility(View.GONE);
	}

	public void dismiss() {
		if (this.rootView != null) {
			this.rootView.setVisibility(View.GONE);
			this.windowManager.removeView(this.rootView);
			this.rootView = null;
			this.windowManager = null;
		}
	}

	public void onViewClick(View view) {
		if (view == this.touchLayout) {
			String url = "http://www.vendor.example/video/cl/x9_a.htm";
			// The device name is matched by prefix, ignoring case; a null name keeps the default
			// URL.
			if (this.deviceName != null
					&& this.deviceName.toLowerCase().startsWith("feizhiwee")) {
				url = "http://www.vendor.example/video/cl/wee_a.htm";
			}

			Message message = new Message();
			message.what = 1;
			message.obj = url;
			this.handler.sendMessage(message);
		} else if (view == this.closeLayout) {
			this.handler.sendEmptyMessage(0);
		}
	}

	public void showToast(String message) {
		if (this.rootView != null) {
			this.toastText.setText(message);
			this.rootView.setVisibility(View.VISIBLE);
			// Each call posts another timeout task, so several calls within 12 seconds leave
			// several pending tasks on the handler.
			this.handler.postDelayed(new FakeConnectionTimeoutTask(this), 12000L);
		}
	}
}
