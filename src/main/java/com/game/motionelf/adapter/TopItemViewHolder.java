/*
 * Caches a top-item slot's title and icon views, along with the game currently bound to it and the
 * controller that created it.
 */
package com.game.motionelf.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.game.motionelf.model.TopGameInfo;

public class TopItemViewHolder {


    ImageView iconView;
    ImageView iconBgView;
    ImageView iconFrameView;
    TextView titleView;

    private TopGameInfo item = null;

    public TopItemViewHolder(TopItemController owner){
        this.owner = owner;
    }

    public TopGameInfo getItem(){
        return this.item;
    }

    public void setItem(TopGameInfo item){
        this.item = item;
    }

    final TopItemController owner;
}
