/*
 * Methods exposed to page JavaScript through @JavascriptInterface. They let a page open system
 * settings screens, read gamepad state from AppSettings, and close or act on the ActivityX5WebView
 * that owns this bridge. Settings intents are wrapped in try blocks, so a screen that cannot be
 * opened is ignored instead of crashing.
 */
package com.tormeren.floating;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppSettings;
import com.game.motionelf.StringResourceIds;

public class JsBridge {

	final ActivityX5WebView activity;

	public JsBridge(ActivityX5WebView activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void lockSlide() {
		// Bridge calls arrive off the UI thread, so the FloatingState runnable is posted to the
		// activity's UI thread.
		this.activity.runOnUiThread(new FloatingState(this));
	}

	@JavascriptInterface
	public void goToSystemSettings() {
		try {
			Intent intent = new Intent("android.settings.SETTINGS");
			this.activity.startActivity(intent);
		} catch (Exception exc) {
		}
	}

	@JavascriptInterface
	public void goToAppDetailsSettings() {
		try {
			Intent intent = new Intent();
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
			this.activity.startActivity(intent);
		} catch (Exception exc) {
		}
	}

	@JavascriptInterface
	public void goToBluetooth() {
		try {
			Intent btsettings = new Intent(
					"android.settings.BLUETOOTH_SETTINGS");
			this.activity.startActivity(btsettings);
		} catch (Exception exc) {
		}
		// The web view is closed even when the Bluetooth settings screen could not be opened.
		this.activity.closeWebView();
	}

	@JavascriptInterface
	public void goToDeverloper() {
		try {
			Intent mIntent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
			this.activity.startActivity(mIntent);
		} catch (Exception exc) {
			// If developer settings cannot be opened, a toast is shown and the general settings
			// screen is tried instead.
			Toast.makeText(
					this.activity,
					AppConfig.appContext.getString(StringResourceIds.str_lib_text_83),
					Toast.LENGTH_LONG).show();
			try {
				Intent mIntent = new Intent("android.settings.SETTINGS");
				this.activity.startActivity(mIntent);
			} catch (Exception exc1) {
			}
		}
	}

	@JavascriptInterface
	public int getDriver() {
		return AppSettings.driverState;
	}

	@JavascriptInterface
	public int getIsBonded() {
		return AppSettings.bondState ? 1 : 0;
	}

	@JavascriptInterface
	public int getX9Connected() {
		// Returns 1 only when driverState is positive, connectState is 1 and the peripheral type
		// is 0.
		if (AppSettings.driverState <= 0 || AppSettings.connectState != 1 || AppSettings.peripheralType != 0) {
			return 0;
		}

		return 1;
	}

	@JavascriptInterface
	public void goDFUTool() {
		this.activity.checkNrfToolboxInstall();
	}

	@JavascriptInterface
	public void doClose() {
		this.activity.closeWebView();
	}

	@JavascriptInterface
	public void goToGamepadTest() {
		// nothing here
	}
}
