/*
 * Contract for a player bound to one DDMS scene master: its identity and metadata, whether a UPnP
 * renderer is usable, transport controls, and playback of a local playlist. PlaybackModel
 * implements it and PlaybackManager keeps one per master address.
 */
package com.renridor.libreplayer;

import com.renridor.librecontroller.model.DdmsScene;
import com.renridor.librecontroller.model.PlaybackMetadata;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlaylist;
import com.renridor.playbacklib.PlayShuffle;

import java.util.List;

public interface LuciPlayback {
    String address();

    String playerName();

    DdmsScene ddmsScene();

    PlaybackMetadata metadata();

    boolean isRendererReady();

    boolean isActive();

    boolean next();

    boolean next(boolean next, boolean fromUser);

    boolean triggerPlayPause();

    void stop();

    boolean seek(long progress);

    IPlaylist getPlaylist();

    void playContent(List<IPlayable> playables, int playableNo, PlayShuffle playShuffle);

    void playAt(int playableNo);
}
