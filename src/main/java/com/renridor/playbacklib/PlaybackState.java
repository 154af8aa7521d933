package com.renridor.playbacklib;

/**
 * Player states. INITIAL is before any media is set; CUSTOM is a renderer state with no player
 * counterpart.
 */
public enum PlaybackState {
	STOPPED, PLAYING, PAUSED, TRANSITIONING, INITIAL, CUSTOM;

	public static PlaybackState getDefault() {
		// A new player starts in INITIAL, before any media is set.
		return INITIAL;
	}
}
