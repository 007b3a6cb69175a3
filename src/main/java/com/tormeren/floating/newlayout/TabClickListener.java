/*
 * Switches the import window between its local (0) and cloud (1) tabs. It records the tab, sets
 * both row selections to -1, highlights the chosen list and scrolls to it, and posts a task on
 * that list when it has rows.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.AdapterView;

import com.tormeren.floating.layout.ScreenScale;

class TabClickListener implements AdapterView.OnItemClickListener {
	final ConfigImportWindow panel;

	TabClickListener(ConfigImportWindow panel) {
		this.panel = panel;
	}

	@Override
	@SuppressWarnings("static-access")
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		panel.tabIndex = position;
		panel.cloudSelected = -1;
		panel.localSelected = -1;
		switch (position) {
		case 0:
			if (panel.localNames.size() > 0) {
				panel.localAdapter.highlight(position);
				panel.localListView.post(new FirstItemClickTask(this));
			}
			panel.cloudAdapter.highlight(-1);
			panel.listScroll.scrollTo(0, 0);
			break;
		case 1:
			if (panel.cloudNames.size() > 0) {
				panel.cloudListView.post(new SecondItemClickTask(this));
			}
			panel.localAdapter.highlight(-1);
			// Scrolls past the local rows; for example, 3 local names at scale 1.0 give (3 + 1) *
			// 75 = 300.
			panel.listScroll.scrollTo(
					0,
					((int) ((panel.localNames.size() + 1) * 75 * ScreenScale.screenScale)));
		}
		panel.tabAdapter.highlight(position);
	}
}
