/*
 * Builds a full-screen overlay for picking a stored config for the current mode from a local tab
 * or a cloud tab, and applying it. The constructor inflates the layout, wires adapters over the
 * name lists and adds the window; loadData then fills the local list from ConfigStore and legacy
 * files, and the cloud list from ConfigStore's cache, a cached file or a fresh download. Cloud
 * results come back through CloudDownloadHandler and RefreshHandler into loadCloudConfigs. OK
 * sends the chosen item to ConfigStore.updateProfile, whose result SyncResultHandler reports.
 */
package com.tormeren.floating.newlayout;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormeren.config.ConfigBundle;
import com.tormeren.config.ConfigItem;
import com.tormeren.config.ConfigStore;
import com.tormeren.config.CloudSyncTask;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.config2.Logger;
import com.tormeren.config2.StatsReporter;
import com.tormeren.floating.FloatingConfig;
import com.tormeren.floating.layout.TVRelativeLayout;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;
import com.game.motionelf.StringResourceIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConfigImportWindow implements View.OnClickListener {
	TextView descText;
	Context context;
	Handler parentHandler;
	private TextView cancelButton;
	private TextView okButton;
	private TextView emptyLocalHint;
	private TextView emptyCloudHint;
	private View downloadButton;
	private TVRelativeLayout rootLayout;
	private WindowManager windowManager;
	private List tabNames = new ArrayList();
	/**
	 * The first names mirror localEntries, and legacy file names that have no ConfigItem are
	 * appended after them, so this list can be longer than localEntries.
	 */
	List localNames = new ArrayList();
	List cloudNames = new ArrayList();
	List localEntries = new ArrayList();
	/**
	 * Cloud items and their titles are appended together, so an index into cloudNames is also an
	 * index into cloudEntries.
	 */
	List cloudEntries = new ArrayList();
	ItemListAdapter tabAdapter;
	ItemListAdapter localAdapter;
	ItemListAdapter cloudAdapter;
	ListView tabListView;
	ListView localListView;
	ListView cloudListView;
	ScrollView listScroll;
	/**
	 * tabIndex 0 is the local tab and 1 the cloud tab. TabClickListener sets both selections to
	 * -1, meaning nothing chosen. Until a tab is clicked, all three fields keep Java's default of
	 * 0.
	 */
	int tabIndex;
	int localSelected;
	int cloudSelected;
	/**
	 * The array order fixes the tab indexes: the first label is tab 0 (local) and the second is
	 * tab 1 (cloud), matching the switch in onClick.
	 */
	private String[] tabTitles = { AppConfig.appContext.getString(StringResourceIds.str_lib_text_267),
			AppConfig.appContext.getString(StringResourceIds.str_lib_text_102) };


	/**
	 * Passed to CloudSyncTask.download in loadData; on what 1 it starts the asynchronous cloud
	 * load.
	 */
	public Handler cloudDownloadHandler = new CloudDownloadHandler(this);

	/**
	 * Both loadCloudAsync calls report here; on what 0 it clears the cloud lists before calling
	 * loadCloudConfigs, so reloads do not duplicate rows.
	 */
	public Handler refreshHandler = new RefreshHandler(this);

	/**
	 * Passed to every updateProfile call in onClick.
	 */
	Handler syncResultHandler = new SyncResultHandler(this);

	@SuppressWarnings("static-access")
	public ConfigImportWindow(Context context, Handler handler) {
		this.context = context;
		this.parentHandler = handler;
		// initViews must run first because loadData notifies the adapters and toggles the empty
		// hints that it creates.
		initViews();
		loadData();
	}

	@SuppressWarnings("unchecked")
	private void loadData() {
		for (int i = 0; i < this.tabTitles.length; i++) {
			this.tabNames.add(this.tabTitles[i]);
		}
		this.tabAdapter.notifyDataSetChanged();
		loadLocalConfigs();
		// A cloud bundle already cached by ConfigStore is shown at once. This direct call relies
		// on the cloud lists still being empty, because loadCloudConfigs appends.
		if (ConfigStore.getCloud(FloatingConfig.mode) != null) {
			loadCloudConfigs();
		} else {
			// Without a cached bundle, a cached "<mode>.cloud.fdg" file in cfgDir is loaded in the
			// background, and its rows appear later through refreshHandler.
			File file = new File(AppConfig.cfgDir, (new StringBuilder(
					String.valueOf(FloatingConfig.mode))).append(".cloud.fdg")
					.toString());
			if (file != null && file.exists()) {
				Logger.log("cloud exists");
				String cloudFile = ConfigStore
						.toCloudName(FloatingConfig.mode);
				ConfigStore.loadCloudAsync(cloudFile, this.refreshHandler);
			}

		}
		// For modes that pass this check, a download is also started even when cloud rows are
		// already shown; its completion triggers another load through refreshHandler.
		if (AppConfig.isFloatingAppPackage(FloatingConfig.mode)) {
			Logger.log("cloud.fdg ready download");
			CloudSyncTask.download(FloatingConfig.mode,
					this.cloudDownloadHandler);
		}
	}

	@SuppressWarnings("static-access")
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	private void initViews() {
		// The layout is inflated with no parent because it becomes the root of its own window
		// through WindowManager.addView.
		this.rootLayout = (TVRelativeLayout) View.inflate(this.context,
				R.layout.service_floating_setting_config_import, null);
		this.downloadButton = this.rootLayout
				.findViewById(ResourceIds.download_config);
		this.downloadButton.setOnClickListener(this);
		this.cancelButton = (TextView) rootLayout
				.findViewById(ResourceIds.tv_cancel);
		this.okButton = (TextView) rootLayout.findViewById(ResourceIds.tv_ok);
		this.cancelButton.setOnClickListener(this);
		this.okButton.setOnClickListener(this);

		emptyLocalHint = (TextView) rootLayout
				.findViewById(ResourceIds.tv_config_null_1);
		emptyCloudHint = (TextView) rootLayout
				.findViewById(ResourceIds.tv_config_null_2);
		// Only the local empty hint depends on the peripheral type. Types 0 and 2 share one
		// string, and any other value keeps the layout's text.
		if (AppSettings.peripheralType == 0)
			emptyLocalHint.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_288));
		else if (AppSettings.peripheralType == 1)
			emptyLocalHint.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_289));
		else if (AppSettings.peripheralType == 2) {
			emptyLocalHint.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_288));
		}
		this.descText = ((TextView) this.rootLayout
				.findViewById(ResourceIds.tv_desc));
		this.listScroll = ((ScrollView) this.rootLayout
				.findViewById(ResourceIds.scrollview_list));
		this.tabListView = ((ListView) this.rootLayout
				.findViewById(ResourceIds.listview_1));
		this.localListView = ((ListView) this.rootLayout
				.findViewById(ResourceIds.listview_2));
		this.cloudListView = ((ListView) this.rootLayout
				.findViewById(ResourceIds.listview_3));
		// Each adapter wraps its name list, so views are refreshed by changing that list and
		// calling notifyDataSetChanged.
		this.tabAdapter = new ItemListAdapter(this.context,
				this.tabListView, this.tabNames, 1);
		this.localAdapter = new ItemListAdapter(this.context,
				this.localListView, this.localNames, 2);
		this.cloudAdapter = new ItemListAdapter(this.context,
				this.cloudListView, this.cloudNames, 2);
		tabListView.setAdapter(this.tabAdapter);
		localListView.setAdapter(this.localAdapter);
		cloudListView.setAdapter(this.cloudAdapter);
		tabListView.setOnItemClickListener(new TabClickListener(this));
		localListView.setOnItemClickListener(new LocalItemClickListener(this));
		cloudListView.setOnItemClickListener(new CloudItemClickListener(this));
		this.windowManager = ((WindowManager) context
				.getSystemService("window"));
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Picks the overlay window type by manufacturer and SDK level.
		if ((Build.MANUFACTURER.toLowerCase().contains("xiaomi"))
				|| ((Build.VERSION.SDK_INT < 19) || (Build.VERSION.SDK_INT >= 25))) {
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
			// A device-model check overrides the type chosen above and adds the same fullscreen
			// and in-screen flags as the else branch.
			if (AppHelper.isVivoX21OrY85()) {
				params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
				params.flags = (params.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN);
				params.flags = (params.flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			}
		} else {
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
			params.flags = (params.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN);
			params.flags = (params.flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		}
		// -1 fills the screen.
		params.flags = (params.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// Not focusable and not touch modal: the overlay takes no key focus, and touches outside
		// its bounds go to the windows behind it.
		params.flags = (params.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		params.gravity = Gravity.CENTER;
		params.width = -1;
		params.height = -1;
		params.format = PixelFormat.TRANSLUCENT;
		// The window is shown as soon as the constructor runs; only dismiss removes it.
		this.windowManager.addView(this.rootLayout, params);
	}

	/**
	 * Rebuilds the local tab from scratch each call: bundle items for the current peripheral type
	 * first, then, for type 0 only, names of legacy files not already listed.
	 */
	private void loadLocalConfigs() {
		this.localEntries.clear();
		this.localNames.clear();
		ConfigBundle configBundle = ConfigStore.getLocal(FloatingConfig.mode);
		if (configBundle != null) {
			if (AppSettings.peripheralType == 0) {
				// Starting at 1 leaves out the first item of each list, so a list holding a single
				// item adds no rows. The cloud loader, by contrast, starts at 0.
				for (int i1 = 1; i1 < configBundle.gamepadList.size(); i1++) {
					this.localEntries.add(configBundle.gamepadList.get(i1));
					this.localNames.add(((ConfigItem) configBundle.gamepadList.get(i1)).title);
				}
			} else if (AppSettings.peripheralType == 1) {
				for (int i1 = 1; i1 < configBundle.keydMosList.size(); i1++) {
					this.localEntries.add(configBundle.keydMosList.get(i1));
					this.localNames.add(((ConfigItem) configBundle.keydMosList.get(i1)).title);
				}
			} else if (AppSettings.peripheralType == 2) {
				for (int i1 = 1; i1 < configBundle.v1List.size(); i1++) {
					this.localEntries.add(configBundle.v1List.get(i1));
					this.localNames.add(((ConfigItem) configBundle.v1List.get(i1)).title);
				}
			}
		}
		if (AppSettings.peripheralType == 0) {
			List legacyConfigs = new ArrayList();
			String mode = FloatingConfig.mode;
			File cfgDir = new File(AppConfig.cfgDir);
			File[] files = cfgDir.listFiles();
			if ((files != null) && (files.length > 0)) {
				for (int i = 0; i < files.length; i++) {
					String name = files[i].getName();
					// The bare "<mode>.x9.cfg" file is excluded; any other file starting with the
					// mode and ending in ".x9.cfg" contributes the text between them.
					if (!name.equals((new StringBuilder(String.valueOf(mode)))
							.append(".x9.cfg").toString())) {
						if ((name.startsWith(mode))
								&& (name.endsWith(".x9.cfg"))) {
							// For example, mode "a.b" and file "a.b.Fast.x9.cfg" give "Fast" once
							// both replacements run.
							legacyConfigs.add(name
									.replace((new StringBuilder(
											String.valueOf(mode))).append(".")
											.toString(), "").replace(
											".x9.cfg", ""));
						}
					}
				}
			}
			for (int i = 0; i < legacyConfigs.size(); i++) {
				// A legacy name equal to a bundle title is skipped, so each name appears once.
				if (!this.localNames.contains(legacyConfigs.get(i))) {
					this.localNames.add((String) legacyConfigs.get(i));
				}
			}
		}
		this.localAdapter.notifyDataSetChanged();
		// Posting defers LocalRefreshTask to a later turn of the UI thread's message queue, after
		// the adapter change above.
		this.tabListView.post(new LocalRefreshTask(this));
		if (this.localNames.size() > 0)
			this.emptyLocalHint.setVisibility(View.GONE);
		else {
			this.emptyLocalHint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Appends cloud items for the current peripheral type from index 0 without clearing. Callers
	 * must start from empty lists, as RefreshHandler ensures by clearing and as loadData does on
	 * first use.
	 */
	final void loadCloudConfigs() {
		ConfigBundle configBundle = ConfigStore.getCloud(FloatingConfig.mode);
		if (configBundle != null) {
			if (AppSettings.peripheralType == 0) {
				for (int i1 = 0; i1 < configBundle.gamepadList.size(); i1++) {
					this.cloudEntries.add(configBundle.gamepadList.get(i1));
					this.cloudNames.add(((ConfigItem) configBundle.gamepadList.get(i1)).title);
				}
			} else if (AppSettings.peripheralType == 1) {
				for (int i1 = 0; i1 < configBundle.keydMosList.size(); i1++) {
					this.cloudEntries.add(configBundle.keydMosList.get(i1));
					this.cloudNames.add(((ConfigItem) configBundle.keydMosList.get(i1)).title);
				}
			} else if (AppSettings.peripheralType == 2) {
				for (int i1 = 0; i1 < configBundle.v1List.size(); i1++) {
					this.cloudEntries.add(configBundle.v1List.get(i1));
					this.cloudNames.add(((ConfigItem) configBundle.v1List.get(i1)).title);
				}
			}
		}
		this.cloudAdapter.notifyDataSetChanged();
		this.tabListView.post(new CloudRefreshTask(this));
		if (this.cloudNames.size() > 0) {
			this.emptyCloudHint.setVisibility(View.GONE);
		} else
			this.emptyCloudHint.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("static-access")
	public boolean isShowing() {
		// Returns false after dismiss, because dismiss nulls rootLayout.
		return (this.rootLayout != null)
				&& (this.rootLayout.getVisibility() == View.VISIBLE);
	}

	public void dismiss() {
		// The null check makes a second call do nothing, since the first call nulls both the view
		// and the window manager.
		if (this.rootLayout != null) {
			this.rootLayout.setVisibility(View.GONE);
			this.windowManager.removeView(this.rootLayout);
			this.windowManager = null;
			this.rootLayout = null;
		}
	}

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View view) {
		if (view == this.downloadButton) {
			// Stores the mode in AppHelper.pendingStartPackage, then opens the cloud sync activity
			// when AppConfig.userInfo is set, or the login activity otherwise.
			StatsReporter.reportEvent("ConfigCloudSync_Floating");
			AppHelper.pendingStartPackage = FloatingConfig.mode;
			Intent intent = new Intent();
			if (AppConfig.userInfo != null) {
				intent.setComponent(new ComponentName(
						AppConfig.appContext.getPackageName(),
						"com.tormeren.android.activity.Activity_Config_Cloud_Sync"));
			} else {
				intent.setComponent(new ComponentName(
						AppConfig.appContext.getPackageName(),
						"com.tormeren.android.activity.Activity_User_Login"));
			}
			intent.setFlags(268435456);
			AppConfig.appContext.startActivity(intent);
		} else if (view == this.cancelButton) {
			// Cancel only sends 404 to the parent handler; this window does not dismiss itself
			// here.
			this.parentHandler.sendEmptyMessage(404);
		} else if (view == this.okButton)
			switch (this.tabIndex) {
			case 0:
				// Local tab: -1 means no row is chosen and shows a toast instead.
				if (this.localSelected != -1) {
					int i = 0;
					// Sets i to 1 when the selected name equals the title of any bundle entry;
					// this separates bundle items from legacy file names.
					for (int j = 0; j < this.localEntries.size(); j++) {
						if (((ConfigItem) localEntries.get(j)).title.equals(this.localNames
								.get(this.localSelected))) {
							i = 1;
						}
					}
					// Bundle items go straight to updateProfile, with localSelected also used as
					// the index into localEntries.
					if (i != 0) {
						ConfigStore.updateProfile(
								(ConfigItem) this.localEntries
										.get(this.localSelected),
								this.syncResultHandler, false);
					} else {
						// A legacy name is read from its file at cfgDir + mode + "." + name +
						// ".x9.cfg", and the list name becomes its title.
						ConfigItem configItem = ConfigStore
								.loadLegacyFile(new File((new StringBuilder(
										String.valueOf(AppConfig.cfgDir)))
										.append(FloatingConfig.mode)
										.append(".")
										.append((String) this.localNames
												.get(this.localSelected))
										.append(".x9.cfg").toString()));
						configItem.title = ((String) this.localNames
								.get(this.localSelected));
						// Configs for modes with this prefix get screenEdgeReset 3 before saving.
						if (FloatingConfig.mode
								.startsWith("com.tencent.tmgp.pubgm")) {
							configItem.screenEdgeReset = 3;
						}
						ConfigStore.updateProfile(configItem,
								this.syncResultHandler, false);
					}
				} else {
					Toast.makeText(
							context,
							AppConfig.appContext.getString(StringResourceIds.str_lib_text_291),
							0).show();
				}
				break;
			case 1:
				// Cloud tab: cloudSelected indexes cloudEntries directly, and -1 shows the same
				// toast as the local tab.
				if (this.cloudSelected != -1) {
					ConfigStore.updateProfile(
							(ConfigItem) this.cloudEntries
									.get(this.cloudSelected),
							this.syncResultHandler, false);
				} else
					Toast.makeText(
							context,
							AppConfig.appContext.getString(StringResourceIds.str_lib_text_291),
							0).show();
			}
	}
}
