/*
 * Draws a fixed divider row for each SectionDividerItem in a PresetItem list. The row carries no
 * data, so binding does nothing.
 */
package com.renridor.platinlife.activity.preset;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.platinlife.R;
import com.renridor.platinlife.mvp.model.PresetItem;
import com.renridor.platinlife.mvp.model.SectionDividerItem;

import java.util.List;

class SectionDividerItemAdapterDelegate extends AbsListItemAdapterDelegate<SectionDividerItem, PresetItem, SectionDividerItemAdapterDelegate.ViewHolder> {

    @Override
    protected boolean isForViewType(@NonNull PresetItem item, @NonNull List<PresetItem> items, int position) {
        // The choice depends only on the item's type; its position and neighbours play no part.
        return item instanceof SectionDividerItem;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.view_list_section_divider, parent, false);
        return new ViewHolder(v);
    }

    /**
     * There is nothing to bind: the inflated view_list_section_divider layout is shown unchanged
     * for every divider.
     */
    @Override
    protected void onBindViewHolder(@NonNull SectionDividerItem item, @NonNull ViewHolder viewHolder) {
    }

    /**
     * Holds only the row view. No child views are looked up, so no ButterKnife binding is needed.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
