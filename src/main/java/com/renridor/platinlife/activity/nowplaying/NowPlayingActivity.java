/*
 * Shows the selected player's track, progress, source and group volumes, and sends button presses
 * and drags to that player. onCreate takes the playback from PlaybackManager and builds the volume
 * adapter and a TCP listener. onPostCreate wires the seek bar and list. onResume queries source
 * and standby over TCP, fills the screen and binds the listener, which onPause unbinds. After
 * that, bus messages in onLuciMessageEvent and TCP source reports refresh parts of the screen
 * through the update methods, and most controls answer with a toast instead while the cast source
 * is playing.
 */
package com.renridor.platinlife.activity.nowplaying;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.model.DdmsScene;
import com.renridor.librecontroller.model.PlaybackMetadata;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.platinlife.BaseActivity;
import com.renridor.platinlife.R;
import com.renridor.platinlife.activity.ledscenario.LedScenarioActivity;
import com.renridor.platinlife.activity.playlist.PlaylistActivity;
import com.renridor.platinlife.mvp.model.SectionDividerItem;
import com.renridor.platinlife.mvp.model.TcpClientManager;
import com.renridor.platinlife.mvp.model.VolumeItem;
import com.renridor.platinlife.mvp.model.VolumeItemMemberNode;
import com.renridor.platinlife.mvp.model.VolumeItemSceneNode;
import com.renridor.platinlife.util.AnimateUtil;
import com.renridor.platinlife.util.ToastUtil;
import com.renridor.playbacklib.TimeUtil;
import com.renridor.socketlib.TcpClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The app field, the title bar views, animateStartActivity and the onLuciMessageEvent and
 * initTitleBar hooks used here are not declared in this class, so they come from BaseActivity or
 * its parents.
 */
public class NowPlayingActivity extends BaseActivity {

    // UI

    @BindView(R.id.layoutVolumeList)
    RelativeLayout layoutVolumeList;

    /**
     * Its rows come from refreshVolumeList: one scene row, a divider, then member rows only when
     * the group has slaves.
     */
    @BindView(R.id.listVolume)
    RecyclerView listVolume;

    @BindView(R.id.txtNowPlayingTitle)
    TextView txtNowPlayingTitle;

    @BindView(R.id.txtNowPlayingSubtitle)
    TextView txtNowPlayingSubtitle;

    @BindView(R.id.txtElapsed)
    TextView txtElapsed;

    @BindView(R.id.txtDuration)
    TextView txtDuration;

    /**
     * Its max is the track length in seconds, set by updatePlayDuration, and its progress is
     * elapsed seconds; a drag is only sent to the player when the finger is lifted.
     */
    @BindView(R.id.seekPlayback)
    SeekBar seekPlayback;


    @BindView(R.id.imgNowPlayingAlbumArt)
    ImageView imgNowPlayingAlbumArt;

    /**
     * The fades make it unclickable at the start of the switch to album art, and clickable again
     * only when the fade back to the volume list ends.
     */
    @BindView(R.id.imbSwitchView)
    ImageButton imbSwitchView;


    @BindView(R.id.imbPlayPause)
    ImageButton imbPlayPause;

    /**
     * Its icon is set from two paths: bus metadata in updatePlaySource(PlaybackMetadata) and TCP
     * channel reports in updatePlaySource(int).
     */
    @BindView(R.id.imbSource)
    ImageButton imbSource;

    // Internal
    VolumeAdapter adapter;
    /**
     * Read once in onCreate; while it is null the controls, onResume, onPause and the message
     * handler do nothing, and the title shows the not-selected text.
     */
    LuciPlayback playback;


    // Tcp
    private TcpClient os440client;
    /**
     * Looked up by the player's address in each onResume; when the manager has none for that
     * address, a connection is started instead of the source and standby queries.
     */
    private TcpClient myclient;

    /**
     * Built in onCreate, registered in onResume and unbound in onPause; of its callbacks only
     * getSource changes the screen.
     */
    private TcpClientManager.Os440TcpListener mOs440SourceChange;

