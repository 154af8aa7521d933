/*
 * Os440 entry for the source list with three inputs, each with a title and icon, plus the selected
 * source code that the adapter delegate reads to open one switch.
 */
package com.renridor.platinlife.mvp.model;

import com.renridor.dlnalib.dms.IMediaBrowser;

/**
 * the os440 source item
 */
public class SourceOs440 implements SourceItem {
    public final String titleRCA;
    public final int iconRCA;
    public final String titleOPT;
    public final int iconOPT;
    public final String titleBT;
    public final int iconBT;
    /**
     * Defaults to 0, which matches none of the RCA, optical or BT cases, so all three switches
     * start closed.
     */
    public int source = 0;
    public IMediaBrowser browser;

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Arguments map in order: title and icon to RCA, title1 and icon1 to OPT, title2 and icon2 to
     * BT.
     */
    public SourceOs440(String title, int icon, String title1, int icon1,String title2, int icon2) {
        this.titleRCA = title;
        this.iconRCA = icon;
        this.titleOPT = title1;
        this.iconOPT = icon1;
        this.titleBT = title2;
        this.iconBT = icon2;
    }
}
