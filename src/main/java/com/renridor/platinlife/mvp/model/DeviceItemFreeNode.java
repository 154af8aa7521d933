package com.renridor.platinlife.mvp.model;

import com.renridor.librecontroller.lssdp.DdmsNode;

/**
 * the free node without a scene.
 */
public class DeviceItemFreeNode implements DeviceItem {
    /**
     * Holds a node that belongs to no scene.
     */
    public final DdmsNode free;

    public DeviceItemFreeNode(DdmsNode node) {
        this.free = node;
    }
}
