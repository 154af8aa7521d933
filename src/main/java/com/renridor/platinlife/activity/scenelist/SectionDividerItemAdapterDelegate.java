/*
 * Draws the divider rows of the scene list from a fixed layout. The delegate takes every SceneItem
 * that is a SectionDividerItem, inflates the divider layout for it and binds nothing, because the
 * item carries no data.
 */
package com.renridor.platinlife.activity.scenelist;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.platinlife.R;
import com.renridor.platinlife.mvp.model.SceneItem;
import com.renridor.platinlife.mvp.model.SectionDividerItem;

import java.util.List;

class SectionDividerItemAdapterDelegate extends
    AbsListItemAdapterDelegate<SectionDividerItem, SceneItem, SectionDividerItemAdapterDelegate.ViewHolder> {

    @Override protected boolean isForViewType(@NonNull SceneItem item, List<SceneItem> items, int position) {
        return item instanceof SectionDividerItem;
    }

    @NonNull @Override public SectionDividerItemAdapterDelegate.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View root = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.view_list_section_divider,  parent, false);

        return new ViewHolder(root);
    }

    @Override protected void onBindViewHolder(@NonNull SectionDividerItem item,
                                              @NonNull SectionDividerItemAdapterDelegate.ViewHolder holder) {
        // do nothing
    }

    /**
     * The holder only keeps the inflated view, since a divider has no child views to update.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
