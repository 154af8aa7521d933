/*
 * Wraps one DDMS node so it can be used as a VolumeItem.
 */
package com.renridor.platinlife.mvp.model;

import com.renridor.librecontroller.lssdp.DdmsNode;

public class VolumeItemMemberNode implements VolumeItem {
    public final DdmsNode node;

    public VolumeItemMemberNode(DdmsNode n) {
        node = n;
    }
}
