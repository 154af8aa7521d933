package com.renridor.platinlife.mvp.model;

/**
 * the item define for preset scene list
 */
public interface PresetItem {
}
