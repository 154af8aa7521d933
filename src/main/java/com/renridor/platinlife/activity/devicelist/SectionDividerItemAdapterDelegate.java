/*
 * Renders SectionDividerItem rows as a fixed inflated layout. Neither the item nor the holder
 * carries any data, so binding has nothing to set and recycled holders need no reset.
 */
package com.renridor.platinlife.activity.devicelist;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.platinlife.R;
import com.renridor.platinlife.mvp.model.DeviceItem;
import com.renridor.platinlife.mvp.model.SectionDividerItem;

import java.util.List;

public class SectionDividerItemAdapterDelegate extends AbsListItemAdapterDelegate<SectionDividerItem, DeviceItem, SectionDividerItemAdapterDelegate.ViewHolder> {

    @Override
    protected boolean isForViewType(@NonNull DeviceItem item, List<DeviceItem> items, int position) {
        // Claims only divider rows, letting the other delegates handle headers and devices.
        return item instanceof SectionDividerItem;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_section_divider, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull SectionDividerItem item, @NonNull ViewHolder viewHolder) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * No views are bound here, since the divider has no fields to fill.
         */
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
