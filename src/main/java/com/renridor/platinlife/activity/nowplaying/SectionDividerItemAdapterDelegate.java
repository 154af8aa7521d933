/*
 * Supplies the row for SectionDividerItem entries in the volume list: a fixed divider layout with
 * no per-item data to bind.
 */
package com.renridor.platinlife.activity.nowplaying;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.platinlife.R;
import com.renridor.platinlife.mvp.model.SectionDividerItem;
import com.renridor.platinlife.mvp.model.VolumeItem;

import java.util.List;

class SectionDividerItemAdapterDelegate extends AbsListItemAdapterDelegate<SectionDividerItem, VolumeItem, SectionDividerItemAdapterDelegate.ViewHolder> {

    /**
     * Holds no view references, because the divider row shows nothing that changes from item to
     * item.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected boolean isForViewType(@NonNull VolumeItem item, List<VolumeItem> items, int position) {
        // The delegates manager asks each registered delegate about a position. This one claims
        // the position only when its item is a SectionDividerItem.
        return item instanceof SectionDividerItem;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // parent supplies the layout params for the row. attachToRoot is false because
        // RecyclerView attaches the row itself.
        View v = layoutInflater.inflate(R.layout.view_list_section_divider, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull SectionDividerItem item, @NonNull ViewHolder viewHolder) {
        // nothing to do
    }
}
