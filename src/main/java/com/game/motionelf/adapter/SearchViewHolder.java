package com.game.motionelf.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.game.motionelf.model.SearchGameInfo;

/**
 * Cached child views of one search-result row and the item bound to it.
 */
public class SearchViewHolder {

    ImageView backgroundView;
    ImageView iconView;
    ImageView iconBgView;
    ImageView gcBgView;
    TextView titleView;
    TextView sizeView;

    private SearchGameInfo item = null;

    public SearchViewHolder(SearchResultAdapter owner) {
        this.owner = owner;
    }

    public SearchGameInfo getItem() {
        return this.item;
    }

    public void setItem(SearchGameInfo item) {
        this.item = item;
    }

    final SearchResultAdapter owner;
}
