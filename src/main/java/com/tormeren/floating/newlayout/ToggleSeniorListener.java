/*
 * Click handler that opens or closes the panel's advanced section, switching the arrow icon to the
 * up image when opening and to the down image when closing.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.ImageView;

import com.game.motionelf.R;

class ToggleSeniorListener implements View.OnClickListener {

	final FloatingSettingPanel owner;
	private final View panel;
	private final ImageView arrowIcon;

	ToggleSeniorListener(FloatingSettingPanel owner, View panel,
			ImageView arrowIcon) {
		this.owner = owner;
		this.panel = panel;
		this.arrowIcon = arrowIcon;
	}

	@Override
	public void onClick(View v) {

		// Only GONE counts as closed, so a panel in the INVISIBLE state is hidden again rather
		// than opened.
		if (panel.getVisibility() == View.GONE) {
			arrowIcon.setBackgroundResource(R.drawable.floatingsetting__icon_up);
			panel.setVisibility(View.VISIBLE);
		} else {
			arrowIcon
					.setBackgroundResource(R.drawable.floatingsetting__icon_down);
			panel.setVisibility(View.GONE);
		}
	}
}
