/*
 * Shows the contents of one media-server container as a scrolling list, lets the user open
 * sub-containers or play a track on the current speaker, and keeps a mini player at the bottom up
 * to date. onPostCreate reads the container ID from the launching intent, registers
 * browserListener with the presenter's browser and requests the first page. Results for offset 0
 * replace the adapter's items and later offsets are appended. While the server reports more pages,
 * the scroll listener asks for the next page starting at the current item count, and
 * loadingNextPage holds back further requests until a result arrives. LUCI message events and
 * onResume refresh the mini player from PlaybackManager's current playback.
 */
package com.renridor.platinlife.activity.sourcedetail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.renridor.dlnalib.dms.IMediaBrowser;
import com.renridor.dlnalib.dms.model.DIDLPlayable;
import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.model.PlaybackMetadata;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.platinlife.BaseActivity;
import com.renridor.platinlife.PlatinLifeApplication.BundleKey;
import com.renridor.platinlife.R;
import com.renridor.platinlife.activity.devicelist.DeviceListActivity;
import com.renridor.platinlife.activity.nowplaying.NowPlayingActivity;
import com.renridor.platinlife.util.ToastUtil;
import com.renridor.playbacklib.IPlayable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.item.MusicTrack;

public class SourceDetailActivity extends BaseActivity {

    private static final String TAG = "SourceDetailActivity";

    @BindView(R.id.listContent)
    RecyclerView listSourceDetail;
    @BindView(R.id.progressBarBrowse)
    ProgressBar progressBarBrowse;

    @BindView(R.id.imgMiniAlbumArt)
    ImageView imgMiniAlbumArt;
    @BindView(R.id.imbMiniPlayPause)
    ImageButton imbMiniPlayPause;
    @BindView(R.id.txtMiniPlayTitle)
    TextView txtMiniPlayTitle;
    @BindView(R.id.txtMiniPlaySubtitle)
    TextView txtMiniPlaySubtitle;

    SourceDetailAdapter sourceDetailAdapter;
    String browseId;

