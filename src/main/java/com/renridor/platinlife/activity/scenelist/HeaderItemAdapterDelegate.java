/*
 * Shows the HeaderItem entries of a SceneItem list as rows that hold only the header's title text.
 * The adapter picks this delegate through isForViewType, inflates rows through onCreateViewHolder,
 * and sets the text in onBindViewHolder.
 */
package com.renridor.platinlife.activity.scenelist;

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
import com.renridor.platinlife.mvp.model.SceneItem;

import java.util.List;

class HeaderItemAdapterDelegate extends AbsListItemAdapterDelegate<HeaderItem, SceneItem, HeaderItemAdapterDelegate.ViewHolder> {

    @Override
    protected boolean isForViewType(@NonNull SceneItem item, @NonNull List<SceneItem> items, int position) {
        // Only HeaderItem instances match; every other SceneItem is left to other delegates.
        return item instanceof HeaderItem;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.view_list_header, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull HeaderItem item, @NonNull ViewHolder viewHolder) {
        // No click listeners are set, so header rows are for display only.
        viewHolder.title.setText(item.title);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtHeaderTitle)
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            // Binding fills title from txtHeaderTitle, so the field can be used as soon as the
            // constructor returns.
            ButterKnife.bind(this, itemView);
        }
    }
}
