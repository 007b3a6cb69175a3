/*
 * Keeps a slot's child views, the game it shows and the position it was created for. showMore
 * swaps between the normal top layout and the "more" layout. reset hides both the selection
 * highlight and the more layout. INVISIBLE keeps a view's space, while GONE from showMore removes
 * it.
 */
package com.game.motionelf.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.motionelf.model.GameInfo;

public class SlotViewHolder {
    ImageView iconView;
    ImageView iconBgView;

    TextView nameView;
    TextView label1View;
    TextView label2View;

    View topLayout;

    View moreLayout;
    View selectedLayout;
    private GameInfo item = null;
    int position = 0;


    public SlotViewHolder(SlotListController owner){
        this.owner = owner;
    }

    public GameInfo getItem(){
        return this.item;
    }

    public void setItem(GameInfo item){
        this.item = item;
    }

    public void showMore(boolean show){
        this.moreLayout.setVisibility(show?View.VISIBLE:View.GONE);
        this.topLayout.setVisibility(show?View.GONE:View.VISIBLE);
    }

    public int getPosition(){
        return this.position;
    }

    public void reset(){
        this.hideSelected();
        this.moreLayout.setVisibility(View.INVISIBLE);
    }

    public void showSelected(){
        this.selectedLayout.setVisibility(View.VISIBLE);
    }

    public void hideSelected(){
        this.selectedLayout.setVisibility(View.INVISIBLE);
    }

    final SlotListController owner;
}
