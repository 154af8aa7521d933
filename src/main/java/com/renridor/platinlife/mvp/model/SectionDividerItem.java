package com.renridor.platinlife.mvp.model;

/**
 * the divide item define for displaying
 */
public class SectionDividerItem implements PresetItem, DeviceItem, VolumeItem, SceneItem {

    /**
     * Carries no data; it only marks a break between sections.
     */
    public SectionDividerItem() {
    }
}
