/*
 * Lists the preset rows for the preset screen, handing each item to the header, divider or scene
 * delegate that claims its type.
 */
package com.renridor.platinlife.activity.preset;

import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;
import com.renridor.platinlife.mvp.model.PresetItem;

import java.util.List;

class PresetAdapter extends ListDelegationAdapter<List<PresetItem>> {

    /**
     * Only the scene delegate gets the listener, so taps and edits on scene rows reach the
     * activity.
     */
    PresetAdapter(PresetAdapterListener listener) {
        delegatesManager.addDelegate(new HeaderItemAdapterDelegate())
                .addDelegate(new SectionDividerItemAdapterDelegate())
                .addDelegate(new PresetAdapterDelegate(listener));
    }

    /**
     * Rebinds all rows after each replacement, so callers need not notify.
     */
    @Override
    public void setItems(List<PresetItem> items) {
        super.setItems(items);
        notifyDataSetChanged();
    }
}
