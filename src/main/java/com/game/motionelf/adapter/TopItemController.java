/*
 * Binds a list of featured games to a caller-supplied set of TVItemContainer slots, one item per
 * slot by index. The controller keeps the caller's container list itself rather than a copy, so
 * edits to that list change which slots setItems binds. Items are copied on each setItems call,
 * and slots past the end of the item list are hidden.
 */
package com.game.motionelf.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.util.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tormeren.layout.TVItemContainer;
import com.game.motionelf.R;
import com.game.motionelf.model.TopGameInfo;

import java.util.ArrayList;

public class TopItemController {
    ArrayList items = new ArrayList();

    private ArrayList containers;

    public TopItemController(ArrayList containers) {
        this.containers = containers;
    }

    private DisplayImageOptions options = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * A holder is made only when the slot's tag holds none, and it is stored on both the slot and
     * its icon view.
     */
    private TopItemViewHolder getHolder(final int position,View v) {
        TopItemViewHolder holder = null;

        Object tagObject = v.getTag();

        if (tagObject == null || !(tagObject instanceof TopItemViewHolder)) {
            holder = new TopItemViewHolder(this);

            holder.titleView = (TextView) v.findViewById(R.id.tv_top_title);
            holder.iconView = (ImageView) v.findViewById(R.id.iv_top_icon);
            holder.iconBgView = (ImageView) v.findViewById(R.id.iv_top_bg);
            holder.iconFrameView = (ImageView) v.findViewById(R.id.iv_top_frame);

            holder.iconView.setTag(holder);
            v.setTag(holder);
        }
        holder = (TopItemViewHolder) v.getTag();
        return holder;
    }

    private void bindItem(final int position,View v){
        // The lists are raw, so items must be TopGameInfo and containers TVItemContainer, or these
        // casts throw ClassCastException.
        TopGameInfo item = (position<items.size())?(TopGameInfo)items.get(position):null;
        if(item==null){
            //hide item if model is missing
            v.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is set in both branches because a slot hidden by an earlier, shorter list
            // must be shown again.
            v.setVisibility(View.VISIBLE);
            //bind values only if model is valid
            TopItemViewHolder holder = getHolder(position, v);
            holder.setItem(item);
            holder.titleView.setText(item.getTitle());
            imageLoader.displayImage(item.getIconUrl(), holder.iconView, options, imageListener);
        }
    }

    public void focusFirst(){
        // Needs at least one container; an empty list makes get(0) throw.
        AppUtils.requestFocusWithTouch((TVItemContainer) containers.get(0), true);
    }

    public void setItems(ArrayList items){
        this.items.clear();
        this.items.addAll(items);
        for (int i = 0; i < this.containers.size(); i++){
            this.bindItem(i, (TVItemContainer) this.containers.get(i));
        }
    }

    public ImageLoadingListener imageListener;
}
