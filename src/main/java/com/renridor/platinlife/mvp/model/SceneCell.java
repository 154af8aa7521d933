/*
 * Scene selection cell holding a scene and its master node, which is copied from scene.master when
 * the cell is built. A null scene throws.
 */
package com.renridor.platinlife.mvp.model;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.model.DdmsScene;

/**
 * the cell for scene selection
 */
public class SceneCell implements SceneItem {

    public final DdmsScene scene;
    public final DdmsNode master;

    public SceneCell(DdmsScene scene) {
        this.scene = scene;
        this.master = scene.master;
    }

}
