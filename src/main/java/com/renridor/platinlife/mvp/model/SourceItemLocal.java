/*
 * Local media server entry for the source list. Its public browser field starts null and is meant
 * to be assigned later.
 */
package com.renridor.platinlife.mvp.model;

import com.renridor.dlnalib.dms.IMediaBrowser;

/**
 * the dms source item
 */
public class SourceItemLocal implements SourceItem {
    public final String title;
    public final int icon;
    public IMediaBrowser browser;

    public SourceItemLocal(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
