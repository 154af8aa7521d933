package com.renridor.platinlife.mvp.model;

/**
 * the header item define for displaying
 */
public class HeaderItem implements PresetItem, DeviceItem, SceneItem {
    /**
     * Shown as a list header in preset, device and scene lists.
     */
    public final String title;

    public HeaderItem(String title) {
        this.title = title;
    }
}
