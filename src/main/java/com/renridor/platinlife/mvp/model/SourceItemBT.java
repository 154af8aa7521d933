/*
 * Bluetooth entry for the source list, with two titles and two icons, a media browser that starts
 * null and a mutable source number.
 */
package com.renridor.platinlife.mvp.model;

import com.renridor.dlnalib.dms.IMediaBrowser;

/**
 * the BT source item
 */
public class SourceItemBT implements SourceItem {
    public final String title;
    public final int icon;
    public final String title1;
    public final int icon1;
    public IMediaBrowser browser;
    /**
     * Starts at 2. This field is public, so setSource and getSource are not the only way to change
     * or read it.
     */
    public int source = 2;

    public void setSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public SourceItemBT(String title,int icon,String title1,int icon1) {
        this.title = title;
        this.icon = icon;
        this.title1 = title1;
        this.icon1 = icon1;
    }
}
