/*
 * Network source entry. Unlike the other items that hold a browser, its browser is final and must
 * be supplied at construction.
 */
package com.renridor.platinlife.mvp.model;

import com.renridor.dlnalib.dms.IMediaBrowser;

/**
 * the network source item
 */
public class SourceItemNetwork implements SourceItem {
    public final String title;
    public final int icon;
    public final IMediaBrowser browser;

    public SourceItemNetwork(String title, int icon, IMediaBrowser browser) {
        this.title = title;
        this.icon = icon;
        this.browser = browser;
    }
}
