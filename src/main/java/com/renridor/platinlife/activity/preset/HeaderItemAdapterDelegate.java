/*
 * Renders the HeaderItem entries of a preset list as title rows, as one of the delegates the
 * preset adapter chooses among by item type. isForViewType claims an item only when it is a
 * HeaderItem. onCreateViewHolder inflates the header layout, and onBindViewHolder copies the
 * item's title into the holder's TextView.
 */
package com.renridor.platinlife.activity.preset;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.platinlife.R;
import com.renridor.platinlife.mvp.model.HeaderItem;
import com.renridor.platinlife.mvp.model.PresetItem;

import java.util.List;

class HeaderItemAdapterDelegate extends AbsListItemAdapterDelegate<HeaderItem, PresetItem, HeaderItemAdapterDelegate.ViewHolder> {

    @Override
    protected boolean isForViewType(@NonNull PresetItem item, List<PresetItem> items, int position) {
        return item instanceof HeaderItem;
    }

    @NonNull
    @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still applying the parent's layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_header, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull HeaderItem headerItem, @NonNull ViewHolder viewHolder) {
        viewHolder.title.setText(headerItem.title);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtHeaderTitle)  TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
