package com.tormeren.floating;

import android.content.Context;
import android.os.Handler;

/**
 * The guide shown over the game on its first start: the menu guide window, which answers the
 * handler with 2 ("I know") or 21 (open the strategy). While it shows, the menu stays closed.
 */
public class ProfileSaveTask {

	private Context context;
	private Handler handler = null;
	private TutorialGuideView guideView = null;

	public ProfileSaveTask(Context context) {
		this.context = context;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void save(int tutorialType) {
		// Only the first call creates and shows the window; later calls reuse it and switch the
		// tutorial shown.
		if (guideView == null) {
			guideView = new TutorialGuideView(context);
			guideView.show(handler);
		}
		guideView.showTutorial(tutorialType);
	}

	public boolean isRunning() {
		return guideView != null && guideView.isShowing();
	}

	public void close() {
		if (guideView != null) {
			// Dropping the reference lets the next save create a fresh window.
			guideView.removeView();
			guideView = null;
		}
	}
}
