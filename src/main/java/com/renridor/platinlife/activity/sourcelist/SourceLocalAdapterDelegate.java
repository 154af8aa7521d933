/*
 * Row for SourceItemLocal. Title and icon come straight from the item's fields, and a tap is
 * forwarded to the ActionListener given at construction. The class passed to super makes the base
 * match only SourceItemLocal.
 */
package com.renridor.platinlife.activity.sourcelist;

import com.renridor.platinlife.mvp.model.SourceItemLocal;

/**
 * The source row of the phone's own media server.
 */
public class SourceLocalAdapterDelegate extends SourceContentAdapterDelegate<SourceItemLocal> {
    ActionListener listener;

    interface ActionListener {
        void onClick(SourceItemLocal item);
    }

    SourceLocalAdapterDelegate(ActionListener listener) {
        super(SourceItemLocal.class);
        this.listener = listener;
    }

    @Override
    String title(SourceItemLocal item) {
        return item.title;
    }

    @Override
    int icon(SourceItemLocal item) {
        return item.icon;
    }

    @Override
    void onClick(SourceItemLocal item) {
        listener.onClick(item);
    }
}
