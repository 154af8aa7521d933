/*
 * Contract for one player. It holds a playlist and shuffle mode, sets current and next URIs, and
 * runs play, pause, stop, next and seek. It also controls volume between a settable minimum and
 * maximum and reports changes to registered listeners. Seek takes either an interval string or a
 * long value.
 */
package com.renridor.playbacklib;

public interface IPlayback {
    String getKey();

    boolean isActive();

    void dispose();

    void setActive(boolean active);

    void addListener(IPlaybackListener listener);

    void removeListener(IPlaybackListener listener);

    String getPlayer();

    void setAutoNext(boolean auto);

    void setAutoVolumeUpdate(boolean auto);

    void setRapidVolumeUpdate(boolean auto);

    void setPlaylist(IPlaylist playlist);

    void setPlayShuffle(PlayShuffle playShuffle);

    PlayShuffle getPlayShuffle();

    IPlaylist getPlaylist();

    IPlayable getPlayable();

    PlaybackState getPlaybackState();

    boolean setURI(IPlayable current);

    boolean setNextURI(IPlayable next);

    boolean play();

    boolean pause();

    boolean stop();

    boolean next(boolean auto, boolean isForward);

    boolean seek(String interval);

    boolean seek(long milli);

    boolean setVolume(int volume);

    int getVolume();

    int getDuration();

    int getElapsed();

    void setMinVolume(int volume);

    void setMaxVolume(int volume);

    int getMinVolume();

    int getMaxVolume();

    void reset();

    boolean equalTo(IPlayback player);

    boolean triggerPlayPause();
}
