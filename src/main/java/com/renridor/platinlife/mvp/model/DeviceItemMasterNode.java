/*
 * Device list entry for a scene's master node. The constructor reads scene.master, so a null scene
 * throws.
 */
package com.renridor.platinlife.mvp.model;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.model.DdmsScene;

/**
 * the master node with a scene.
 */
public class DeviceItemMasterNode implements DeviceItem {
    public final DdmsScene scene;
    public final DdmsNode master;

    public DeviceItemMasterNode(DdmsScene scene) {
        this.scene = scene;
        // The master is read once, so later changes to scene.master are not reflected here.
        master = scene.master;
    }
}
