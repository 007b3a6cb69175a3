/*
 * Caches a config row's name text and the view whose visibility gets toggled.
 */
package com.game.motionelf.adapter;

import android.view.View;
import android.widget.TextView;

class ConfigViewHolder {
	TextView nameView;
	View background;
}
