package com.tormeren.floating.newlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;
import com.tormeren.config.KeyCodeUtil;

import java.util.List;
import java.util.Map;

/**
 * Grid adapter of the mouse panel's key lists. Each item is a map with the key code under "id" and
 * its name under "name"; a row shows the key's icon, and a tap on it removes the key.
 */
class ResponseListener extends BaseAdapter {
    private Context context;
    private GridView gridView;
    private List items;

    ResponseListener(Context context, GridView gridView, List items) {
        this.context = context;
        this.gridView = gridView;
        this.items = items;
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
        // The position serves as the id, so ids shift whenever an item is removed and do not stay
        // with a key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when there is no recycled row. A reused row keeps the last item's views, so
        // each field below must be set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lib_item_floatingsetting_first, parent, false);
        }
        Map item = (Map) items.get(position);
        ImageView icon = (ImageView) convertView.findViewById(ResourceIds.iv_img);
        // The "id" value must be an Integer; any other type fails this cast.
        icon.setBackgroundResource(KeyCodeUtil.getIcon((Integer) item.get("id")));
        // Set on every bind so that a reused row never keeps another visibility.
        icon.setVisibility(View.VISIBLE);
        ((TextView) convertView.findViewById(ResourceIds.tv_name)).setText((String) item.get("name"));
        return convertView;
    }
}
