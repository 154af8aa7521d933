/*
 * Preset scene list entry wrapping one DdmsScene, stored as given.
 */
package com.renridor.platinlife.mvp.model;

import com.renridor.librecontroller.model.DdmsScene;

/**
 * the preset scene item
 */
public class PresetItemScene implements PresetItem {
    public final DdmsScene scene;

    public PresetItemScene(DdmsScene scene) {
        this.scene = scene;
    }
}