    /**
     * For the two streaming sources this opens the matching app by package name; for every other
     * source, and when no player or metadata exists, it leaves this screen as the back key would.
     */
    @OnClick(R.id.imbSource)
    void viewSource() {
        if (playback != null && playback.metadata() != null) {
            LuciDefines.PlaySource playSource = playback.metadata().playSource;
            if (playSource.equals(LuciDefines.PlaySource.Spotify)) {
                gotoNativeApp("com.spotify.music");
            } else if (playSource.equals(LuciDefines.PlaySource.QQMusic)) {
                gotoNativeApp("com.tencent.qqmusic");
            } else {
                onBackPressed();
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * The installed app's launch intent is preferred; if there is none, a store search for the
     * package name is opened instead.
     */
    private void gotoNativeApp(final String packageName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {  // No source app on device; go to Google Play
            final Uri uri = Uri.parse("market://search?q=" + packageName);
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        // With no store either, nothing opens and the screen stays.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves back by calling next with false as its first argument, where skipNext passes true;
     * while the cast source is playing only a toast is shown.
     */
    @OnClick(R.id.imbSkipPrevious)
    void skipPrevious() {
        if (playback != null) {
            if (playback.metadata() != null && playback.metadata().playSource.equals(LuciDefines.PlaySource.GoogleCast)
                    && playback.metadata().playState.equals(LuciDefines.PlayState.Playing)) {
                ToastUtil.INSTANCE.show(this, R.string.toast_speaker_casting);
            } else {
                playback.next(false, true);
            }
        }
    }

    @OnClick(R.id.imbSkipNext)
    void skipNext() {
        if (playback != null) {
            if (playback.metadata() != null && playback.metadata().playSource.equals(LuciDefines.PlaySource.GoogleCast)
                    && playback.metadata().playState.equals(LuciDefines.PlayState.Playing)) {
                ToastUtil.INSTANCE.show(this, R.string.toast_speaker_casting);
            } else {
                playback.next(true, true);
            }

        }
    }

    /**
     * Uses the same cast check as the skip buttons, so play and pause cannot be toggled from here
     * while a cast is playing.
     */
    @OnClick(R.id.imbPlayPause)
    void triggerPlayPause() {
        if (playback != null) {
            if (playback.metadata() != null && playback.metadata().playSource.equals(LuciDefines.PlaySource.GoogleCast)
                    && playback.metadata().playState.equals(LuciDefines.PlayState.Playing)) {
                ToastUtil.INSTANCE.show(this, R.string.toast_speaker_casting);
            } else {
                playback.triggerPlayPause();
            }

        }
    }

    @OnClick(R.id.btnTitleBarLeft)
    void leftPressed() {
        onBackPressed();
    }

    @OnClick(R.id.imbPlaylist)
    void showPlaylist() {
        Intent playlist = new Intent(NowPlayingActivity.this, PlaylistActivity.class);
        startActivity(playlist);
        animateStartActivity();
    }

    /**
     * Both fades start together. The artwork is made visible at the start and becomes clickable
     * only at the end, so its tap cannot start the reverse switch mid-fade. The list loses the
     * switch button at the start and turns invisible at the end.
     */
    @OnClick(R.id.imbSwitchView)
    void switchToAlbumArt() {
        AnimateUtil.fadeView(0.0f, 1.0f, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                imgNowPlayingAlbumArt.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imgNowPlayingAlbumArt.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }, imgNowPlayingAlbumArt);

        AnimateUtil.fadeView(1.0f, 0.0f, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                imbSwitchView.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layoutVolumeList.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }, layoutVolumeList);
    }

    /**
     * The mirror of switchToAlbumArt: the artwork stops taking taps at once and is hidden when its
     * fade ends, while the list is shown at the start and gets the switch button back only when
     * its fade-in ends.
     */
    @OnClick(R.id.imgNowPlayingAlbumArt)
    void switchToVolumeView() {
        AnimateUtil.fadeView(1.0f, 0.0f, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                imgNowPlayingAlbumArt.setVisibility(View.VISIBLE);
                imgNowPlayingAlbumArt.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imgNowPlayingAlbumArt.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }, imgNowPlayingAlbumArt);

        AnimateUtil.fadeView(0.0f, 1.0f, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                layoutVolumeList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imbSwitchView.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }, layoutVolumeList);
    }

    /**
     * Order matters here: views are bound after setContentView, playback is read before the
     * listeners that use it are built, and the adapter is created here but attached in
     * onPostCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nowplaying);
        ButterKnife.bind(this);

        playback = PlaybackManager.INSTANCE.currentPlayback;

        // One delegate is registered for each VolumeItem subtype that refreshVolumeList puts in
        // the list: the divider, the scene row and the member row.
        AdapterDelegatesManager<List<VolumeItem>> adapterDelegatesManager = new AdapterDelegatesManager<>();
        adapterDelegatesManager.addDelegate(new SectionDividerItemAdapterDelegate());

        adapterDelegatesManager.addDelegate(new VolumeSceneAdapterDelegate(new VolumeSceneAdapterDelegate.ActionListener() {
            @Override
            public void seekZoneVolume(VolumeItemSceneNode item, int volume) {
                // Zone volume is sent only when the group master already has metadata, and a
                // playing cast blocks it with a toast.
                if (item.scene.master.metadata != null) {
                    if (playback.metadata() != null && playback.metadata().playSource.equals(LuciDefines.PlaySource.GoogleCast)
                            && playback.metadata().playState.equals(LuciDefines.PlayState.Playing)) {
                        ToastUtil.INSTANCE.show(NowPlayingActivity.this, R.string.toast_speaker_casting);
                    } else {
                        luciSeekZoneVolume(item.scene.master, volume);
                    }

                }
            }

            @Override
            public void gotoSceneLedScenario(VolumeItemSceneNode item) {
                gotoSceneLedScenarioActivity(item.scene);
            }

            @Override
            public void ledSwitch(VolumeItemSceneNode item) {
                // The target state is the inverse of the master's and is applied to the master and
                // every slave, so a mixed group ends up uniform: with the master on and a slave
                // off, both are switched off.
                DdmsNode master = item.scene.master;
                Boolean switchTo = !master.isLedOn();
                master.ledSwitch(switchTo);
                for (DdmsNode slave : item.scene.slaves) {
                    slave.ledSwitch(switchTo);
                }
            }
        }));
        adapterDelegatesManager.addDelegate(new VolumeMemberAdapterDelegate(new VolumeMemberAdapterDelegate.ActionListener() {
            @Override
            public void seekVolume(VolumeItemMemberNode item, int volume) {
                luciSeekVolume(item.node, volume);
            }

            @Override
            public void gotoDeviceLedScenario(VolumeItemMemberNode item) {
                gotoDeviceLedScenarioActivity(item.node);
            }

            @Override
            public void ledSwitch(VolumeItemMemberNode item) {
                // A member row toggles only its own node, unlike the scene row, which switches the
                // whole group.
                DdmsNode node = item.node;
                Boolean switchTo = !node.isLedOn();
                node.ledSwitch(switchTo);
            }
        }));

        adapter = new VolumeAdapter(adapterDelegatesManager);


        mOs440SourceChange = new TcpClientManager.Os440TcpListener() {
            @Override
            public void getBass(byte[] bass) {

            }

            @Override
            public void getTreble(byte[] treble) {

            }

            // The channel number from the TCP client is passed on to updatePlaySource(int), which
            // redraws the title and source icon.
            @Override
            public void getSource(int channel) {
                updatePlaySource(channel);

            }

            @Override
            public void getChannel(byte signal) {

            }

            @Override
            public void setResult(boolean result) {

            }

            @Override
            public void getstandBy(byte standby) {

            }

            @Override
            public void sleepmode() {

            }
        };


    }

    private void luciSeekZoneVolume(DdmsNode ddmsNode, int volume) {
        ddmsNode.seekZoneVolume(volume);
    }

    private void luciSeekVolume(DdmsNode ddmsNode, int volume) {
        ddmsNode.seekVolume(volume);
    }

    /**
     * The scene is handed over through app.mainPresenter, not through the intent, so it is stored
     * before the activity starts.
     */
    private void gotoSceneLedScenarioActivity(DdmsScene scene) {
        app.mainPresenter.setLedScenarioDdmsScene(scene);
        Intent intent = new Intent(this, LedScenarioActivity.class);
        startActivity(intent);
        animateStartActivity();
    }

    /**
     * Same hand-over as the scene variant, but for one node through setLedScenarioDdmsNode.
     */
    private void gotoDeviceLedScenarioActivity(DdmsNode ddmsNode) {
        app.mainPresenter.setLedScenarioDdmsNode(ddmsNode);
        Intent intent = new Intent(this, LedScenarioActivity.class);
        startActivity(intent);
        animateStartActivity();
    }

    /**
     * Wires the seek bar and attaches the volume adapter built in onCreate.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        seekPlayback.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the elapsed text here; programmatic setProgress calls
                // from updatePlayElapsed set the text themselves.
                if (fromUser) {
                    txtElapsed.setText(TimeUtil.toShortTimeString(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playback != null) {
                    if (playback.metadata() != null && playback.metadata().playSource.equals(LuciDefines.PlaySource.GoogleCast)
                            && playback.metadata().playState.equals(LuciDefines.PlayState.Playing)) {
                        ToastUtil.INSTANCE.show(NowPlayingActivity.this, R.string.toast_speaker_casting);
                    } else {
                        // The seek target is the bar position in seconds, bounded by the max that
                        // updatePlayDuration set.
                        playback.seek(seekBar.getProgress());
                    }
                }
            }
        });

        listVolume.setLayoutManager(new LinearLayoutManager(this));
        listVolume.setAdapter(adapter);
    }

    /**
     * Runs on every return to this screen, so TCP queries, metadata, elapsed time and a full
     * rebuild of the volume list are all refreshed before the TCP listener is bound again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (playback != null) {

            myclient = TcpClientManager.getINstance().getTcpclient(playback.address());
            if (myclient != null) {

                TcpClientManager.getINstance().getSource(myclient);
                TcpClientManager.getINstance().getStandby(myclient);
            } else {
                TcpClientManager.getINstance().connectTcp();

            }

            // updateMetadata sets the seek bar max through updatePlayDuration before the next line
            // sets progress; a SeekBar clamps progress to its max, so the reverse order could cut
            // the elapsed position short.
            updateMetadata(playback.metadata());
            updatePlayElapsed(playback.metadata());
            updateVolumeListUI(true);
            TcpClientManager.getINstance().setOs440TcpListener(mOs440SourceChange);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set again in onResume; the screen that comes next binds its own.
        if (playback != null)
            TcpClientManager.getINstance().unBindLinster();
    }

    @Override
    protected void initTitleBar() {
        btnTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down_white, 0, 0, 0);

        if (playback == null) {
            txtTitleBarTitle.setText(R.string.txt_content_player_not_selected);
        } else {
            txtTitleBarTitle.setText(playback.playerName());
        }
    }

    /**
     * Dispatches on the message box id. Only messages from this screen's player update metadata,
     * play status and elapsed time; source and volume list updates run for any address.
     */
    @Override
    public void onLuciMessageEvent(MessageEvent event) {
        super.onLuciMessageEvent(event);

        if (playback == null) return;

        switch (event.message.messageBoxId) {
            case LuciDefines.MID_GET_UI:
                if (playback.address().equals(event.address)) {

                    updateMetadata(playback.metadata());
                }
                // Box 42 returns here, so a metadata change on the current player never reaches
                // the elapsed-time refresh below; only boxes 49, 51 and 103 do.
                return;
            case LuciDefines.MID_PLAY_ELAPSED:
                break;
            case LuciDefines.MID_CURRENT_SOURCE:
                // No address check here, so a source message from any device redraws the source
                // using this player's metadata.
                updatePlaySource(playback.metadata());
                return;
            case LuciDefines.MID_CURRENT_PLAY_STATUS:
                // Box 51 has no break on purpose: after the play button icon is updated for this
                // player, it continues into box 103 so the volume list is rebuilt and the elapsed
                // time is refreshed.
                if (playback.address().equals(event.address)) {
                    updatePlayStatus(playback.metadata());
                }
                // falls through
            case LuciDefines.MID_DDMS_QUERY:
                updateVolumeListUI(true);
                break;
            case LuciDefines.MID_VOLUME:
            case LuciDefines.MID_DEVICE_NAME:
            case LuciDefines.MID_SCENE_NAME:
            case LuciDefines.MID_IOT_CONTROL:
            case LuciDefines.MID_ZONE_VOLUME:
                // These only redraw the rows already in the adapter; they do not rebuild the list
                // from the scene.
                updateVolumeListUI(false);
                return;
            default:
                return;
        }

        // Reached from boxes 49, 51 and 103
        if (playback.address().equals(event.address)) {
            updatePlayElapsed(playback.metadata());
        }
    }

    /**
     * Channels 1, 2 and 3 each show their own title text and source icon, reset progress and load
     * the default artwork; channel 0 and any other value leave the screen unchanged. For example,
     * 2 shows "OPT" with the optical icon and times of 00:00.
     */
    private void updatePlaySource(int channel) {
        switch (channel) {
            case 0:

                break;
            case 1:

                updateOs440Ui("RCA");
                imbSource.setImageResource(R.mipmap.icon_rca);
                imgNowPlayingAlbumArt.setImageResource(R.drawable.ic_default_artwork);
                break;
            case 2:
                imgNowPlayingAlbumArt.setImageResource(R.drawable.ic_default_artwork);
                updateOs440Ui("OPT");
                imbSource.setImageResource(R.mipmap.icon_optical);
                break;
            case 3:
                updateOs440Ui("BT");
                imbSource.setImageResource(R.mipmap.bluetooth);
                imgNowPlayingAlbumArt.setImageResource(R.drawable.ic_default_artwork);
                break;

        }

    }

    /**
     * Clears track details for a TCP-reported source: both times read 00:00, progress goes to 0,
     * the subtitle is blanked and the button shows the play icon.
     */
    private void updateOs440Ui(String source) {
        txtElapsed.setText("00:00");
        txtDuration.setText("00:00");
        seekPlayback.setProgress(0);
        txtNowPlayingSubtitle.setText("");
        txtNowPlayingTitle.setText(source);
        imbPlayPause.setImageResource(R.drawable.ic_play);
    }

    // UI update
    private void updatePlaySource(PlaybackMetadata metadata) {
        // The Bluetooth and playing-cast branches overwrite the title and times that
        // updateMetadata set before calling this. A cast that is not playing leaves the source
        // icon as it was.
        if (metadata != null) {
            // Enabled for any source; a cast that plays turns them off again below.
            seekPlayback.setEnabled(true);
            imgNowPlayingAlbumArt.setEnabled(true);
            if (metadata.playSource.equals(LuciDefines.PlaySource.Spotify)) {
                imbSource.setImageResource(R.drawable.spotify);
            } else if (metadata.playSource.equals(LuciDefines.PlaySource.QQMusic)) {
                imbSource.setImageResource(R.drawable.qqmusic);
            } else if (metadata.playSource.equals(LuciDefines.PlaySource.Bluetooth)) {
                imbSource.setImageResource(R.mipmap.bluetooth);
                txtNowPlayingTitle.setText(R.string.txt_bt);
                txtNowPlayingSubtitle.setText("");
                txtElapsed.setText("00:00");
                txtDuration.setText("00:00");
            } else if (metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast)) {
                // The play state comes from playback.metadata(), which every shown caller also
                // passes in as metadata.
                if (playback.metadata().playState.equals(LuciDefines.PlayState.Playing)) {
                    // The seek bar and the artwork tap stay disabled until a source update
                    // other than a playing cast.
                    seekPlayback.setEnabled(false);
                    imgNowPlayingAlbumArt.setImageResource(R.drawable.ic_default_artwork);
                    imgNowPlayingAlbumArt.setEnabled(false);
                    txtNowPlayingTitle.setText(R.string.txt_casting);
                    txtNowPlayingSubtitle.setText("");
                    txtElapsed.setText("00:00");
                    txtDuration.setText("00:00");
                }
            } else {
                imbSource.setImageResource(R.drawable.ic_music);
            }
        }
    }