    /**
     * Shared by onPostCreate and onResume, which both hand it to the presenter's browser; results
     * for containers other than browseId are ignored except for clearing loadingNextPage.
     */
    final IMediaBrowser.IMediaBrowserListener browserListener = new IMediaBrowser.IMediaBrowserListener() {
        /**
         * called when a server has result on a particular browse container
         *
         * @param containerId    container ID on the server being browsed
         * @param containerTitle container title
         * @param result         DIDLContent object containing information of the container
         * @param offsetIndex    on multiple pages result, offsetIndex indicates the startIndex
         *                       of the result;
         * @param hasMore        if there is more pages to load
         */
        @Override
        public void onBrowseSuccess(String parentKey, String containerId, String containerTitle,
                                    DIDLContent result, long offsetIndex, boolean hasMore) {
            Log.d(TAG, "onBrowseSuccess: " + result.getCount() + ", " + offsetIndex + ", " + hasMore);
            // Cleared before the container check, so a response for any container re-enables
            // paging.
            loadingNextPage = false;

            // Only results for this screen's container are shown; a response for a container
            // opened on another screen is dropped here.
            if (browseId.equals(containerId)) {
                hasMorePages = hasMore;

                // Containers are added before items, so within each page folders appear above
                // tracks.
                List<DIDLObject> data = new ArrayList<>();
                data.addAll(result.getContainers());
                data.addAll(result.getItems());

                // Adapter and view changes are made on the UI thread through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBarBrowse.setVisibility(View.GONE);
                        // Offset 0 is the page requested by browse(), so it replaces whatever is
                        // shown; non-zero offsets come from loadNextPage and are appended after
                        // the current rows.
                        if (offsetIndex == 0) {
                            sourceDetailAdapter.setItems(data);
                        } else {
                            sourceDetailAdapter.addItems(data);
                        }
                    }
                });
            }
        }

        /**
         * called when a server yields a browse fail response
         *
         * @param containerId    container ID on the server being browsed
         * @param containerTitle container title
         * @param message        information of the error
         * @param offsetIndex    on multiple pages result, offsetIndex indicates the startIndex
         */
        @Override
        public void onBrowseFail(String parentKey, String containerId, String containerTitle, String message,
                                 long offsetIndex) {

        }
    };

    /****************************************************
     *************** for next page load *****************
     ***************************************************/
    boolean hasMorePages = false;
    /**
     * Set by loadNextPage and cleared in onBrowseSuccess, so scroll events issue at most one page
     * request until a result arrives.
     */
    boolean loadingNextPage = false;

    final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // hasMorePages reflects the hasMore flag of the last successful browse of this
            // container; it starts false, so no paging happens before the first result.
            if (hasMorePages) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                    int totalCount = linearLayoutManager.getItemCount();
                    // Requests the next page once the last visible row passes the middle of the
                    // loaded list, using the row count as the offset. For example, with 40 rows,
                    // seeing row 21 (21 > 20) requests offset 40. This check runs only when the
                    // scroll state changes, not on every scrolled pixel.
                    if (lastVisible > totalCount / 2) {
                        loadNextPage(browseId, totalCount);
                    }
                }
            }
        }
    };

    /**********************************************
     **************** UI events *******************
     **********************************************/
    @OnClick(R.id.btnTitleBarRight)
    void showSceneList() {
        Intent intent = new Intent(this, DeviceListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.layoutMiniPlayer)
    void showNowPlaying() {
        Intent intent = new Intent(this, NowPlayingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnTitleBarLeft)
    void leftPressed() {
        onBackPressed();
    }

    @OnClick(R.id.imbMiniPlayPause)
    void onMiniPlayPause() {
        LuciPlayback playback = PlaybackManager.INSTANCE.currentPlayback;
        // With no current playback, the tap does nothing.
        if (playback != null) {
            // Play/pause is blocked while the speaker is actively casting. A toast is shown
            // instead. A speaker that has sent no metadata yet counts as not casting.
            if (playback.metadata() != null && playback.metadata().playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                    playback.metadata().playState.equals(LuciDefines.PlayState.Playing)) {
                ToastUtil.INSTANCE.show(this, R.string.toast_speaker_casting);
            } else {
                playback.triggerPlayPause();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always finishes this screen, returning to the previous container level or to
        // whatever screen opened it.
        finish();
        animateCloseActivity();
    }

    /***********************************************
     **************** life cycle *******************
     **********************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contentlist_default);

        // Binding must follow setContentView so the @BindView fields and @OnClick handlers can
        // find their views in the inflated layout.
        ButterKnife.bind(this);

        // Each row is rendered by whichever of the two delegates accepts it, one for containers
        // and one for music tracks.
        AdapterDelegatesManager<List<DIDLObject>> adapterDelegatesManager = new AdapterDelegatesManager<>();
        adapterDelegatesManager.addDelegate(new ContainerAdapterDelegate(this, new ContainerAdapterDelegate.ActionListener() {
            @Override
            public void onClick(Container item) {
                // navigate to next page
                Intent intent = new Intent(SourceDetailActivity.this, SourceDetailActivity.class);
                intent.putExtra(BundleKey.SOURCE_DETAIL_TITLE, item.getTitle());
                intent.putExtra(BundleKey.SOURCE_DETAIL_BROWSE_ID, item.getId());
                startActivity(intent);
                animateStartActivity();
            }
        }));
        adapterDelegatesManager.addDelegate(new MusicTrackAdapterDelegate(this, new MusicTrackAdapterDelegate.ActionListener() {
            @Override
            public void onClick(MusicTrack item) {
                // With no speaker selected, a dialog offers the device list instead of starting
                // playback.
                if (PlaybackManager.INSTANCE.currentPlayback == null) {
                    // 需要选择连接的音响
                    showNoPlayer();
                } else {
                    playTrack(item);
                }
            }
        }));

        // The adapter is created here but attached to the RecyclerView only in onPostCreate.
        sourceDetailAdapter = new SourceDetailAdapter(adapterDelegatesManager);
    }

    private void showNoPlayer() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle(R.string.txt_dialog_title_no_renderer)
                .setMessage(R.string.txt_dialog_message_no_renderer)
                .setPositiveButton(R.string.txt_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // OK leads to the device list so the user can pick a speaker; Cancel only
                        // closes the dialog.
                        showSceneList();
                    }
                })
                .setNegativeButton(R.string.txt_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void playTrack(MusicTrack item) {
        // Callers reach this only when currentPlayback is non-null. The playlist is built only if
        // that speaker reports ready; otherwise a toast is shown.
        if (PlaybackManager.INSTANCE.currentPlayback.isRendererReady()) {
            // 创建歌单
            List<IPlayable> playables = new ArrayList<>();

            int startIndex = 0;
            List<DIDLObject> didlObjects = sourceDetailAdapter.getItems();
            // Only MusicTrack rows go into the playlist and containers are skipped, so startIndex
            // counts tracks, not rows. For example, rows [folder, track A, track B] with B tapped
            // give playables [A, B] and startIndex 1. If no ID matches, playback starts at index
            // 0.
            for (final DIDLObject didlObject : didlObjects) {
                if (didlObject instanceof MusicTrack) {
                    MusicTrack musicTrack = (MusicTrack) didlObject;
                    // Each playable carries the key of the media server device the browser is
                    // currently using.
                    IPlayable playable = new DIDLPlayable(
                            app.mainPresenter.getUpnpBrowser().getDevice().getKey(),
                            musicTrack);
                    playables.add(playable);

                    if (musicTrack.getId().equals(item.getId())) {
                        startIndex = playables.size() - 1;
                    }
                }
            }

            // The speaker's current play state is passed on to playContent; missing metadata
            // counts as not playing.
            boolean isplaying = false;
            if (PlaybackManager.INSTANCE.currentPlayback == null || PlaybackManager.INSTANCE.currentPlayback.metadata() == null) {
                isplaying = false;
            } else {
                if (PlaybackManager.INSTANCE.currentPlayback.metadata().playState.equals(LuciDefines.PlayState.Playing)) {
                    isplaying = true;
                }
            }

            PlaybackManager.INSTANCE.playContent(playables, startIndex, isplaying);
        } else {
            ToastUtil.INSTANCE.show(this, R.string.toast_renderer_not_ready);
        }

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        listSourceDetail.addOnScrollListener(scrollListener);
        // The list is wired up here rather than in onCreate, after the adapter and scroll listener
        // already exist.
        listSourceDetail.setLayoutManager(new LinearLayoutManager(this));
        listSourceDetail.setAdapter(sourceDetailAdapter);

        // browseId is read once here; the first browse, every page request and the result filter
        // in browserListener all use it.
        browseId = getIntent().getStringExtra(BundleKey.SOURCE_DETAIL_BROWSE_ID);

        // Registering here replaces any listener set by the previous screen, so only the top
        // screen receives results; onResume takes it back when this screen is on top again.
        app.mainPresenter.setUpnpBrowserListener(browserListener);
        browse(browseId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.mainPresenter.setUpnpBrowserListener(browserListener);
        // The mini player is refreshed because playback may have changed while another screen was
        // on top.
        updateMiniPlayerUI();
    }

    /**
     * Browse the container from start
     */
    private void browse(String browseId) {
        // The first request asks for offset 0 with a count of 9999, and onBrowseSuccess treats
        // offset 0 as a full replace of the list.
        progressBarBrowse.setVisibility(View.VISIBLE);
        Log.d(TAG, "onBrowseStart: " + browseId);

        app.mainPresenter.getUpnpBrowser().browse(
                null,
                browseId,
                null,
                0L,
                9999L);
    }

    /**
     * Browse the container from offsetIndex,
     * which is triggered by lifecycle or UI events on the client
     */
    private void loadNextPage(String browseId, long offsetIndex) {
        // The request uses the four-argument browse overload with the current row count as the
        // offset and no count argument.
        if (!loadingNextPage) {
            Log.d(TAG, "loading next page: " + offsetIndex);
            loadingNextPage = true;
            progressBarBrowse.setVisibility(View.VISIBLE);
            app.mainPresenter.getUpnpBrowser().browse(
                    null,
                    browseId,
                    null,
                    offsetIndex);
        }
    }

    @Override
    protected void initTitleBar() {
        // The title comes from the extra set by the container click that opened this screen;
        // getStringExtra returns null if the extra is absent.
        btnTitleBarRight.setText(R.string.txt_content_devices);
        String title = getIntent().getStringExtra(BundleKey.SOURCE_DETAIL_TITLE);
        txtTitleBarTitle.setText(title);
    }

    @Override
    public void onLuciMessageEvent(MessageEvent messageEvent) {
        super.onLuciMessageEvent(messageEvent);

        // message boxes that affect the mini player
        switch (messageEvent.message.messageBoxId) {
            case LuciDefines.MID_GET_UI:
            case LuciDefines.MID_CURRENT_PLAY_STATUS:
            case LuciDefines.MID_DDMS_QUERY:
                LuciPlayback currentPlayback = PlaybackManager.INSTANCE.currentPlayback;
                if (currentPlayback != null && currentPlayback.address().equals(messageEvent.address)) {
                    updateMiniPlayerUI();
                }
                break;
        }
    }

    private void updateMiniPlayerUI() {
        LuciPlayback playback = PlaybackManager.INSTANCE.currentPlayback;

        // With no current playback, the mini player is left as it was.
        if (playback != null) {
            txtMiniPlayTitle.setText(playback.playerName());
            PlaybackMetadata metadata = playback.metadata();
            // A stopped speaker, or one with no metadata yet, gets the default artwork, a
            // no-metadata subtitle and the play icon.
            if (metadata != null && !metadata.playState.equals(LuciDefines.PlayState.Stopped)) {
                Picasso.with(this)
                        .load(metadata.albumArtUrl)
                        .placeholder(R.drawable.ic_default_artwork)
                        .error(R.drawable.ic_default_artwork)
                        .into(imgMiniAlbumArt);
                txtMiniPlaySubtitle.setText(metadata.trackName);

                if (metadata.playState.equals(LuciDefines.PlayState.Playing)) {
                    imbMiniPlayPause.setImageResource(R.drawable.ic_pause);
                } else {
                    imbMiniPlayPause.setImageResource(R.drawable.ic_play);
                }

                // These overrides run after the generic fill, so they replace the artwork,
                // subtitle and title while keeping the play/pause icon chosen above.
                if (metadata.playSource.equals(LuciDefines.PlaySource.Bluetooth)) {
                    imgMiniAlbumArt.setImageResource(R.drawable.ic_default_artwork);
                    txtMiniPlaySubtitle.setText("");
                    txtMiniPlayTitle.setText(R.string.txt_bt);
                }

                // Casting is shown only while playing, the same condition onMiniPlayPause uses to
                // block the button.
                if (metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                        metadata.playState.equals(LuciDefines.PlayState.Playing)) {
                    imgMiniAlbumArt.setImageResource(R.drawable.ic_default_artwork);
                    txtMiniPlaySubtitle.setText("");
                    txtMiniPlayTitle.setText(R.string.txt_casting);
                }
            } else {
                imgMiniAlbumArt.setImageResource(R.drawable.ic_default_artwork);
                txtMiniPlaySubtitle.setText(R.string.txt_content_playback_metadata_none);
                imbMiniPlayPause.setImageResource(R.drawable.ic_play);
            }
        }
    }
}
