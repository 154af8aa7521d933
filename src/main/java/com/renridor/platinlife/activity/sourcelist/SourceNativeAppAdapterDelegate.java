package com.renridor.platinlife.activity.sourcelist;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.platinlife.R;
import com.renridor.platinlife.mvp.model.SourceItem;
import com.renridor.platinlife.mvp.model.SourceItemNativeApp;

import java.util.List;

/**
 * Draws the source row of a music app on the phone, icon and title, and reports a tap on it.
 */
public class SourceNativeAppAdapterDelegate extends AbsListItemAdapterDelegate<SourceItemNativeApp, SourceItem, SourceNativeAppAdapterDelegate.ViewHolder> {
    ActionListener listener;

    interface ActionListener {
        void onClick(SourceItemNativeApp item);
    }

    SourceNativeAppAdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull SourceItem item, List<SourceItem> items, int position) {
        return item instanceof SourceItemNativeApp;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_content, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull final SourceItemNativeApp item, @NonNull ViewHolder viewHolder) {
        viewHolder.txtTitle.setText(item.title);
        viewHolder.imgIcon.setImageResource(item.icon);
        viewHolder.layoutContentItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(item);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout layoutContentItem;
        final ImageView imgIcon;
        final TextView txtTitle;

        ViewHolder(View itemView) {
            super(itemView);
            layoutContentItem = (LinearLayout) itemView.findViewById(R.id.layoutContentItem);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
        }
    }
}
