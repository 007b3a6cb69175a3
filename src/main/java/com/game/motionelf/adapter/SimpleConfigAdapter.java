/*
 * Presents CloudConfig entries in a SlideListView. Each row has a name, a config-mode icon, a
 * checkbox, and rename, upload-or-download and delete controls. Clicks go through small listener
 * classes that either flip the checkbox state in place or forward the row position to the single
 * ConfigActionListener. Every data refresh also closes any row left slid open, and selection mode
 * shows or hides the checkboxes of all rows.
 */
package com.game.motionelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.motionelf.R;
import com.game.motionelf.model.CloudConfig;
import com.game.motionelf.view.SlideListView;

import java.util.List;

public class SimpleConfigAdapter extends BaseAdapter {
	
	/**
	 * Untyped list whose elements are cast to CloudConfig wherever they are read. The caller's
	 * list reference is kept, so changes the caller makes appear after the next rebind.
	 */
	List items;
	
	private Context context = null;
	
	private boolean selectionMode = false;
	
	/**
	 * Picks the download icon with rename hidden, or the upload icon with rename shown. A null
	 * Boolean passed to the constructor fails on unboxing.
	 */
	private boolean isDownload = false;
	
	private SlideListView slideListView;
	
	ConfigActionListener listener = null;

	public SimpleConfigAdapter(Context context, List items, SlideListView slideListView, Boolean isDownload) {
		this.context = context;
		this.items = items;
		this.slideListView = slideListView;
		this.isDownload = isDownload;
	}
	
	public void setListener(ConfigActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The open row is closed before the flag changes, and notifyDataSetChanged closes it again
	 * after the rows rebind.
	 */
	public void setSelectionMode(boolean flag) {
		slideListView.closeOpenedItem();
		selectionMode = flag;
		notifyDataSetChanged();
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
		
		SimpleConfigHolder holder;
        if (convertView == null) {
        	convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_config, null);
        	holder = new SimpleConfigHolder();
        	holder.checkboxView = convertView.findViewById(R.id.checkbox);
        	holder.checkboxImageView = (ImageView) convertView.findViewById(R.id.image_checkbox);
        	holder.nameView = (TextView) convertView.findViewById(R.id.name);
        	holder.configModeView = (ImageView) convertView.findViewById(R.id.config_mode);
        	holder.httpView = convertView.findViewById(R.id.http);
        	holder.httpImageView = (ImageView) convertView.findViewById(R.id.image_http);
        	holder.renameView = convertView.findViewById(R.id.rename);
        	holder.deleteView = convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
        	holder = (SimpleConfigHolder) convertView.getTag();
        }
        
        // Every bind sets checkbox visibility because a reused row may have been bound under the
        // other mode.
        if (selectionMode) {
        	holder.checkboxView.setVisibility(View.VISIBLE);
        } else {
        	holder.checkboxView.setVisibility(View.GONE);
        }
        
		holder.nameView.setText(String.valueOf(((CloudConfig) items.get(position)).getName()));
		
		// Types 0 and 1 share the gamepad icon, type 2 uses the keyboard icon and type 3 another
		// icon. Other types set nothing, so a reused row keeps the icon it had.
		if (((CloudConfig) items.get(position)).getType() == 0) {
			holder.configModeView.setBackgroundResource(R.drawable.sync_icon_config_gamepad);
		} else if (((CloudConfig) items.get(position)).getType() == 1) {
			holder.configModeView.setBackgroundResource(R.drawable.sync_icon_config_gamepad);
		} else if (((CloudConfig) items.get(position)).getType() == 2) {
			holder.configModeView.setBackgroundResource(R.drawable.sync_icon_config_keyboard);
		} else if (((CloudConfig) items.get(position)).getType() == 3) {
			holder.configModeView.setBackgroundResource(R.drawable.sync_icon_config_v1);
		}
		
		if (isDownload) {
			holder.httpImageView.setBackgroundResource(R.drawable.sync_icon_download_white);
			// INVISIBLE, rather than GONE, keeps the rename control's space, so the other controls
			// don't shift.
			holder.renameView.setVisibility(View.INVISIBLE);
		} else {
			holder.httpImageView.setBackgroundResource(R.drawable.sync_icon_upload_white);
			holder.renameView.setVisibility(View.VISIBLE);
		}
		
		if (((CloudConfig) items.get(position)).isChecked()) {
			holder.checkboxImageView.setBackgroundResource(R.drawable.user_icon_checkbox_yes_blue);
		} else {
			holder.checkboxImageView.setBackgroundResource(R.drawable.user_icon_checkbox_no);
		}

		// New listeners are made on every bind because reused rows change position, and a listener
		// created earlier would act on the wrong item.
		holder.checkboxView.setOnClickListener(new CheckboxClickListener(this, position));
		holder.renameView.setOnClickListener(new RenameClickListener(this, position));
		holder.httpView.setOnClickListener(new HttpClickListener(this, position));
		holder.deleteView.setOnClickListener(new DeleteClickListener(this, position));
		
		return convertView;
	}
	
	@Override
    public void notifyDataSetChanged() {
	    // Runs after the base notification so a row slid open under the old data does not stay
	    // open after a refresh.
	    super.notifyDataSetChanged();
	    slideListView.closeOpenedItem();
	}

}
