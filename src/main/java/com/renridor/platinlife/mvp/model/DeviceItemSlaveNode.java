/*
 * Device list entry pairing a scene with one slave node, both stored as given and not checked
 * against each other.
 */
package com.renridor.platinlife.mvp.model;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.model.DdmsScene;

/**
 * the slave node with a scene.
 */
public class DeviceItemSlaveNode implements DeviceItem {
    public final DdmsScene scene;
    public final DdmsNode slave;

    public DeviceItemSlaveNode(DdmsScene scene, DdmsNode node) {
        this.scene = scene;
        this.slave = node;
    }
}
