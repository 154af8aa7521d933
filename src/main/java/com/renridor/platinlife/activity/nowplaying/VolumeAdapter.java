/*
 * Shows a list of VolumeItem entries, drawing each one through whichever registered delegate
 * claims its type.
 */
package com.renridor.platinlife.activity.nowplaying;

import android.support.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;
import com.renridor.platinlife.mvp.model.VolumeItem;

import java.util.List;

class VolumeAdapter extends ListDelegationAdapter<List<VolumeItem>> {

    VolumeAdapter() {
        super();
    }

    VolumeAdapter(@NonNull AdapterDelegatesManager<List<VolumeItem>> delegatesManager) {
        super(delegatesManager);
    }

    @Override
    public void setItems(List<VolumeItem> items) {
        super.setItems(items);
        // The whole list is replaced at once, so every row is redrawn rather than tracking which
        // positions changed.
        notifyDataSetChanged();

    }
}
