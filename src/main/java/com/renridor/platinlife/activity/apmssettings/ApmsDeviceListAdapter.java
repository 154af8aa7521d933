/*
 * Backs the APMS device list with DeviceItem rows drawn by whichever delegates the given manager
 * holds; setItems always redraws the whole list.
 */
package com.renridor.platinlife.activity.apmssettings;

import android.support.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;
import com.renridor.platinlife.mvp.model.DeviceItem;

import java.util.List;

public class ApmsDeviceListAdapter extends ListDelegationAdapter<List<DeviceItem>> {

    ApmsDeviceListAdapter() {
    }

    public ApmsDeviceListAdapter(@NonNull AdapterDelegatesManager<List<DeviceItem>> delegatesManager) {
        super(delegatesManager);
    }

    @Override
    public void setItems(List<DeviceItem> items) {
        super.setItems(items);
        // A full refresh rebinds every visible row, so each row's listener and check state are
        // read again.
        notifyDataSetChanged();
    }

}
