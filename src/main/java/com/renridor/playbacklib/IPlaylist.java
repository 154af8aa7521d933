/*
 * Ordered list of playables with a current position and a shuffle mode. The display order can
 * apply the shuffle or ignore it, and items can be replaced, appended, removed and moved by
 * number.
 */
package com.renridor.playbacklib;

import java.util.List;

public interface IPlaylist {
    IPlayable getPlayable(int i);

    void replace(IPlayable playable);

    void replace(List<IPlayable> playlist);

    void append(IPlayable playable);

    void append(List<IPlayable> playlist);

    void clear();

    IPlayable currentPlayable();

    IPlayable getNext();

    List<IPlayable> getPlaylist();

    List<IPlayable> getDisplayPlaylist();

    List<IPlayable> getDisplayPlaylist(boolean appliedShuffled);

    int getTotalNo();

    int getCurrentNo();

    void setPlayShuffle(PlayShuffle playShuffle);

    PlayShuffle getPlayShuffle();

    // return whether the current is changed
    boolean setCurrentNo(int no);

    void remove(int no);

    void move(int from, int to);

    IPlayable nextPlayable(boolean isForward, boolean tryNext);

    int getDisplayIndex();

    int getDisplayIndex(boolean appliedShuffled);

    IPlaylist clone();
}
