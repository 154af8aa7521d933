package com.renridor.platinlife.mvp.model;

/**
 * the item define for device list
 */
public interface DeviceItem {
}
