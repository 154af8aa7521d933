/*
 * Row for SourceItemNetwork. It passes that class to the base so only those items match, reads
 * title and icon from the item's fields, and forwards a tap to the ActionListener.
 */
package com.renridor.platinlife.activity.sourcelist;

import com.renridor.platinlife.mvp.model.SourceItemNetwork;

/**
 * The source row of a media server on the network.
 */
public class SourceNetworkAdapterDelegate extends SourceContentAdapterDelegate<SourceItemNetwork> {
    ActionListener listener;

    interface ActionListener {
        void onClick(SourceItemNetwork item);
    }

    SourceNetworkAdapterDelegate(ActionListener listener) {
        super(SourceItemNetwork.class);
        this.listener = listener;
    }

    @Override
    String title(SourceItemNetwork item) {
        return item.title;
    }

    @Override
    int icon(SourceItemNetwork item) {
        return item.icon;
    }

    @Override
    void onClick(SourceItemNetwork item) {
        listener.onClick(item);
    }
}
