/*
 * Shows BrowseItem rows in a RecyclerView: setItems replaces the list and redraws everything,
 * while addItems appends a page and notifies only the new positions, so rows already shown are not
 * rebound. Each bind sets the name, picks the folder icon for FOLDER items and the music icon for
 * any other type, and installs a click listener that reports that row's item.
 */
package com.renridor.platinlife.activity.browser;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renridor.librecontroller.model.BrowseItem;
import com.renridor.platinlife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the speaker's browse window (its USB disk): a folder or file icon and the name; a
 * tap is reported to the listener.
 */
class BrowseAdapter extends RecyclerView.Adapter<BrowseAdapter.ViewHolder> {

    interface ActionListener {
        void onClick(BrowseItem item);
    }

    private final Context context;
    private final ActionListener listener;
    private final List<BrowseItem> items = new ArrayList<>();

    BrowseAdapter(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The adapter keeps its own list, so later changes to the caller's list do not reach it
     * without another call.
     */
    void setItems(List<BrowseItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appends a page and notifies only the inserted range.
     */
    void addItems(List<BrowseItem> items) {
        int positionStart = this.items.size();
        this.items.addAll(items);
        // positionStart is read before addAll; e.g. with 20 rows shown, a page of 10 is reported
        // as inserted at positions 20 to 29.
        notifyItemRangeInserted(positionStart, items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_list_content, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final BrowseItem item = items.get(position);
        viewHolder.txtTitle.setText(item.name);
        viewHolder.imgIcon.setImageResource(BrowseItem.Type.FOLDER.equals(item.type) ? R.drawable.ic_folder : R.drawable.ic_music);
        // The listener is set on every bind, replacing the one from the holder's previous row, so
        // a recycled row reports its current item.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(item);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgIcon;
        final TextView txtTitle;

        ViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
        }
    }
}
