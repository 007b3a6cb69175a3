/*
 * Binds a list of strings to single-line rows and tracks one highlighted row by keeping references
 * to its on-screen views. highlight, hideItem and showItem work only on rows currently visible;
 * each turns a list position into a child index by subtracting the first visible position, and
 * ignores rows off screen. getView hides the icon of every row it binds.
 */
package com.tormeren.floating.newlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.motionelf.ColorRes;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;

import java.util.List;

public class ItemListAdapter extends BaseAdapter {
	
	private Context context = null;  
	private ListView listView = null;
	/**
	 * 类型，决定未选中ITEM的背景色和选中图标
	 */
	private int type;
	/**
	 * 数据列表
	 */
	private List items = null;
	/**
	 * 当前选中ITEM布局VIEW
	 */
	private View selectedView = null;
	/**
	 * 当前选中ITEM布局图标VIEW
	 */
	private ImageView selectedIcon = null;
	/**
	 * 当前选中ITEM布局文本VIEW
	 */
	private TextView selectedName = null;
	/**
	 * ITEM高度
	 */
	private int itemHeight;
	
	public ItemListAdapter(Context context, ListView listView, List items, int type) {
		this.context = context;
		this.listView = listView;
		this.items = items;
		this.type = type;
		if (items.size() > 0) {
			// Requires the list view to already hold a child row; its height is kept so showItem
			// can restore rows that hideItem collapsed. With an empty list the height stays 0.
			itemHeight = listView.getChildAt(0).getLayoutParams().height;
		}
	}

	/**
	 * 选中指定的ITEM
	 */
	public void highlight(int position) {
		// Example: with first visible position 3, position 5 maps to child 2. A position outside
		// the visible rows, such as the 100 the panel listeners pass, only clears the previous
		// highlight.
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		
		// The previous row is restored to the unselected look for this adapter's type before the
		// new position is checked.
		if (selectedIcon != null) {
			if (type == 1) {
				selectedView.setBackgroundResource(ColorRes.lib_color_12);
			} else {
				selectedView.setBackgroundResource(ColorRes.lib_color_13);
			}
			
			selectedIcon.setVisibility(View.INVISIBLE);
			selectedName.setTextColor(context.getResources().getColor(ColorRes.lib_color_10));
		}
		
		if (position < first || position > last) {
			return;
		}
		
		// These locals shadow the fields and are stored at the end, so the next call can undo this
		// highlight.
		View selectedView = listView.getChildAt(position - first);   
		selectedView.setBackgroundResource(ColorRes.lib_color_16);
		
        ImageView selectedIcon = (ImageView) selectedView.findViewById(ResourceIds.iv_img); 
        selectedIcon.setVisibility(View.VISIBLE);
        
        TextView selectedName = (TextView) selectedView.findViewById(ResourceIds.tv_name);    
        selectedName.setTextColor(context.getResources().getColor(ColorRes.lib_color_8));
        
        if (type == 1) {
        	selectedIcon.setBackgroundResource(R.drawable.floatingsetting_icon_current);
        } else {
        	selectedIcon.setBackgroundResource(R.drawable.floatingsetting_icon_selected);
        }
        
        this.selectedView = selectedView;
        this.selectedName = selectedName;
        this.selectedIcon = selectedIcon;
	}
	
	/**
	 * 隐藏ITEM
	 */
	public void hideItem(int position) {
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		
		if (position < first || position > last) {
			return;
		}
		
		View view = listView.getChildAt(position - first);
		view.setVisibility(View.GONE);
		// Only the row view is collapsed; the data list is untouched, so later positions do not
		// shift.
		view.getLayoutParams().height = 1;
	}
	
	/**
	 * 显示ITEM
	 */
	public void showItem(int position) {
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		
		if (position < first || position > last) {
			return;
		}
		
		View view = listView.getChildAt(position - first);
		view.setVisibility(View.VISIBLE);
		// Restores the height captured in the constructor.
		view.getLayoutParams().height = itemHeight;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so getItemIdAtPosition(n) returns n.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ItemViewHolder holder = null;
	    // Recycled rows reuse the holder kept in their tag instead of searching the view tree
	    // again.
	    if (convertView == null) {
	    	convertView = LayoutInflater.from(context).inflate(R.layout.lib_item_floatingsetting_first, null);
	        holder = new ItemViewHolder();  
	        holder.icon = (ImageView) convertView.findViewById(ResourceIds.iv_img);
	        holder.name = (TextView) convertView.findViewById(ResourceIds.tv_name);
	        convertView.setTag(holder);
	    } else {
	    	holder = (ItemViewHolder) convertView.getTag();
	    }
	    
	    // Every bound row starts without its icon; highlight turns it on for the selected row.
	    holder.icon.setVisibility(View.INVISIBLE);
	    // Items must be CharSequence values; any other type fails this cast.
	    holder.name.setText((CharSequence) items.get(position));
	    
	    return convertView;
	}
}
