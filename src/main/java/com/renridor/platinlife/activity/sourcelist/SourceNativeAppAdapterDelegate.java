/*
 * Row for SourceItemNativeApp. It passes that class to the base for matching, reads title and icon
 * from the item's fields, and forwards a tap to the ActionListener given at construction.
 */
package com.renridor.platinlife.activity.sourcelist;

import com.renridor.platinlife.mvp.model.SourceItemNativeApp;

/**
 * The source row of a music app on the phone.
 */
public class SourceNativeAppAdapterDelegate extends SourceContentAdapterDelegate<SourceItemNativeApp> {
    ActionListener listener;

    interface ActionListener {
        void onClick(SourceItemNativeApp item);
    }

    SourceNativeAppAdapterDelegate(ActionListener listener) {
        super(SourceItemNativeApp.class);
        this.listener = listener;
    }

    @Override
    String title(SourceItemNativeApp item) {
        return item.title;
    }

    @Override
    int icon(SourceItemNativeApp item) {
        return item.icon;
    }

    @Override
    void onClick(SourceItemNativeApp item) {
        listener.onClick(item);
    }
}
