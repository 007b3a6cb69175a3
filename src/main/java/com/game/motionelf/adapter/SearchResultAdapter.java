/*
 * Binds search results to rows that show a game's name, its size and a remotely loaded icon.
 * setItems replaces the adapter's own list and triggers a rebind. getView then picks a layout by
 * the item's state and starts an asynchronous icon load. When that load completes,
 * SearchImageListener hides the row's placeholder. highlightLength is shared by every row: above
 * zero, it colours that many leading characters of each full row's name yellow.
 */
package com.game.motionelf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.game.motionelf.R;
import com.game.motionelf.model.SearchGameInfo;

import java.util.ArrayList;

/**
 * 搜索结果列表适配器
 *
 */
public class SearchResultAdapter extends BaseAdapter {

	// 获取Context
	private Context context = null;
	// 列表项视图映射
	private LayoutInflater inflater = null;

	// 处理器
	private Handler handler = null;

	// 列表项数据
	private ArrayList<SearchGameInfo> items = new ArrayList<SearchGameInfo>();
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;
	
	int highlightLength = 0;

	// 构造函数
	public SearchResultAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = ImageLoader.getInstance();
		// Icon loads show a transparent colour while loading, for an empty URI and on failure.
		// They cache on disk but not in memory, stretch to the view size and decode as RGB_565.
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(
		        R.color.transparent).showImageForEmptyUri(R.color.transparent)
		        .showImageOnFail(R.color.transparent).cacheInMemory(false)
		        .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565)
		        .build();
	}
	
	public void setHighlightLength(int highlightLength){
	}

	// 重新设置项数据集
	public void setItems(ArrayList<SearchGameInfo> items) {
		// Copies the elements into the adapter's own list, so later changes to the caller's list
		// don't show until setItems is called again.
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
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
		//获取数据集列表项对象
		SearchGameInfo item = (position < this.items.size()) ? this.items
				.get(position) : null;
		SearchViewHolder holder = null;
		if (convertView == null) {
			// 获取缓存的列表项视图
			holder = new SearchViewHolder(this);
			convertView = this.inflater.inflate(
					R.layout.item_search_game, null);
			convertView
					.setTag(holder);
			holder.backgroundView = (ImageView) convertView.findViewById(R.id.ll_bg);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_search_icon);
			holder.iconBgView = (ImageView) convertView
					.findViewById(R.id.iv_search_bg);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_search_title);
			holder.sizeView = (TextView) convertView
					.findViewById(R.id.tv_search_size);
			holder.gcBgView = (ImageView) convertView
			        .findViewById(R.id.btn_gc_bg);
			// The loader callback receives the icon view, so the holder is also stored there for
			// SearchImageListener to find.
			holder.iconView.setTag(holder);
			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder) convertView
					.getTag();
		}
		holder.setItem(item);
		// Reset before the state checks because a reused row may have been hidden by a state -2
		// item.
		convertView.setVisibility(View.VISIBLE);
		if (item != null) {
			// Shown on every bind and hidden only when this item's icon has loaded, so the
			// placeholder covers the icon until then.
			holder.iconBgView.setVisibility(View.VISIBLE);
			if (item.getState() > 0) {
				// The span runs from index 0 to highlightLength; e.g. a value of 3 colours the
				// first three characters of the name.
				if(this.highlightLength>0){
					SpannableString ss = new SpannableString(item.getName());
					ForegroundColorSpan fcs = new ForegroundColorSpan(Color.YELLOW); 
					ss.setSpan(fcs, 0, this.highlightLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.titleView.setText(ss);
				} else {
					holder.titleView.setText(item.getName());
				}
				// Only the part before the first dot is kept, so a size of "12.5" shows as 12M and
				// "30" shows as 30M.
				if(item.getSize().contains(".")){
					String[] data = item.getSize().split("\\.");
					holder.sizeView.setText(data[0] + "M");
				} else {
					holder.sizeView.setText(item.getSize() + "M");
				}
				imageLoader.displayImage(item.getIconUrl(), holder.iconView, options, imageListener);
			} else if(item.getState()==-2){
				// The row is hidden here; each bind sets a reused view back to VISIBLE first.
				convertView.setVisibility(View.INVISIBLE);
			} else {
				// States of zero and below, other than -2, give an empty row. Clearing the shared
				// highlightLength here also drops highlighting from rows bound after it, until it
				// is set again.
				this.highlightLength = 0;
				holder.titleView.setText("");
				holder.sizeView.setText("");
				holder.iconView.setImageResource(R.drawable.transparent);
			}
		} else {
			// A position past the list end yields a null item and is drawn as an empty row with
			// its placeholder showing.
			this.highlightLength = 0;
			holder.titleView.setText("");
			holder.sizeView.setText("");
			holder.iconBgView.setVisibility(View.VISIBLE);
			holder.iconView.setImageResource(R.drawable.transparent);
		}
		return convertView;
	}
	
	public ImageLoadingListener imageListener = new SearchImageListener(this);

}
