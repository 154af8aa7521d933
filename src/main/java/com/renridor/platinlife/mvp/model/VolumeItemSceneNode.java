/*
 * Wraps one DDMS scene so it can be used as a VolumeItem.
 */
package com.renridor.platinlife.mvp.model;

import com.renridor.librecontroller.model.DdmsScene;

public class VolumeItemSceneNode implements VolumeItem {
    public final DdmsScene scene;

    public VolumeItemSceneNode(DdmsScene s) {
        scene = s;
    }
}
