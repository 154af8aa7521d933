/*
 * Udisk entry for the source list, with a fixed title and icon and a browser field that starts
 * null.
 */
package com.renridor.platinlife.mvp.model;

import com.renridor.dlnalib.dms.IMediaBrowser;

/**
 * the udisk source item
 */
public class SourceItemUDisk implements SourceItem {
    public final String title;
    public final int icon;
    public IMediaBrowser browser;

    public SourceItemUDisk(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
