/*
 * Wires the now-playing screen's views to fields of a NowPlayingActivity and sends their clicks to
 * its methods, on top of what the base binding already wires. The constructor finds each view by
 * id in the given root, assigns the typed fields and attaches click listeners. unbind undoes this:
 * it nulls the fields and removes the listeners, then hands off to the base class. Both are marked
 * for the UI thread, and a binding can be unbound only once.
 */
package com.renridor.platinlife.activity.nowplaying;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.platinlife.BaseActivity_ViewBinding;
import com.renridor.platinlife.R;

public class NowPlayingActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Held only until unbind. A null value marks the binding as already cleared, which makes a
     * second unbind throw.
     */
    private NowPlayingActivity target;

    /**
     * Each view that got a click listener is kept here so unbind can remove that listener. Views
     * that are bound only to fields need no entry.
     */
    private View albumArtClickView;
    private View sourceClickView;
    private View playPauseClickView;
    private View switchToAlbumArtClickView;
    private View skipPreviousClickView;
    private View skipNextClickView;
    private View leftClickView;
    private View playlistClickView;

    @UiThread
    public NowPlayingActivity_ViewBinding(NowPlayingActivity target) {
        // Uses the window's decor view as the root, so any view in the activity's whole window can
        // be found by id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NowPlayingActivity_ViewBinding(final NowPlayingActivity target, View source) {
        // The base binding wires its own views first, against the same root.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, and the description
        // string names the field and method in that error. castView then checks that the view
        // found is an ImageView.
        view = Utils.findRequiredView(source, R.id.imgNowPlayingAlbumArt, "field 'imgNowPlayingAlbumArt' and method 'switchToVolumeView'");
        target.imgNowPlayingAlbumArt = Utils.castView(view, R.id.imgNowPlayingAlbumArt, "field 'imgNowPlayingAlbumArt'", ImageView.class);
        albumArtClickView = view;
        // DebouncingOnClickListener drops a second click that comes straight after the first, so a
        // quick double tap calls the activity method only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchToVolumeView();
            }
        });

        // Views that have a field but no click handler are found and type-checked in one call.
        target.txtElapsed = Utils.findRequiredViewAsType(source, R.id.txtElapsed, "field 'txtElapsed'", TextView.class);
        target.txtDuration = Utils.findRequiredViewAsType(source, R.id.txtDuration, "field 'txtDuration'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imbSource, "field 'imbSource' and method 'viewSource'");
        target.imbSource = Utils.castView(view, R.id.imbSource, "field 'imbSource'", ImageButton.class);
        sourceClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewSource();
            }
        });

        view = Utils.findRequiredView(source, R.id.imbPlayPause, "field 'imbPlayPause' and method 'triggerPlayPause'");
        target.imbPlayPause = Utils.castView(view, R.id.imbPlayPause, "field 'imbPlayPause'", ImageButton.class);
        playPauseClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.triggerPlayPause();
            }
        });

        target.txtNowPlayingTitle = Utils.findRequiredViewAsType(source, R.id.txtNowPlayingTitle, "field 'txtNowPlayingTitle'", TextView.class);
        target.txtNowPlayingSubtitle = Utils.findRequiredViewAsType(source, R.id.txtNowPlayingSubtitle, "field 'txtNowPlayingSubtitle'", TextView.class);
        target.seekPlayback = Utils.findRequiredViewAsType(source, R.id.seekPlayback, "field 'seekPlayback'", SeekBar.class);
        target.layoutVolumeList = Utils.findRequiredViewAsType(source, R.id.layoutVolumeList, "field 'layoutVolumeList'", RelativeLayout.class);
        target.listVolume = Utils.findRequiredViewAsType(source, R.id.listVolume, "field 'listVolume'", RecyclerView.class);

        view = Utils.findRequiredView(source, R.id.imbSwitchView, "field 'imbSwitchView' and method 'switchToAlbumArt'");
        target.imbSwitchView = Utils.castView(view, R.id.imbSwitchView, "field 'imbSwitchView'", ImageButton.class);
        switchToAlbumArtClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchToAlbumArt();
            }
        });

        // The skip, title-bar and playlist views have no field in the activity. Only their click
        // handlers are bound, so each view is kept solely for unbind.
        view = Utils.findRequiredView(source, R.id.imbSkipPrevious, "method 'skipPrevious'");
        skipPreviousClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.skipPrevious();
            }
        });

        view = Utils.findRequiredView(source, R.id.imbSkipNext, "method 'skipNext'");
        skipNextClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.skipNext();
            }
        });

        view = Utils.findRequiredView(source, R.id.btnTitleBarLeft, "method 'leftPressed'");
        leftClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.leftPressed();
            }
        });

        view = Utils.findRequiredView(source, R.id.imbPlaylist, "method 'showPlaylist'");
        playlistClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showPlaylist();
            }
        });

    }

    @Override
    public void unbind() {
        // Clearing this.target before anything else makes a repeated call throw instead of working
        // on views that were already released.
        NowPlayingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            // After these assignments the activity holds no references to views from this layout.
            target.imgNowPlayingAlbumArt = null;
            target.txtElapsed = null;
            target.txtDuration = null;
            target.imbSource = null;
            target.imbPlayPause = null;
            target.txtNowPlayingTitle = null;
            target.txtNowPlayingSubtitle = null;
            target.seekPlayback = null;
            target.layoutVolumeList = null;
            target.listVolume = null;
            target.imbSwitchView = null;

            // Listeners are removed before the references are dropped. Each anonymous listener
            // captures the activity, so a listener left on a view would keep the activity
            // reachable through that view.
            albumArtClickView.setOnClickListener(null);
            albumArtClickView = null;
            sourceClickView.setOnClickListener(null);
            sourceClickView = null;
            playPauseClickView.setOnClickListener(null);
            playPauseClickView = null;
            switchToAlbumArtClickView.setOnClickListener(null);
            switchToAlbumArtClickView = null;
            skipPreviousClickView.setOnClickListener(null);
            skipPreviousClickView = null;
            skipNextClickView.setOnClickListener(null);
            skipNextClickView = null;
            leftClickView.setOnClickListener(null);
            leftClickView = null;
            playlistClickView.setOnClickListener(null);
            playlistClickView = null;

            // The base class releases its own bindings last, the reverse of the constructor, where
            // it bound first.
            super.unbind();
        }
    }
}
