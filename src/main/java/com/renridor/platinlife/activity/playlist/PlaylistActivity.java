/*
 * Shows the queue of the current playback as a list and lets the user jump to an item or cycle the
 * shuffle/repeat mode. All state is read from the PlaybackManager singleton. onCreate builds the
 * adapter with one delegate whose listener plays the tapped item and reports which row is current,
 * and onPostCreate attaches the adapter and fills it. The shuffle button advances the mode stored
 * in PlaybackManager, then updatePlayShuffle sends the matching LUCI set command to the current
 * playback's device and swaps the title-bar icon.
 */
package com.renridor.platinlife.activity.playlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.renridor.dlnalib.dms.model.DIDLPlayable;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.platinlife.BaseActivity;
import com.renridor.platinlife.R;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.PlayShuffle;

import java.util.List;

public class PlaylistActivity extends BaseActivity {
    @BindString(R.string.txt_content_playlist)      String titlePlaylist;
    @BindView(R.id.listPlaylist)                    RecyclerView listPlaylist;

    PlaylistAdapter adapter;

    /**
     * Moves to the next mode via PlayShuffle.getNextSimply and stores it in PlaybackManager first,
     * so the device command and icon that follow match the stored value.
     */
    @OnClick(R.id.btnTitleBarRight) void shufflePressed() {
        PlayShuffle currentPlayShuffle = PlaybackManager.INSTANCE.currentPlayShuffle;
        PlayShuffle nextShuffle = PlayShuffle.getNextSimply(currentPlayShuffle);
        PlaybackManager.INSTANCE.updatePlayShuffle(nextShuffle);
        updatePlayShuffle(nextShuffle);
    }

    @OnClick(R.id.btnTitleBarLeft) void leftPressed() {
        onBackPressed();
    }

    /**
     * Calls finish and then overridePendingTransition, so the exit slides in from the left with a
     * fade-out instead of the default animation; the left title-bar button also comes here.
     */
    @Override public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, android.R.anim.fade_out);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        ButterKnife.bind(this);

        // delegate adapter
        AdapterDelegatesManager<List<IPlayable>> adapterDelegatesManager = new AdapterDelegatesManager<>();
        // The listener turns a tapped item into a position by comparing getKey against each entry
        // of the adapter's current list, because playAt takes an index. Example: a key that
        // matches the third entry calls playAt(2). After the loop every row is rebound so the
        // playing marker moves.
        adapterDelegatesManager.addDelegate(new PlayableItemAdapterDelegate(this,
                new PlayableItemAdapterDelegate.ActionListener() {
                    @Override public void onClick(DIDLPlayable playable) {
                        // With no current playback the tap does nothing and no row is redrawn.
                        if (PlaybackManager.INSTANCE.currentPlayback != null) {
                            List<IPlayable> dataSet = adapter.getItems();
                            for (int i = 0; i < dataSet.size(); i++) {
                                IPlayable p = dataSet.get(i);
                                if (p.getKey().equals(playable.getKey())) {
                                    PlaybackManager.INSTANCE.currentPlayback.playAt(i);
                                }
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }

                    // A row counts as playing only if a playback, its playlist and its current
                    // playable all exist and sameAs matches; any null in that chain gives false.
                    @Override public boolean isPlaying(DIDLPlayable playable) {
                        return PlaybackManager.INSTANCE.currentPlayback != null
                                && PlaybackManager.INSTANCE.currentPlayback.getPlaylist() != null
                                && PlaybackManager.INSTANCE.currentPlayback.getPlaylist().currentPlayable() != null
                                && playable.sameAs(PlaybackManager.INSTANCE.currentPlayback.getPlaylist().currentPlayable());
                    }
                }));

        adapter = new PlaylistAdapter(adapterDelegatesManager);
    }

    @Override protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        listPlaylist.setLayoutManager(new LinearLayoutManager(this));
        listPlaylist.setAdapter(adapter);

        // Fills the list from the current playlist; with no playback or no playlist, setItems is
        // never called.
        updatePlaylist();
        // Applying the stored mode on open also resends its LUCI command to the device, not only
        // the icon.
        updatePlayShuffle(PlaybackManager.INSTANCE.currentPlayShuffle);
    }

    private void updatePlaylist() {
        if (PlaybackManager.INSTANCE.currentPlayback != null && PlaybackManager.INSTANCE.currentPlayback.getPlaylist() != null) {
            adapter.setItems(PlaybackManager.INSTANCE.currentPlayback.getPlaylist().getPlaylist());
        }
    }

    /**
     * Each of the three handled modes builds a MID_PLAY_CONTROL set message with its own command
     * string and sends it to the node found by the playback's address, but only when a playback
     * exists. The icon is updated even without a playback. Any other mode reaches default and
     * changes nothing.
     */
    private void updatePlayShuffle(PlayShuffle shuffle) {
        LuciPlayback luciPlayback = PlaybackManager.INSTANCE.currentPlayback;

        switch (shuffle) {
            case SHUFFLE_ALL:
                LuciMessage msg1 = new LuciMessage("SHUFFLE:ON", LuciDefines.MID_PLAY_CONTROL, LuciDefines.COMMAND_TYPE_SET);
                if (luciPlayback != null)
                    LuciController.send(msg1, DdmsScanner.INSTANCE.getNode(luciPlayback.address()));

                btnTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_shuffle, 0);
                break;
            case REPEAT_ALL:
                LuciMessage msg2 = new LuciMessage("REPEAT:ALL", LuciDefines.MID_PLAY_CONTROL, LuciDefines.COMMAND_TYPE_SET);
                if (luciPlayback != null)
                    LuciController.send(msg2, DdmsScanner.INSTANCE.getNode(luciPlayback.address()));

                btnTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_repeat_all, 0);
                break;
            case REPEAT_ONE:
                LuciMessage msg3 = new LuciMessage("REPEAT:ONE", LuciDefines.MID_PLAY_CONTROL, LuciDefines.COMMAND_TYPE_SET);
                if (luciPlayback != null)
                    LuciController.send(msg3, DdmsScanner.INSTANCE.getNode(luciPlayback.address()));

                btnTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_repeat_one, 0);
                break;
            default:
                break;
        }
    }

    @Override protected void initTitleBar() {
        txtTitleBarTitle.setText(titlePlaylist);
    }
}
