/*
 * Handles a tap on a strategy list row: it highlights the row, shows that item's image and button
 * text, and reports the choice unless suppressToast is set. The selection is kept on
 * GameStrategyWindow in selectedIndex and selectedItem.
 */
package com.tormeren.floating;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.EventReporter;
import com.tormeren.floating.model.StrategyItem;
import com.game.motionelf.ColorRes;
import com.game.motionelf.ResourceIds;
import com.game.motionelf.StringResourceIds;

class StrategyItemClickListener implements AdapterView.OnItemClickListener {

	final GameStrategyWindow owner;

	StrategyItemClickListener(GameStrategyWindow owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView arg0, View view, int position, long arg3) {
		owner.selectedIndex = position;
		// The previously highlighted text view is reset to the normal colors before the new one is
		// highlighted; it is null on the first tap.
		if (owner.selectedItem != null) {
			owner.selectedItem.setBackgroundColor(owner.context.getResources()
					.getColor(ColorRes.lib_color_2));
			owner.selectedItem.setTextColor(owner.context.getResources()
					.getColor(ColorRes.lib_color_3));
		}

		int one = owner.listView.getFirstVisiblePosition();
		owner.listView.getChildAt(position - one);
		TextView text = (TextView) view.findViewById(ResourceIds.name);
		text.setBackgroundColor(owner.context.getResources().getColor(ColorRes.white));
		text.setTextColor(owner.context.getResources().getColor(ColorRes.lib_color_4));
		owner.selectedItem = text;

		// A bitmap already cached by StrategyImageListener is shown directly. Otherwise the image
		// loader fetches it, and the listener caches it on completion.
		Bitmap cachedBitmap = (Bitmap) AppConfig.extraCache
				.get(((StrategyItem) owner.items.get(position)).getImageUrl());
		if (cachedBitmap != null) {
			Log.e("mydatatest", "have");
			owner.categoryImage.setImageBitmap(cachedBitmap);
		} else {
			Log.e("mydatatest", "no");
			owner.imageLoader.displayImage(((StrategyItem) owner.items.get(position)).getImageUrl(),
					owner.categoryImage, owner.imageOptions, owner.imageListener);
		}

		owner.categoryButton.setText(((StrategyItem) owner.items.get(position)).getButtonText());
		// An item with empty button text hides the category button.
		if (((StrategyItem) owner.items.get(position)).getButtonText().equals("")) {
			owner.categoryButton.setVisibility(View.GONE);
		} else {
			owner.categoryButton.setVisibility(View.VISIBLE);
		}

		// suppressToast skips reporting for one tap only and is then cleared. Otherwise the
		// reported text is a resource string followed by the first two characters of the item
		// title.
		if (owner.suppressToast) {
			owner.suppressToast = false;
		} else {
			EventReporter.reportEvent(10001, new StringBuilder(AppConfig.appContext.getString(
					StringResourceIds.str_lib_text_270)).append(
					((StrategyItem) owner.items.get(position)).getTitle().substring(0, 2)).toString());
		}
	}
}
