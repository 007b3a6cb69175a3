/*
 * List adapter that shows one row per firmware entry with its version, date and description. Taps
 * on a row or on its install button go to a single FirmwareClickCallback, identified by position.
 * Rows are recycled through a ViewHolder kept as the view's tag. The list passed in is kept by
 * reference, so the rows follow changes to it once the adapter is notified.
 */
package com.tormeren.dfu.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.motionelf.R;

import java.util.ArrayList;

public class FirmwareAdapter extends BaseAdapter {
    /**
     * This is a raw list, and getView casts each element to FirmwareInfo, so any other element
     * type fails when its row is drawn.
     */
    private ArrayList firmwares;
    private Context context;
    /**
     * Stays null until setOnFirmwareClickListener is called. The click listeners read it at tap
     * time, so a callback set after the rows are drawn still receives taps.
     */
    FirmwareClickCallback listener = null;

    public FirmwareAdapter(Context context, ArrayList firmwares) {
        this.context = context;
        this.firmwares = firmwares;
    }

    public void setOnFirmwareClickListener(FirmwareClickCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return firmwares.size();
    }

    @Override
    public Object getItem(int position) {
        return firmwares.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dfu_firmware, null);
            convertView.setTag(false);
            viewHolder = new ViewHolder();
            viewHolder.versionView = convertView.findViewById(R.id.version);
            viewHolder.dateView = convertView.findViewById(R.id.date);
            viewHolder.descView = convertView.findViewById(R.id.desc);
            viewHolder.installView = convertView.findViewById(R.id.install);
            // The holder replaces the earlier tag, so the recycled-view branch can always cast
            // getTag() to ViewHolder.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.versionView.setText("固件版本 " + ((FirmwareInfo) firmwares.get(position)).getVersion());
        viewHolder.dateView.setText(((FirmwareInfo) firmwares.get(position)).getDate());
        viewHolder.descView.setText(((FirmwareInfo) firmwares.get(position)).getDescription());
        // New listeners are created on every bind because a recycled row may now stand for a
        // different position.
        viewHolder.installView.setOnClickListener(new InstallClickListener(this, position));
        convertView.setOnClickListener(new FirmwareItemClickListener(this, position));

        return convertView;
    }
}
