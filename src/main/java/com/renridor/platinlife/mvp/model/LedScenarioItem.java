package com.renridor.platinlife.mvp.model;

/**
 * the item define for LED scenario list
 */
public interface LedScenarioItem {
}
