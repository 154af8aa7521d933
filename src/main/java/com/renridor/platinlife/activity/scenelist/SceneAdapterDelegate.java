/*
 * Renders the SceneCell entries of a SceneItem list as playback rows for the scene's master: album
 * art, track and artist text, play/pause, skip, mute, a source icon and a volume bar from 0 to
 * 100. onBindViewHolder first draws one of two states. The row is active when the master has
 * metadata whose play state is not Stopped, and idle otherwise. It then attaches listeners that
 * send every user action to the SceneAdapterListener. Rows are recycled, so each bind sets every
 * view and listener again.
 */
package com.renridor.platinlife.activity.scenelist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.platinlife.R;
import com.renridor.platinlife.mvp.model.SceneCell;
import com.renridor.platinlife.mvp.model.SceneItem;
import com.squareup.picasso.Picasso;

import java.util.List;

class SceneAdapterDelegate extends AbsListItemAdapterDelegate<SceneCell, SceneItem, SceneAdapterDelegate.ViewHolder> {

    /**
     * Used only to get the Picasso instance that loads album art.
     */
    private Context context;

    private SceneAdapterListener listener;

    SceneAdapterDelegate(Context context, SceneAdapterListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull SceneItem item, @NonNull List<SceneItem> items, int position) {
        // Only SceneCell items get this row; other SceneItem kinds, such as headers, go to other
        // delegates.
        return item instanceof SceneCell;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.view_list_scene, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull final SceneCell item, @NonNull final ViewHolder viewHolder) {

        // The active state needs metadata and a play state other than Stopped. Null metadata and a
        // stopped player both fall to the idle branch below.
        if (item.master.metadata != null && !item.master.metadata.playState.equals(LuciDefines.PlayState.Stopped)) {
            // The load runs asynchronously. The placeholder shows at once and the error image
            // replaces a failed load, so the button does not keep art from an earlier scene.
            Picasso.with(context)
                    .load(item.master.metadata.albumArtUrl)
                    .placeholder(R.drawable.ic_default_artwork)
                    .error(R.drawable.ic_default_artwork)
                    .into(viewHolder.imbAlbumArt);

            // Missing metadata fields arrive as the literal text "null"
            if (item.master.metadata.trackName.equals("null")) {
                viewHolder.txtSceneTitle.setText(R.string.txt_content_playback_metadata_none);
            } else {
                viewHolder.txtSceneTitle.setText(item.master.metadata.trackName);
            }

            // Subtitle stays blank when both fields are "null" or both are empty; a lone "null"
            // field is left out; any other case prints "artist - album", e.g. "A - B".
            if (item.master.metadata.artist.equals("null") && item.master.metadata.album.equals("null")) {
                viewHolder.txtSceneSubtitle.setText("");
            } else {
                // Reached when at most one field is "null". An empty field beside a real one is
                // not dropped: artist "" with album "B" falls through to the format below and
                // shows " - B".
                if (TextUtils.isEmpty(item.master.metadata.artist) && TextUtils.isEmpty(item.master.metadata.album)) {
                    viewHolder.txtSceneSubtitle.setText("");
                } else if (item.master.metadata.artist.equals("null")) {
                    viewHolder.txtSceneSubtitle.setText(item.master.metadata.album);
                } else if (item.master.metadata.album.equals("null")) {
                    viewHolder.txtSceneSubtitle.setText(item.master.metadata.artist);
                } else {
                    viewHolder.txtSceneSubtitle.setText(String.format("%s - %s", item.master.metadata.artist, item.master.metadata.album));
                }
            }

            // The icon shows what a tap would do: pause while Playing, and play in any other state
            // that is not Stopped.
            if (item.master.metadata.playState.equals(LuciDefines.PlayState.Playing)) {
                viewHolder.imbScenePlayPause.setImageResource(R.drawable.ic_pause);
            } else {
                viewHolder.imbScenePlayPause.setImageResource(R.drawable.ic_play);
            }

            // Re-enabled here because the idle branch may have disabled these buttons on this
            // recycled row.
            viewHolder.imbScenePlayPause.setEnabled(true);
            viewHolder.imbSceneNext.setEnabled(true);
            viewHolder.imbScenePrevious.setEnabled(true);

            // Only the two known play sources get their own icon; every other source shows the
            // generic music icon.
            if (item.master.metadata.playSource.equals(LuciDefines.PlaySource.Spotify)) {
                viewHolder.imbSceneSource.setImageResource(R.drawable.spotify);
            } else if (item.master.metadata.playSource.equals(LuciDefines.PlaySource.QQMusic)) {
                viewHolder.imbSceneSource.setImageResource(R.drawable.qqmusic);
            } else {
                viewHolder.imbSceneSource.setImageResource(R.drawable.ic_music);
            }
        } else {
            // An art load still pending for the scene this row showed before must not land here.
            Picasso.with(context).cancelRequest(viewHolder.imbAlbumArt);
            // The idle branch resets every view that the active branch sets, so nothing from an
            // earlier scene survives recycling.
            viewHolder.imbAlbumArt.setImageResource(R.drawable.ic_default_artwork);
            viewHolder.txtSceneTitle.setText(R.string.txt_content_playback_metadata_none);
            viewHolder.txtSceneSubtitle.setText("");
            viewHolder.imbScenePlayPause.setImageResource(R.drawable.ic_play);
            // Play, next and previous are disabled, but their listeners are still attached below.
            // Mute, volume, art and source stay usable.
            viewHolder.imbScenePlayPause.setEnabled(false);
            viewHolder.imbSceneNext.setEnabled(false);
            viewHolder.imbScenePrevious.setEnabled(false);
            viewHolder.imbSceneSource.setImageResource(R.drawable.ic_music);
        }

        // Mute sends volume 0 through the same call the slider uses and does not toggle; a second
        // tap sends 0 again.
        viewHolder.imbSceneMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.seekZoneVolume(item, 0);
            }
        });

        // The label shows the raw zoneVolume, for example "35", and the bar below shows it as 35
        // of 100.
        viewHolder.txtSceneVolume.setText(String.valueOf(item.master.zoneVolume));
        // Set before setProgress, so the progress is checked against this maximum: values above
        // 100 clamp to 100, and values below 0 clamp to 0.
        viewHolder.seekSceneVolume.setMax(100);
        viewHolder.seekSceneVolume.setProgress(item.master.zoneVolume);
        viewHolder.seekSceneVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic changes, such as the setProgress call in a later bind of this
                // recycled row, arrive with fromUser false and leave the label alone.
                if (fromUser) {
                    viewHolder.txtSceneVolume.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is sent once, when the drag ends, not on every step. Dragging from 20
                // to 60 sends only 60.
                listener.seekZoneVolume(item, seekBar.getProgress());
            }
        });

        viewHolder.imbScenePlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayPauseClick(item);
            }
        });

        // Next and previous share onSkipClick and are told apart by the flag: true for next, false
        // for previous.
        viewHolder.imbSceneNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSkipClick(item, true);
            }
        });

        viewHolder.imbScenePrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSkipClick(item, false);
            }
        });

        viewHolder.imbAlbumArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the art is the only way this row calls onClick.
                listener.onClick(item);
            }
        });

        viewHolder.imbSceneSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at tap time because idle rows can have null metadata. With no
                // metadata, or with any other source, the tap does nothing.
                if (item.master.metadata != null) {
                    if (item.master.metadata.playSource.equals(LuciDefines.PlaySource.Spotify)) {
                        // The string is the package name of the app for this play source.
                        listener.gotoNativeApp("com.spotify.music");
                    } else if (item.master.metadata.playSource.equals(LuciDefines.PlaySource.QQMusic)) {
                        listener.gotoNativeApp("com.tencent.qqmusic");
                    }
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtSceneTitle)
        TextView txtSceneTitle;
        @BindView(R.id.txtSceneSubtitle)
        TextView txtSceneSubtitle;
        @BindView(R.id.imbScenePrevious)
        ImageButton imbScenePrevious;
        @BindView(R.id.imbScenePlayPause)
        ImageButton imbScenePlayPause;
        @BindView(R.id.imbSceneMute)
        ImageButton imbSceneMute;
        @BindView(R.id.imbSceneNext)
        ImageButton imbSceneNext;
        @BindView(R.id.imbSceneSource)
        ImageButton imbSceneSource;
        @BindView(R.id.txtSceneVolume)
        TextView txtSceneVolume;
        @BindView(R.id.seekSceneVolume)
        AppCompatSeekBar seekSceneVolume;
        @BindView(R.id.imbAlbumArt)
        ImageButton imbAlbumArt;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
