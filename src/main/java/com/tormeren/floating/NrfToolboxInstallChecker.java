/*
 * Runnable that scans the installed packages for one fixed package name. If it is found, it is
 * launched through AppHelper; otherwise a toast is shown and a download page is loaded in the
 * activity's web view.
 */
package com.tormeren.floating;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.game.motionelf.StringResourceIds;

import java.util.List;

class NrfToolboxInstallChecker implements Runnable {

	final ActivityX5WebView activity;

	NrfToolboxInstallChecker(ActivityX5WebView activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		boolean installed = false;
		try {
			PackageManager mPackageManager = this.activity.getPackageManager();
			// Flag 0 requests basic package info. The loop keeps scanning after a match, which
			// does not change the result.
			List<PackageInfo> mAppTitleList = mPackageManager.getInstalledPackages(0);
			if (mAppTitleList != null && mAppTitleList.size() > 0) {
				for (int index = 0; index < mAppTitleList.size(); index++) {
					PackageInfo info = mAppTitleList.get(index);
					if (info != null && info.packageName != null) {
						if (info.packageName.equals("no.nordicsemi.android.nrftoolbox")) {
							installed = true;
						}
					}
				}
			}
		} catch (Exception exc) {
		}

		// Any exception from the package query is swallowed and leaves installed false, so the
		// fallback branch runs.
		if (installed) {
			AppHelper.launchGamePackage("no.nordicsemi.android.nrftoolbox");
		} else {
			Toast.makeText(
					this.activity,
					AppConfig.appContext.getString(StringResourceIds.str_lib_text_269),
					Toast.LENGTH_LONG).show();
			this.activity.webView.loadUrl("http://www.vendor.example/download/");
		}
	}
}
