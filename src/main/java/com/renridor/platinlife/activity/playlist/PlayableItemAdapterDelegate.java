/*
 * Draws one row of the play queue for each DIDLPlayable in a list of IPlayable. The ActionListener
 * does double duty: it decides whether a row is shown as the playing one, and it receives the tap.
 * Both are asked at bind time, so a row's highlight only changes when the adapter binds that row
 * again.
 */
package com.renridor.platinlife.activity.playlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.dlnalib.dms.model.DIDLPlayable;
import com.renridor.platinlife.R;
import com.renridor.playbacklib.IPlayable;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Draws a playlist entry: album art, title and artist, with the playing entry highlighted; reports
 * a tap on it.
 */
class PlayableItemAdapterDelegate extends AbsListItemAdapterDelegate<DIDLPlayable, IPlayable, PlayableItemAdapterDelegate.ViewHolder> {

    /**
     * The owner of the queue implements this. isPlaying is asked on every bind, so it should
     * answer from state that is already known.
     */
    interface ActionListener {
        void onClick(DIDLPlayable playable);

        boolean isPlaying(DIDLPlayable playable);
    }

    private Context context;
    private ActionListener listener;

    PlayableItemAdapterDelegate(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull IPlayable item, @NonNull List<IPlayable> items, int position) {
        // This only matches DIDLPlayable. Any other IPlayable in the same list needs its own
        // delegate in the adapter.
        return item instanceof DIDLPlayable;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so that the layout's parameters are resolved against it.
        View v = LayoutInflater.from(context).inflate(R.layout.view_list_track, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull final DIDLPlayable item, @NonNull ViewHolder viewHolder) {
        viewHolder.txtTitle.setText(item.getTitle());
        viewHolder.txtSubtitle.setText(item.getArtist());

        // Picasso takes no empty path, but a null one draws the placeholder.
        String albumArt = TextUtils.isEmpty(item.getAlbumArt()) ? null : item.getAlbumArt();
        // The error drawable is the same artwork as the placeholder, so a failed download looks
        // the same as having no art. A new into() on a recycled image view replaces the request
        // that was loading for its previous item.
        Picasso.with(context)
                .load(albumArt)
                .placeholder(R.drawable.ic_default_artwork)
                .error(R.drawable.ic_default_artwork)
                .into(viewHolder.imgAlbumArt);

        // A recycled view may still carry the highlight from its previous item. That is why both
        // branches set the background, rather than only the playing one.
        if (listener.isPlaying(item)) {
            viewHolder.itemView.setBackgroundResource(R.color.listItemBackgroundTouch);
        } else {
            viewHolder.itemView.setBackgroundResource(R.drawable.list_touch_feedback);
        }
        // A new listener is set on each bind so that it holds this item, not the item the view was
        // last bound to.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(item);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgAlbumArt;
        final TextView txtTitle;
        final TextView txtSubtitle;

        ViewHolder(View itemView) {
            super(itemView);
            imgAlbumArt = (ImageView) itemView.findViewById(R.id.imgAlbumArt);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtSubtitle = (TextView) itemView.findViewById(R.id.txtSubtitle);
        }
    }
}
