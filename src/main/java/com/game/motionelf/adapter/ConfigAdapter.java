/*
 * Supplies rows for a list of configuration modes, each showing the item's name. Whether a row's
 * content shows depends on both the item type and the global AppSettings.peripheralType. That
 * setting is read on each bind, so a change of mode takes effect only once the list rebinds its
 * rows.
 */
package com.game.motionelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormeren.config2.AppSettings;
import com.game.motionelf.R;
import com.game.motionelf.model.ConfigModeItem;

import java.util.ArrayList;

public class ConfigAdapter extends BaseAdapter {
	
	private Context context = null;

	private ArrayList<ConfigModeItem> items = null;

	// 构造函数
	public ConfigAdapter(Context context, ArrayList<ConfigModeItem> items) {
		this.context = context;
		this.items = items;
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
		
		ConfigViewHolder holder;
        // Reused rows keep their holder on the tag, so visibility is set in every branch below to
        // undo a previous row's state.
        if (convertView == null) {
        	convertView = LayoutInflater.from(context).inflate(R.layout.item_cjzc_config, null);
        	convertView.setTag(false);
        	holder = new ConfigViewHolder();
        	holder.nameView = (TextView) convertView.findViewById(R.id.name);
        	holder.background = convertView.findViewById(R.id.layout_parent);
            convertView.setTag(holder);
        } else {
        	holder = (ConfigViewHolder) convertView.getTag();
        }
		holder.nameView.setText(items.get(position).getName());
		
		// type 0 items are shown in control modes 0 and 2, other items in mode 1
		if (AppSettings.peripheralType == 0 || AppSettings.peripheralType == 2) {
			// Modes 0 and 2 show only type 0 items, and mode 1 shows all the others; e.g. a type 3
			// item is GONE in mode 2 and VISIBLE in mode 1. GONE removes the view from layout
			// instead of leaving blank space.
			if (items.get(position).getType() == 0) {
				holder.background.setVisibility(View.VISIBLE);
			} else {
				holder.background.setVisibility(View.GONE);
			}
		} else if (AppSettings.peripheralType == 1) {
        	
			if (items.get(position).getType() == 0) {
				holder.background.setVisibility(View.GONE);
			} else {
				holder.background.setVisibility(View.VISIBLE);
			}
			
        }
		
		return convertView;
	}

}
