/*
 * Local MediaPlayer controller for items that must be prepared before they have a playable URI.
 * setURI hands a not-yet-ready item to its own prepare step and, once the item reports ready, runs
 * again. After each URI is set, the playlist's next item is prepared ahead so a later switch may
 * find it ready.
 */
package com.renridor.dlnalib.dmc;

import android.media.AudioManager;

import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlayablePrepareListener;
import com.renridor.playbacklib.PlayShuffle;
import com.renridor.playbacklib.PlaybackState;

import java.util.List;

/**
 * 队列网络播放控制类
 * 
 */
public class InternetMediaPlayerController extends MediaPlayerController {

	public InternetMediaPlayerController(AudioManager audioManager) {
		super(audioManager);
	}

	public InternetMediaPlayerController(AudioManager audioManager,
			PlayShuffle playShuffle) {
		super(audioManager, playShuffle);
	}

	public InternetMediaPlayerController(AudioManager audioManager,
			PlayShuffle playShuffle, List<IPlayable> playlist) {
		super(audioManager, playShuffle, playlist);
	}

	@Override
	public synchronized boolean setURI(final IPlayable playable) {
		// CUSTOM marks the wait for preparation; once the ready item reaches super.setURI,
		// fireOnSetURI replaces it with STOPPED.
		this.playbackState = PlaybackState.CUSTOM;
		if (playable.isReady()) {
			return super.setURI(playable);
		} else {
			// Returns true at once; the real setURI runs again from onPrepared. A failed prepare
			// leaves the wait as STOPPED and is told to the listeners.
			playable.prepare(new IPlayablePrepareListener() {

				@Override
				public void onPrepared() {
					setURI(playable);
				}

				@Override
				public void onFailed() {
					playbackState = PlaybackState.STOPPED;
					fireOnFailure("Preparing " + playable.getURI() + " failed");
				}
			});

			return true;
		}
	}

	@Override
	public void OnSetURI(IPlayable playable) {
		super.OnSetURI(playable);

		// prepare next
		prepareNext();
	}

	private void prepareNext() {
		// Results of this early preparation are ignored.
		IPlayable nextPlayable = playlist.getNext();

		if (nextPlayable != null) {
			nextPlayable.prepare(new IPlayablePrepareListener() {
				@Override
				public void onPrepared() {
				}
				@Override
				public void onFailed() {
				}
			});
		}
	}
}
