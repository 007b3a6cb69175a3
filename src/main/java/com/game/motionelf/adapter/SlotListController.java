/*
 * Drives a fixed set of TVItemContainer slots instead of an adapter-managed list. setContainers
 * registers the slots and clears their content; setItems then copies a game list and binds item i
 * to slot i. Slots without a matching item are hidden, and items beyond the slot count are never
 * shown. Item state decides between a game card, a "more" entry and a blank slot. selectedIndex
 * tracks the slot to focus.
 */
package com.game.motionelf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.util.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tormeren.layout.TVItemContainer;
import com.game.motionelf.R;
import com.game.motionelf.model.GameInfo;

import java.util.ArrayList;

public class SlotListController {
    /**
     * Index into containers used by focusSelected; it must stay below the container count, or that
     * call fails.
     */
    public int selectedIndex = 0;
    private ArrayList<TVItemContainer> containers = new ArrayList<TVItemContainer>();
    private ArrayList<GameInfo> items = new ArrayList<GameInfo>();
    private Context context = null;
    private DisplayImageOptions options = null;
    private ImageLoader imageLoader = null;

    public SlotListController(Context context) {
        this.context = context;
        this.imageLoader = ImageLoader.getInstance();
        // Icons show transparent while loading, for an empty URI and on failure. They are cached
        // on disk only and decode as RGB_565.
        this.options = new DisplayImageOptions.Builder().showImageOnLoading(
                R.color.transparent).showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(R.color.transparent).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Builds a holder only when the tag does not already hold one, so the view lookups and reset
     * run once per slot. The position stored is the one from that first call.
     */
    private SlotViewHolder getHolder(final int position,View v) {
        SlotViewHolder holder = null;
        Object tagObject = v.getTag();
        if (tagObject == null || !(tagObject instanceof SlotViewHolder)) {
            holder = new SlotViewHolder(this);
            holder.topLayout = v.findViewById(R.id.layout_top);
            holder.moreLayout = v.findViewById(R.id.layout_more);
            holder.selectedLayout = v.findViewById(R.id.layout_info_selected);
            holder.iconBgView = (ImageView) v.findViewById(R.id.iv_icon_bg);
            holder.iconView = (ImageView) v.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) v.findViewById(R.id.tv_name);
            holder.label1View = (TextView) v.findViewById(R.id.tv_label_1);
            holder.label2View = (TextView) v.findViewById(R.id.tv_label_2);
            holder.position = position;
            holder.reset();
            v.setTag(holder);
        }
        holder = (SlotViewHolder) v.getTag();
        return holder;
    }

    /**
     * Clears the texts and shows the icon background, but leaves the icon image and the layout
     * visibilities as they were.
     */
    private void resetView(final int position,View v) {
        SlotViewHolder holder = getHolder(position,v);
        holder.nameView.setText("");
        holder.label1View.setText("");
        holder.label2View.setText("");
        holder.iconBgView.setVisibility(View.VISIBLE);
    }

    private void bindItem(final int position, View v){
        // Any position at or past the item count binds to null and hides the slot; e.g. 6 slots
        // and 4 items hide slots 4 and 5.
        GameInfo item = (position<items.size())?items.get(position):null;
        if(item==null){
            //hide item if model is missing
            v.setVisibility(View.INVISIBLE);
        } else {
            // State -1 hides the slot, but being negative it still falls through to be blanked
            // below.
            if(item.getState()==-1){
                //hide item for state -1
                v.setVisibility(View.INVISIBLE);
            } else {
                v.setVisibility(View.VISIBLE);
                //set focus for the first item
                if(position==0) {
                    v.requestFocusFromTouch();
                    v.requestFocus();
                }
            }
            SlotViewHolder holder = getHolder(position, v);
            // Negative states other than -100 leave the more and top layouts as they were, so only
            // the text and icon are blanked.
            if(item.getState()<0){
                //state -100 shows the "more" entry
                if(item.getState()==-100){
                    holder.showMore(true);
                } else {
                    holder.nameView.setText("");
                    holder.label1View.setText("");
                    holder.label2View.setText("");
                    holder.iconView.setImageResource(R.drawable.transparent);
                    holder.iconBgView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.showMore(false);
                holder.nameView.setText(item.getName());
                holder.label1View.setText(item.getSize() + "M");
                // The score is stored in tenths: 85 gives "8.5" and 100 gives "10.0". The span
                // enlarges only the first character, the 8 or the 1, to 1.5 times its size.
                String scoreStr = String.format("%.01f", item.getScore() * 1.0f / 10);
                SpannableString ss = new SpannableString(scoreStr);
                ss.setSpan(new RelativeSizeSpan(1.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.label2View.setText(ss);
                imageLoader.displayImage(item.getIconUrl(), holder.iconView, options, imageListener);
            }
            holder.setItem(item);
        }
    }

    public void refreshSelection(){
        // Walks down from the last slot and selects the highest-index visible one; e.g. with slots
        // 4 and 5 hidden, it picks 3. If no slot is visible, the index is left unchanged.
        for (int i = this.containers.size() - 1; i >= 0; i--) {
            TVItemContainer child = this.containers.get(i);
            if (child.getVisibility() == View.VISIBLE) {
                this.selectedIndex = i;
                break;
            }
        }
    }

    public void setSelectedIndex(int index){
        this.selectedIndex = index;
    }

    public void setItems(ArrayList<GameInfo> items){
        this.items.clear();
        this.items.addAll(items);
        // Rebinds every slot, not only the changed ones, because slots past the new list length
        // must be hidden.
        for (int i = 0; i < containers.size(); i++){
            bindItem(i, containers.get(i));
        }
    }

    public void resetSelection(){
        this.selectedIndex = 0;
    }

    public void setContainers(ArrayList<TVItemContainer> containers){
        // Call this before setItems. The list is copied, so later edits to the caller's list are
        // not tracked.
        this.containers.clear();
        this.containers.addAll(containers);
        for (int i = 0; i < this.containers.size(); i++){
            this.resetView(i, this.containers.get(i));
        }
    }

    public void focusSelected() {
        AppUtils.requestFocusWithTouch(containers.get(selectedIndex),true);
    }

    public void disableFocus() {
        // Both flags are cleared, so the slots can take focus neither from key navigation nor in
        // touch mode.
        for (int i = containers.size() - 1; i >= 0; --i) {
            final TVItemContainer container = containers.get(i);
            container.setFocusable(false);
            container.setFocusableInTouchMode(false);
        }
    }

    public void enableFocus() {
        for (int i = containers.size() - 1; i >= 0; --i) {
            final TVItemContainer container = containers.get(i);
            container.setFocusable(true);
            container.setFocusableInTouchMode(true);
        }
    }


    public ImageLoadingListener imageListener = new SlotImageListener(this);
}
