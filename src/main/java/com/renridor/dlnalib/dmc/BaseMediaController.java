/*
 * Holds the shared state of a playback controller (current item, elapsed and duration, volume
 * range, playback state, shuffle mode and playlist) and fans events out to registered listeners.
 * Subclasses drive a real player and call the protected fire methods. Each fire method first
 * updates playbackState, isSwitching, isActive or elapsed, then notifies every listener while
 * holding listenersLock. The constructor registers the controller as its own listener, so it
 * receives its own events alongside outside listeners. The transport methods here only mark the
 * controller active and return false, leaving the real work and result to subclasses.
 */
package com.renridor.dlnalib.dmc;

import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlayback;
import com.renridor.playbacklib.IPlaybackListener;
import com.renridor.playbacklib.IPlaylist;
import com.renridor.playbacklib.PlayShuffle;
import com.renridor.playbacklib.PlaybackState;
import com.renridor.playbacklib.PlaylistImpl;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMediaController implements IPlayback,
		IPlaybackListener {

	/**
	 * Set by setURI and OnMetadataChanged, cleared to null by reset.
	 */
	protected IPlayable currentPlayable;

	protected List<IPlaybackListener> listeners = new ArrayList<IPlaybackListener>();
	/**
	 * Every add, remove and fire loop synchronizes on this lock before touching listeners.
	 */
	protected final Object listenersLock = new Object();

	/**
	 * Reset to 0 by reset; elapsed is also zeroed by fireOnStopped and OnMetadataChanged.
	 */
	protected int elapsed = 0;
	protected int duration = 0;
	protected int minVolume = 0;
	protected int maxVolume = 100;

	protected boolean isActive;
	protected boolean rapidVolumeUpdate = false;
	protected boolean autoVolumeUpdate = true;
	/**
	 * Set true by fireOnSwitching when a new item is loaded, and cleared by fireOnPlaying.
	 */
	protected boolean isSwitching = false;
	protected boolean autoNext = true;

	protected PlaybackState playbackState;
	protected PlayShuffle playShuffle;
	protected IPlaylist playlist;

	public BaseMediaController() {
		this(PlayShuffle.getDefault());
	}

	public BaseMediaController(PlayShuffle playShuffle) {
		// Starts with an empty playlist.
		this(playShuffle, new ArrayList<IPlayable>());
	}

	public BaseMediaController(PlayShuffle playShuffle,
			List<IPlayable> playables) {

		// The playlist is built with this same shuffle mode, so the two agree from the start.
		this.playShuffle = playShuffle;

		// create default playlist
		this.playlist = new PlaylistImpl(playShuffle, playables);

		// A new controller starts in the default state and inactive until a transport call marks
		// it active.
		this.playbackState = PlaybackState.getDefault();
		this.isActive = false;

		// add self as default listener
		this.addListener(this);
	}

	@Override
	public IPlaylist getPlaylist() {
		return playlist;
	}

	/**
	 * Replaces the playlist and applies the current shuffle mode to it.
	 * 
	 * @param playlist
	 */
	@Override
	public void setPlaylist(IPlaylist playlist) {
		this.playlist = playlist;
		this.playlist.setPlayShuffle(playShuffle);
	}

	@Override
	public PlayShuffle getPlayShuffle() {
		return playShuffle;
	}

	@Override
	public void setPlayShuffle(PlayShuffle playShuffle) {
		this.playShuffle = playShuffle;
		// Also pushed into the current playlist so its ordering follows the new mode; playlist
		// must be non-null here.
		this.playlist.setPlayShuffle(playShuffle);
	}

	@Override
	public boolean isActive() {
		return isActive;
	}

	@Override
	public void setActive(boolean active) {
		isActive = active;
	}

	@Override
	public boolean equalTo(IPlayback playback) {
		// Two controllers count as equal when their getKey strings match; playback must be
		// non-null.
		return this.getKey().equals(playback.getKey());
	}

	@Override
	public PlaybackState getPlaybackState() {
		return playbackState;
	}

	@Override
	public IPlayable getPlayable() {
		return currentPlayable;
	}

	@Override
	public int getElapsed() {
		return elapsed;
	}

	@Override
	public int getDuration() {
		return duration;
	}

	@Override
	public boolean setURI(IPlayable playable) {
		// Marks active, records the item and fires OnSwitching, which sets isSwitching; returns
		// false so overriding subclasses report their own result.
		this.setActive(true);

		this.currentPlayable = playable;
		this.fireOnSwitching(playable);

		return false;
	}

	@Override
	public void reset() {
		this.isActive = false;
		this.currentPlayable = null;

		this.duration = 0;
		this.elapsed = 0;

		// Reset also empties the playlist, not only the current item.
		playlist.clear();
	}

	@Override
	public boolean play() {
		// Each transport call here only marks the controller active; overrides call super first
		// and then act on the player.
		this.setActive(true);
		return false;
	}

	@Override
	public boolean pause() {
		this.setActive(true);
		return false;
	}

	@Override
	public boolean stop() {
		return false;
	}

	@Override
	public boolean triggerPlayPause() {
		this.setActive(true);
		return false;
	}

	@Override
	public boolean next(boolean isNext, boolean fromUser) {
		this.setActive(true);
		return false;
	}

	@Override
	public void addListener(IPlaybackListener listener) {
		synchronized (listenersLock) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeListener(IPlaybackListener listener) {
		synchronized (listenersLock) {
			listeners.remove(listener);
		}
	}

	@Override
	public void OnMetadataChanged(IPlayable playable) {
		// A null playable is ignored; otherwise position restarts at 0 and duration comes from the
		// item.
		if (playable != null) {
			this.elapsed = 0;
			this.duration = playable.getDuration();
			this.currentPlayable = playable;
		}
	}

	@Override
	public int getMaxVolume() {
		return maxVolume;
	}

	@Override
	public int getMinVolume() {
		return minVolume;
	}

	@Override
	public void setMaxVolume(int volume) {
		this.maxVolume = volume;
	}

	@Override
	public void setMinVolume(int volume) {
		this.minVolume = volume;
	}

	@Override
	public void setRapidVolumeUpdate(boolean value) {
		this.rapidVolumeUpdate = value;
	}

	@Override
	public void setAutoVolumeUpdate(boolean value) {
		this.autoVolumeUpdate = value;
	}

	@Override
	public void setAutoNext(boolean value) {
		this.autoNext = value;
	}

	protected void fireOnFailure(String message) {
		synchronized (listenersLock) {
			for (IPlaybackListener listener : listeners)
				listener.OnFailure(message);
		}
	}

	protected void fireOnSetURI(IPlayable playable) {
		// State becomes STOPPED before listeners run, so a listener reading getPlaybackState sees
		// the new value.
		this.playbackState = PlaybackState.STOPPED;
		synchronized (listenersLock) {
			for (IPlaybackListener listener : listeners) {
				listener.OnSetURI(playable);
			}
		}
	}

	protected void fireOnSwitching(IPlayable playable) {
		this.isSwitching = true;
		synchronized (listenersLock) {
			for (IPlaybackListener listener : listeners)
				listener.OnSwitching(playable);
		}
	}

	protected void fireOnOverridden() {
		// The controller is marked inactive before any listener is told.
		this.isActive = false;
		synchronized (listenersLock) {
			for (IPlaybackListener listener : listeners)
				listener.OnOverridden();
		}
	}

	protected void fireOnPlaying() {
		// Reaching PLAYING ends a switch started by fireOnSwitching.
		this.playbackState = PlaybackState.PLAYING;
		this.isSwitching = false;
		
		synchronized (listenersLock) {
			for (IPlaybackListener listener : listeners) {
				listener.OnPlaying();
			}
		}
	}

	protected void fireOnPaused() {
		this.playbackState = PlaybackState.PAUSED;
		synchronized (listenersLock) {
			for (IPlaybackListener listener : listeners) {
				listener.OnPaused();
			}
		}
	}

	protected void fireOnStopped() {
		this.playbackState = PlaybackState.STOPPED;
		// A stop rewinds the stored position to 0 before notifying.
		this.elapsed = 0;
		
		synchronized (listenersLock) {
			for (IPlaybackListener listener : listeners)
				listener.OnStopped();
		}
	}

	protected void fireOnStuck() {
		synchronized (listenersLock) {
			for (IPlaybackListener listener : listeners) {
				listener.OnStuck();
			}
		}
	}

	protected void fireOnVolumeChanged(int volume) {
		synchronized (listenersLock) {
			for (IPlaybackListener listener : listeners)
				listener.OnVolumeChanged(volume);
		}
	}

	/**
	 * Values are passed on without being stored here; a subclass acting as its own listener may
	 * store them.
	 */
	protected void fireOnPositionChanged(long elapsed, long duration) {
		synchronized (listenersLock) {
			for (IPlaybackListener listener : listeners)
				listener.OnPositionChanged(elapsed, duration);
		}
	}

	protected void fireOnCompletion() {
		synchronized (listenersLock) {
			for (IPlaybackListener listener : listeners) {
				listener.OnCompletion();
			}
		}
	}

	/**
	 * Because the controller listens to itself, its own OnMetadataChanged also updates duration
	 * and currentPlayable.
	 */
	protected void fireOnMetadataChanged(IPlayable playable) {
		synchronized (listenersLock) {
			for (IPlaybackListener listener : listeners) {
				listener.OnMetadataChanged(playable);
			}
		}
	}
}
