/*
 * Draws one row for each Container in a list of DIDLObject browse results, with the same folder
 * icon for all of them. A tap hands the Container to the ActionListener, and the owner opens it
 * from there.
 */
package com.renridor.platinlife.activity.sourcedetail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.platinlife.R;

import java.util.List;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.container.Container;

/**
 * Draws a container (folder) of a browse result with its title, and reports a tap on it.
 */
class ContainerAdapterDelegate extends AbsListItemAdapterDelegate<Container, DIDLObject, ContainerAdapterDelegate.ViewHolder> {

    interface ActionListener {
        void onClick(Container item);
    }

    private Context context;
    private ActionListener listener;

    ContainerAdapterDelegate(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull DIDLObject item, @NonNull List<DIDLObject> items, int position) {
        // Containers and music tracks arrive in one DIDLObject list. This check separates them
        // from what MusicTrackAdapterDelegate takes.
        return item instanceof Container;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // The source list rows use this same view_list_content layout, so it must keep the imgIcon
        // and txtTitle ids.
        View v = LayoutInflater.from(context).inflate(R.layout.view_list_content, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Container item, @NonNull ViewHolder viewHolder) {
        // The icon is set on every bind rather than once in the layout, so a recycled view always
        // ends up with the folder icon.
        viewHolder.imgIcon.setImageResource(R.drawable.ic_folder);
        viewHolder.txtTitle.setText(item.getTitle());
        // A new listener is set on each bind so that it holds this Container, not the one the view
        // was last bound to.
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
