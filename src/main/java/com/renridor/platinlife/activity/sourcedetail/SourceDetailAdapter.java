/*
 * List adapter for the browse screen, holding DIDL containers and items that the delegates render.
 * setItems replaces the whole list and redraws it; addItems appends a page and notifies only the
 * inserted range.
 */
package com.renridor.platinlife.activity.sourcedetail;

import android.support.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;

import java.util.List;

import org.fourthline.cling.support.model.DIDLObject;

class SourceDetailAdapter extends ListDelegationAdapter<List<DIDLObject>> {

    SourceDetailAdapter() {
    }

    SourceDetailAdapter(@NonNull AdapterDelegatesManager<List<DIDLObject>> delegatesManager) {
        super(delegatesManager);
    }

    @Override
    public void setItems(List<DIDLObject> items) {
        super.setItems(items);
        notifyDataSetChanged();
    }

    public void addItems(List<DIDLObject> items) {
        // Requires items to be set already, which the offset-0 page ensures. positionStart is the
        // old size, so 40 rows plus a 20-entry page notifies positions 40 to 59.
        int positionStart = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(positionStart, items.size());
    }

}
