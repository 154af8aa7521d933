/*
 * Draws one row for each MusicTrack in a list of DIDLObject browse results. It shows the title, a
 * subtitle built from creator and album, and album art loaded by Picasso from the item's album-art
 * URI. A tap hands the MusicTrack to the ActionListener.
 */
package com.renridor.platinlife.activity.sourcedetail;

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
import com.renridor.platinlife.R;
import com.squareup.picasso.Picasso;

import java.net.URI;
import java.util.List;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.item.MusicTrack;

/**
 * Draws a music track of a browse result: album art, title, and artist with album; reports a tap
 * on it.
 */
class MusicTrackAdapterDelegate extends AbsListItemAdapterDelegate<MusicTrack, DIDLObject, MusicTrackAdapterDelegate.ViewHolder> {

    interface ActionListener {
        void onClick(MusicTrack item);
    }

    private Context context;
    private ActionListener listener;

    MusicTrackAdapterDelegate(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull DIDLObject item, @NonNull List<DIDLObject> items, int position) {
        // This only matches MusicTrack. Other item subclasses in the same browse list get no row
        // from this delegate.
        return item instanceof MusicTrack;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // Track rows share the view_list_track layout with the playlist rows, so both delegates
        // depend on the same three view ids.
        View v = LayoutInflater.from(context).inflate(R.layout.view_list_track, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull final MusicTrack item, @NonNull ViewHolder viewHolder) {
        viewHolder.txtTitle.setText(item.getTitle());
        // The DIDL creator field stands for the artist here.
        String artist = item.getCreator();
        String album = item.getAlbum();
        // Examples: artist "A" with no album gives "A"; no artist with album "B" gives "B"; both
        // give "A - B". If both are empty or null, the first branch sets the empty or null artist,
        // which leaves the subtitle blank.
        if (TextUtils.isEmpty(album)) {
            viewHolder.txtSubtitle.setText(artist);
        } else if (TextUtils.isEmpty(artist)) {
            viewHolder.txtSubtitle.setText(album);
        } else {
            viewHolder.txtSubtitle.setText(String.format("%s - %s", artist, album));
        }

        // The same album art property that DIDLPlayable plays with.
        // Picasso takes no empty path, but a null one draws the placeholder.
        URI albumArt = item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
        // The URI and its text are both checked. With no album-art property at all, albumArt is
        // null, and calling toString on it would throw.
        String albumArtUrl = albumArt == null || albumArt.toString().isEmpty() ? null : albumArt.toString();
        // The error drawable is the same as the placeholder, so a failed load shows the default
        // artwork.
        Picasso.with(context)
                .load(albumArtUrl)
                .placeholder(R.drawable.ic_default_artwork)
                .error(R.drawable.ic_default_artwork)
                .into(viewHolder.imgAlbumArt);

        // A new listener is set on each bind so that it holds this track, not the one the view was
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
