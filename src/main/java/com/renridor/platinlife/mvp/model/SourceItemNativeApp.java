/*
 * Source list entry for an installed app, identified by its package name next to the title and
 * icon that are shown.
 */
package com.renridor.platinlife.mvp.model;

/**
 * the native app source item
 */
public class SourceItemNativeApp implements SourceItem {
    public final String title;
    public final int icon;
    public final String packageName;

    public SourceItemNativeApp(String title, int icon, String packageName) {
        this.title = title;
        this.icon = icon;
        this.packageName = packageName;
    }
}
