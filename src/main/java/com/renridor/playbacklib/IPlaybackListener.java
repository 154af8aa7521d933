/*
 * Callbacks for player events. Codes 160 to 171 match the callbacks one for one, except OnStuck,
 * which has no code.
 */
package com.renridor.playbacklib;

public interface IPlaybackListener {
    int MSG_ON_FAILURE = 160;
    int MSG_ON_SETURI = 161;
    int MSG_ON_PLAYING = 162;
    int MSG_ON_PAUSED = 163;
    int MSG_ON_STOPPED = 164;
    int MSG_ON_COMPLETION = 165;
    int MSG_ON_VOLUME_CHANGEED = 166;
    int MSG_ON_POSITION_CHANGED = 167;
    int MSG_ON_METADATA_CHANGED = 168;
    int MSG_ON_SETNEXTURI = 169;
    int MSG_ON_SWITCHING = 170;
    int MSG_ON_OVERRIDDEN = 171;

    void OnFailure(String reason);

    void OnSetURI(IPlayable current);

    void OnSetNextURI(IPlayable next);

    void OnPlaying();

    void OnPaused();

    void OnStopped();

    void OnCompletion();

    void OnVolumeChanged(int volume);

    void OnPositionChanged(long duration, long elapsed);

    void OnMetadataChanged(IPlayable current);

    void OnSwitching(IPlayable next);

    void OnOverridden();

    void OnStuck();
}