    /**
     * Null metadata leaves both the bar and the text untouched.
     */
    private void updatePlayElapsed(PlaybackMetadata metadata) {
        if (metadata != null) {
            seekPlayback.setProgress(metadata.elapsedSeconds);
            txtElapsed.setText(TimeUtil.toShortTimeString(metadata.elapsedSeconds));
        }
    }

    /**
     * Must run before updatePlayElapsed, so that the elapsed value is not clamped to an older,
     * shorter max.
     */
    private void updatePlayDuration(PlaybackMetadata metadata) {
        if (metadata != null) {
            seekPlayback.setMax(metadata.durationSeconds);
            txtDuration.setText(TimeUtil.toShortTimeString(metadata.durationSeconds));
        }
    }

    private void updatePlayStatus(PlaybackMetadata metadata) {
        if (metadata != null) {
            if (metadata.playState.equals(LuciDefines.PlayState.Playing)) {
                imbPlayPause.setImageResource(R.drawable.ic_pause);
            } else {
                imbPlayPause.setImageResource(R.drawable.ic_play);
            }
        }
    }

    /**
     * Nothing changes when metadata is null or the state is Stopped. Missing fields arrive as the
     * literal text "null": artist "A" with album "null" shows "A", and artist "A" with album "B"
     * shows "A - B".
     */
    private void updateMetadata(PlaybackMetadata metadata) {
        if (metadata != null && !metadata.playState.equals(LuciDefines.PlayState.Stopped)) {
            if (metadata.trackName.equals("null")) {
                txtNowPlayingTitle.setText(R.string.txt_content_playback_metadata_none);
            } else {
                txtNowPlayingTitle.setText(metadata.trackName);
            }

            if (metadata.artist.equals("null") && metadata.album.equals("null")) {
                txtNowPlayingSubtitle.setText("");
            } else if (TextUtils.isEmpty(metadata.artist) && TextUtils.isEmpty(metadata.album)) {
                txtNowPlayingSubtitle.setText("");
            } else if (metadata.artist.equals("null")) {
                txtNowPlayingSubtitle.setText(metadata.album);
            } else if (metadata.album.equals("null")) {
                txtNowPlayingSubtitle.setText(metadata.artist);
            } else {
                txtNowPlayingSubtitle.setText(String.format("%s - %s", metadata.artist, metadata.album));
            }

            //Not update when google cast playing
            if (!metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) || !playback.metadata().playState.equals(LuciDefines.PlayState.Playing)) {
                // The default artwork is shown while the image loads and again if loading fails.
                Picasso.with(this)
                        .load(metadata.albumArtUrl)
                        .placeholder(R.drawable.ic_default_artwork)
                        .error(R.drawable.ic_default_artwork)
                        .into(imgNowPlayingAlbumArt);
            }

            // The source update runs last, so its Bluetooth and cast branches can replace the
            // title, subtitle and times set above; the seek bar max keeps the duration, though.
            updatePlayDuration(metadata);
            updatePlayStatus(metadata);
            updatePlaySource(metadata);
        }
    }

    /**
     * true rebuilds the items from the player's scene; false only redraws the current items.
     */
    private void updateVolumeListUI(boolean refreshDataSource) {
        if (refreshDataSource) {
            refreshVolumeList();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * refreshSlaves runs first so the rows match the current group. With two slaves the list has
     * five items: scene, divider, master, slave, slave. With no slaves it has only the scene row
     * and the divider.
     */
    private void refreshVolumeList() {
        playback.ddmsScene().refreshSlaves();

        List<VolumeItem> volumeItems = new ArrayList<>();

        volumeItems.add(new VolumeItemSceneNode(playback.ddmsScene()));
        volumeItems.add(new SectionDividerItem());

        if (playback.ddmsScene().slaves.size() != 0) {
            volumeItems.add(new VolumeItemMemberNode(playback.ddmsScene().master));
            for (DdmsNode node : playback.ddmsScene().slaves) {
                volumeItems.add(new VolumeItemMemberNode(node));
            }
        }

        adapter.setItems(volumeItems);
    }
}
