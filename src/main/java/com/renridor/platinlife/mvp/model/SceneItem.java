package com.renridor.platinlife.mvp.model;

/**
 * the item define for scene list
 */
public interface SceneItem {
}
