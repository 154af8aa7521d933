/*
 * Base for the source list rows. Each subclass is built with its item class, and isForViewType
 * matches items by that class, so one adapter can hold one delegate per SourceItem kind. The base
 * inflates and binds the row, and asks the subclass for the title, the icon resource and the
 * action to take on a tap.
 */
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

import java.util.List;

/**
 * Draws a source row, icon and title, and reports a tap on it; each subclass is for one kind of
 * source item.
 */
abstract class SourceContentAdapterDelegate<I extends SourceItem> extends AbsListItemAdapterDelegate<I, SourceItem, SourceContentAdapterDelegate.ViewHolder> {
    private final Class<I> itemClass;

    SourceContentAdapterDelegate(Class<I> itemClass) {
        this.itemClass = itemClass;
    }

    abstract String title(I item);

    abstract int icon(I item);

    abstract void onClick(I item);

    @Override
    protected boolean isForViewType(@NonNull SourceItem item, List<SourceItem> items, int position) {
        return itemClass.isInstance(item);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // The inflater comes from the parent's context, so this delegate needs no Context of its
        // own.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_content, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull final I item, @NonNull ViewHolder viewHolder) {
        viewHolder.txtTitle.setText(title(item));
        viewHolder.imgIcon.setImageResource(icon(item));
        // The tap is taken on the inner layoutContentItem, not on itemView.
        viewHolder.layoutContentItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The qualifier is required. Inside the anonymous listener, a plain onClick(item)
                // would resolve to the listener's own onClick(View) and would not compile.
                SourceContentAdapterDelegate.this.onClick(item);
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
