package com.renridor.platinlife.mvp.model;

// interface for dms nodes and scenes
public interface VolumeItem {
}
