/*
 * Caches one action cell's child views so that rebinding skips findViewById lookups.
 */
package com.game.motionelf.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ActionViewHolder {
	TextView nameView;
	ImageView actionIcon;
	ImageView keyImage;
	View background;
}
