/*
 * FM entry for the source list. Title and icon are fixed, while browser stays null until assigned.
 */
package com.renridor.platinlife.mvp.model;

import com.renridor.dlnalib.dms.IMediaBrowser;

/**
 * the FM source item
 */
public class SourceItemFM implements SourceItem {
    public final String title;
    public final int icon;
    public IMediaBrowser browser;

    public SourceItemFM(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
