/*
 * RecyclerView adapter for the mixed source list; the delegates manager passed in decides the row
 * type and layout for each item.
 */
package com.renridor.platinlife.activity.sourcelist;

import android.support.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;
import com.renridor.platinlife.mvp.model.SourceItem;

import java.util.List;

class SourceListAdapter extends ListDelegationAdapter<List<SourceItem>> {
    SourceListAdapter() {
    }

    SourceListAdapter(@NonNull AdapterDelegatesManager<List<SourceItem>> delegatesManager) {
        super(delegatesManager);
    }

    /**
     * Replacing the list always triggers a full refresh, so callers do not need to notify the
     * adapter themselves after setItems.
     */
    @Override
    public void setItems(List<SourceItem> items) {
        super.setItems(items);
        notifyDataSetChanged();
    }
}
