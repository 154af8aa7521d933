/*
 * Adapter for a SceneItem list that hands each view type to the delegates registered in the
 * AdapterDelegatesManager passed in.
 */
package com.renridor.platinlife.activity.scenelist;

import android.support.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;
import com.renridor.platinlife.mvp.model.SceneItem;

import java.util.List;

public class SceneAdapter extends ListDelegationAdapter<List<SceneItem>> {

    SceneAdapter(@NonNull AdapterDelegatesManager<List<SceneItem>> adapterDelegatesManager) {
        super(adapterDelegatesManager);
    }

    @Override
    public void setItems(List<SceneItem> items) {
        super.setItems(items);
        // Every replacement of the list redraws all rows; there is no per-item change detection.
        notifyDataSetChanged();
    }
}
