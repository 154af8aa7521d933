package com.renridor.playbacklib;

/**
 * Told when a playable that is not ready has resolved what it plays, or could not.
 */
public interface IPlayablePrepareListener {
    /**
     * The test playables have isReady() return true before they call this.
     */
    void onPrepared();

    void onFailed();
}
