/*
 * Holds the playback queue for the playlist screen, and the delegates in the given manager supply
 * the row views.
 */
package com.renridor.platinlife.activity.playlist;

import android.support.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;
import com.renridor.playbacklib.IPlayable;

import java.util.List;

class PlaylistAdapter extends ListDelegationAdapter<List<IPlayable>> {

    PlaylistAdapter() {
        super();
    }

    PlaylistAdapter(@NonNull AdapterDelegatesManager<List<IPlayable>> delegatesManager) {
        super(delegatesManager);
    }

    /**
     * Notifies the list right after replacing the items, so callers need no separate refresh.
     */
    @Override
    public void setItems(List<IPlayable> items) {
        super.setItems(items);
        notifyDataSetChanged();
    }
}
