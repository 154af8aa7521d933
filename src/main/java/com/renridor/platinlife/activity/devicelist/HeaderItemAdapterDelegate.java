/*
 * Draws list rows for HeaderItem entries by inflating the header layout and setting its title
 * text. The delegate manager picks this delegate through isForViewType, creates holders with
 * onCreateViewHolder, and fills them with onBindViewHolder.
 */
package com.renridor.platinlife.activity.devicelist;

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
import com.renridor.platinlife.mvp.model.DeviceItem;
import com.renridor.platinlife.mvp.model.HeaderItem;

import java.util.List;

public class HeaderItemAdapterDelegate extends AbsListItemAdapterDelegate<HeaderItem, DeviceItem, HeaderItemAdapterDelegate.ViewHolder> {

    @Override
    protected boolean isForViewType(@NonNull DeviceItem item, List<DeviceItem> items, int position) {
        return item instanceof HeaderItem;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_header, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull HeaderItem item, @NonNull ViewHolder viewHolder) {
        // The title is set on each bind, which overwrites text left over from a recycled holder.
        viewHolder.title.setText(item.title);
    }


    /**
     * ButterKnife fills the title field through the generated binding when the holder is built.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtHeaderTitle)
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
