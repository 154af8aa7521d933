/*
 * Actions a scene row reports: open, set or mute volume, play/pause, skip, and launch a source's
 * app.
 */
package com.renridor.platinlife.activity.scenelist;

import com.renridor.platinlife.mvp.model.SceneCell;

public interface SceneAdapterListener {

    void onClick(SceneCell item);

    void seekZoneVolume(SceneCell item, int volume);

    void onPlayPauseClick(SceneCell item);

    void onSkipClick(SceneCell item, boolean isNext);

    void gotoNativeApp(String packageName);
}
