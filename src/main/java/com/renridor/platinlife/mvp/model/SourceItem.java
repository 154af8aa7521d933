package com.renridor.platinlife.mvp.model;

/**
 * the item define for source list
 */
public interface SourceItem {
}
