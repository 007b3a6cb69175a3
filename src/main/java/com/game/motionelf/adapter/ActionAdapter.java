/*
 * Feeds a GridView with one cell per action item, showing its name, an icon for its action type
 * and an icon for its bound key. Both icons come from AppUtils lookups by type and key code. The
 * key icon set is picked from the global AppSettings.peripheralType on each bind, so a mode change
 * shows only once cells are rebound. refreshItemImage redraws just the key icon of one visible
 * cell, without rebinding the whole grid.
 */
package com.game.motionelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.util.AppUtils;
import com.tormeren.floating.layout.ScreenScale;
import com.tormeren.config2.AppSettings;
import com.game.motionelf.R;
import com.game.motionelf.model.ActionItem;

import java.util.ArrayList;

public class ActionAdapter extends BaseAdapter {

	private Context context = null;
	
	private ArrayList<ActionItem> items = null;
	
	/**
	 * Held so refreshItemImage can find the on-screen child view for a list position.
	 */
	private GridView gridView = null;

	// 构造函数
	public ActionAdapter(Context context, ArrayList<ActionItem> items, GridView gridView) {
		this.context = context;
		this.items = items;
		this.gridView = gridView;
	}

	// 获取项数据集的数据数目
	@Override
	public int getCount() {
		return this.items.size();
	}

	// 根据给定的索引值返回数据集列表项对象
	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	// 获得当前列表项的索引值
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 获得列表项视图
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Cells are reused: a new cell is inflated and its child views cached in a holder on its
		// tag, while a recycled cell returns that holder, so every view below must be set again on
		// each bind.
		ActionViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cjzc_action, null);
			convertView.setTag(false);
			viewHolder = new ActionViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
			viewHolder.actionIcon = (ImageView) convertView.findViewById(R.id.image_action);
			viewHolder.keyImage = (ImageView) convertView.findViewById(R.id.image_key);
			viewHolder.background = convertView.findViewById(R.id.bg_parent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ActionViewHolder) convertView.getTag();
		}
		
		viewHolder.nameView.setText(items.get(position).getName());
		
		viewHolder.actionIcon.setBackgroundResource(AppUtils.getActionIcon(items.get(position).getType()));

		// action types 1 and 6 with a bound key get a taller key image
		if ((items.get(position).getType() == 1
		        || items.get(position).getType() == 6) && items.get(position).getKeyCode()!=-1) {
			// Sizes scale with ScreenScale.screenScale: at 1.5 this gives 150 by 90 pixels,
			// against 150 by 60 in the other branch. Both branches set params, so a recycled cell
			// never keeps the other height; a key code of -1 always takes the shorter one.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) (100.0f * ScreenScale.screenScale), (int) (60.0f * ScreenScale.screenScale));
			viewHolder.keyImage.setLayoutParams(param);
		} else {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) (100.0f * ScreenScale.screenScale), (int) (40.0f * ScreenScale.screenScale));
			viewHolder.keyImage.setLayoutParams(param);
		}

        // control modes 0 and 2 use gamepad icons, mode 1 keyboard icons
        if (AppSettings.peripheralType == 0 || AppSettings.peripheralType == 2) {
            // Only peripheral types 0, 1 and 2 set the icon; other values leave whatever image the
            // cell already shows.
            viewHolder.keyImage.setImageResource(AppUtils.getGamepadKeyIcon(items.get(position).getKeyCode()));
        } else if (AppSettings.peripheralType == 1) {
            viewHolder.keyImage.setImageResource(AppUtils.getKeyboardKeyIcon(items.get(position).getKeyCode()));
        }
		return convertView;
	}

	public void refreshItemImage(int position) {
		// Only cells between the first and last visible positions exist as children, and the child
		// index is the position minus the first visible one, e.g. position 12 with first visible 8
		// is child 4. Off-screen positions are skipped and get the current icon from getView when
		// scrolled in.
		int firstVisiblePosition = gridView.getFirstVisiblePosition();
		int lastVisiblePosition = gridView.getLastVisiblePosition();
		
		if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
			View view = gridView.getChildAt(position - firstVisiblePosition);
			ImageView keyImage = (ImageView) view.findViewById(R.id.image_key);
			if (AppSettings.peripheralType == 0 || AppSettings.peripheralType == 2) {
				keyImage.setImageResource(AppUtils.getGamepadKeyIcon(items.get(position).getKeyCode()));
			} else if (AppSettings.peripheralType == 1) {
				keyImage.setImageResource(AppUtils.getKeyboardKeyIcon(items.get(position).getKeyCode()));
			}
		}
	}

}
