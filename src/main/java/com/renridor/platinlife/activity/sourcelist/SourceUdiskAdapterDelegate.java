/*
 * Row for SourceItemUDisk. It passes that class to the base so only those items match, takes title
 * and icon from the item's fields, and forwards a tap to the ActionListener.
 */
package com.renridor.platinlife.activity.sourcelist;

import com.renridor.platinlife.mvp.model.SourceItemUDisk;

/**
 * The source row of the speaker's USB disk.
 */
public class SourceUdiskAdapterDelegate extends SourceContentAdapterDelegate<SourceItemUDisk> {
    ActionListener listener;

    interface ActionListener {
        void onClick(SourceItemUDisk item);
    }

    SourceUdiskAdapterDelegate(ActionListener listener) {
        super(SourceItemUDisk.class);
        this.listener = listener;
    }

    @Override
    String title(SourceItemUDisk item) {
        return item.title;
    }

    @Override
    int icon(SourceItemUDisk item) {
        return item.icon;
    }

    @Override
    void onClick(SourceItemUDisk item) {
        listener.onClick(item);
    }
}
