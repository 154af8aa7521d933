/*
 * Holds the device list rows and hands each row to whichever registered delegate claims its type;
 * setItems swaps the whole list and redraws every row.
 */
package com.renridor.platinlife.activity.devicelist;

import android.support.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;
import com.renridor.platinlife.mvp.model.DeviceItem;

import java.util.List;

public class DeviceListAdapter extends ListDelegationAdapter<List<DeviceItem>> {

    DeviceListAdapter() {
    }

    public DeviceListAdapter(@NonNull AdapterDelegatesManager<List<DeviceItem>> delegatesManager) {
        super(delegatesManager);
    }

    /**
     * No diff is computed, so notifyDataSetChanged forces every visible row to rebind against the
     * new list.
     */
    @Override
    public void setItems(List<DeviceItem> items) {
        super.setItems(items);
        notifyDataSetChanged();
    }
}
