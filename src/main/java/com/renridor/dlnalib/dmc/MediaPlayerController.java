/*
 * Plays playlist items locally through one Android MediaPlayer on the music stream of the
 * AudioManager. setURI resets the player, sets the data source and starts async preparation. The
 * prepared listener then starts playback and fires OnPlaying; on completion, the controller's own
 * OnCompletion advances to the next item. play, pause, stop and seek act only from states that
 * playbackState allows, and they report IllegalStateException through OnFailure. A background
 * thread started in the constructor polls the player once a second and publishes the position in
 * seconds until dispose stops it.
 */
package com.renridor.dlnalib.dmc;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.renridor.dlnalib.LogUtil;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.PlayShuffle;
import com.renridor.playbacklib.PlaybackState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.ModelUtil;

public class MediaPlayerController extends BaseMediaController {

	public static final String TAG = MediaPlayerController.class.getSimpleName();
	/**
	 * Milliseconds between position polls.
	 */
	private static final int UPDATE_INTERVAL = 1000;

	private MediaPlayer mediaPlayer;
	private Thread updatePositionThread;
	/**
	 * Read by the poll thread; volatile so the write in dispose ends its loop.
	 */
	private volatile boolean isRunning;
	private AudioManager audioManager;

	/**
	 * MediaPlayer on completion listener
	 */
	private MediaPlayer.OnCompletionListener mediaOnCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Completion is forwarded only while active, so an inactive controller does not
			// advance the playlist.
			if (isActive) {
				fireOnCompletion();
			}
		}
	};

	/**
	 * MediaPlayer on error listener
	 */
	private MediaPlayer.OnErrorListener mediaOnErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {

			if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
				LogUtil.e(TAG, "Media Error, Server Died " + extra);
			} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
				LogUtil.e(TAG, "Media Error, Error Unknown " + extra);
			} else if (what == MediaPlayer.MEDIA_ERROR_IO) {
				LogUtil.e(TAG, "Media Error, IO " + extra);
			} else if (what == MediaPlayer.MEDIA_ERROR_MALFORMED) {
				LogUtil.e(TAG, "Media Error, Mal Formed " + extra);
			} else if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
				LogUtil.e(TAG, "Media Error, Not valid for progressive playback " + extra);
			} else if (what == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
				LogUtil.e(TAG, "Media Error, Timed out " + extra);
			} else if (what == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
				LogUtil.e(TAG, "Media Error, Unsupported " + extra);
			}

			// Returning false tells MediaPlayer the error was not handled, so Android then calls
			// the completion listener.
			return false;
		}
	};

	/**
	 * MediaPlayer on prepared listener
	 */
	private MediaPlayer.OnPreparedListener mediaOnPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			isSwitching = false;

			// Playback actually starts only here, once async preparation has finished.
			mediaPlayer.start();
			fireOnPlaying();
		}
	};

	public MediaPlayerController(AudioManager audioManager) {
		this(audioManager, PlayShuffle.getDefault());
	}

	public MediaPlayerController(AudioManager audioManager,
			PlayShuffle playShuffle) {
		this(audioManager, playShuffle, new ArrayList<IPlayable>());
	}

	public MediaPlayerController(AudioManager audioManager,
			PlayShuffle playShuffle, List<IPlayable> playables) {
		super(playShuffle, playables);

		// create local mediaplayer
		this.mediaPlayer = new MediaPlayer();
		this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// add on completion listener
		this.mediaPlayer.setOnCompletionListener(mediaOnCompletionListener);
		// add on error listener
		this.mediaPlayer.setOnErrorListener(mediaOnErrorListener);
		// add on prepare listener
		this.mediaPlayer.setOnPreparedListener(mediaOnPreparedListener);

		this.audioManager = audioManager;
		// maxVolume is replaced with the music stream's own maximum, so setVolume checks against
		// device volume steps rather than 100.
		this.maxVolume = this.audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// Unlike the base class, this controller starts active, and the poll thread runs from
		// construction on.
		isActive = true;
		isRunning = true;
		updatePositionThread = new Thread(new UpdatePosition());
		updatePositionThread.start();
	}

	@Override
	public void setActive(boolean active) {
		// Trace of setActive(false): pause calls super.pause, which calls setActive(true), so the
		// controller is briefly active. The player pauses if it was PLAYING, and
		// super.setActive(false) then leaves it inactive.
		if (!active) {
			pause();
		}
		super.setActive(active);
	}

	@Override
	public String getKey() {
		return TAG;
	}

	@Override
	public PlaybackState getPlaybackState() {
		return super.getPlaybackState();
	}

	@Override
	public boolean setURI(IPlayable playable) {
		boolean validUrl = false;

		// Runs even for a null playable: the controller is marked active, the item is cleared and
		// OnSwitching fires.
		super.setURI(playable);

		if (playable == null) {
			return validUrl;
		}

		try {
			String uri = playable.getURI();
			LogUtil.i(TAG,uri);
			
			// An empty or null URI returns false without touching the player. Otherwise
			// fireOnSetURI sets STOPPED, and this controller's OnSetURI resets elapsed and
			// duration before the player is reset.
			if (!TextUtils.isEmpty(uri)) {
				this.fireOnSetURI(playable);
				mediaPlayer.reset();
				mediaPlayer.setDataSource(uri);
				// prepareAsync returns at once, so true here only means loading began;
				// mediaOnPreparedListener starts playback later.
				mediaPlayer.prepareAsync();
				validUrl = true;
			}
		} catch (IllegalArgumentException e) {
			LogUtil.e(TAG, "play on local failed, illegal url");
			fireOnFailure(e.getMessage());
		} catch (SecurityException e) {
			LogUtil.e(TAG, "play on local failed, security issue");
			fireOnFailure(e.getMessage());
		} catch (IllegalStateException e) {
			LogUtil.e(TAG, "play on local failed, illegal device state");
			fireOnFailure(e.getMessage());
		} catch (IOException e) {
			LogUtil.e(TAG, "play on local failed, io exception");
			fireOnFailure(e.getMessage());
		}

		return validUrl;
	}

	@Override
	public boolean setNextURI(IPlayable playable) {
		return false;
	}

	@Override
	public boolean play() {
		super.play();

		try {
			// Only resumes from PAUSED; during loading the state is STOPPED, so play returns
			// false.
			if (playbackState.equals(PlaybackState.PAUSED)) {
				mediaPlayer.start();
				fireOnPlaying();
				return true;
			}
		} catch (IllegalStateException e) {
			fireOnFailure(e.getMessage());
		}

		return false;
	}

	@Override
	public boolean pause() {
		super.pause();

		try {
			if (playbackState.equals(PlaybackState.PLAYING)) {
				mediaPlayer.pause();
				fireOnPaused();
				return true;
			}
		} catch (IllegalStateException e) {
			fireOnFailure(e.getMessage());
		}
		return false;
	}

	@Override
	public boolean stop() {
		super.stop();

		try {
			if (playbackState.equals(PlaybackState.PLAYING)
					|| playbackState.equals(PlaybackState.PAUSED)) {
				// Stops only from PLAYING or PAUSED; fireOnStopped also zeroes elapsed.
				mediaPlayer.stop();
				fireOnStopped();
				return true;
			}
		} catch (IllegalStateException e) {
			fireOnFailure(e.getMessage());
		}
		return false;
	}

	@Override
	public boolean triggerPlayPause() {
		super.triggerPlayPause();

		// PLAYING pauses and PAUSED resumes; any other state reloads the current item from its
		// URI, or returns false when there is none.
		if (playbackState.equals(PlaybackState.PLAYING)) {
			return this.pause();
		} else if (playbackState.equals(PlaybackState.PAUSED)) {
			return this.play();
		} else if (getPlayable() == null) {
			return false;
		} else {
			return setURI(getPlayable());
		}
	}

	@Override
	public boolean next(boolean isNext, boolean fromUser) {
		super.next(isNext, fromUser);

		// The playlist picks the item from the direction and from whether the user asked; null
		// ends with false and leaves the player alone.
		IPlayable playable = playlist.nextPlayable(isNext, fromUser);

		if (playable == null) {
			return false;
		} else {
			return setURI(playable);
		}
	}

	@Override
	public boolean seek(String time) {
		// Cling's ModelUtil parses the time string to seconds, e.g. "00:01:30" becomes 90, which
		// seek(long) turns into 90000 ms.
		return seek(ModelUtil.fromTimeString(time));
	}

	@Override
	public boolean seek(long time) {
		try {
			if (playbackState.equals(PlaybackState.PLAYING)
					|| playbackState.equals(PlaybackState.PAUSED)) {
				// seconds to milliseconds
				mediaPlayer.seekTo((int) (time * 1000));
				return true;
			}
		} catch (IllegalStateException e) {
			fireOnFailure(e.getMessage());
		}

		return false;
	}

	@Override
	public boolean setVolume(int current) {
		// Values outside min..max change nothing but still return true; e.g. with a stream maximum
		// of 15, a request of 20 is dropped.
		if (current > getMaxVolume() || current < getMinVolume()) {
			return true;
		} else {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current,
					AudioManager.FLAG_SHOW_UI);
		}

		return true;
	}

	@Override
	public int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public String getPlayer() {
		return TAG;
	}

	@Override
	public void dispose() {
		try {
			// Clears isRunning so the poll loop exits at its next check, drops all listeners and
			// releases the player; any error here is swallowed.
			isRunning = false;

			synchronized (listenersLock) {
				this.listeners.clear();
			}
			this.mediaPlayer.release();
		} catch (Throwable th) {

		}
	}

	@Override
	public void OnFailure(String message) {

	}

	@Override
	public void OnSetURI(IPlayable playable) {
		// Duration starts from the item; once playing, the poll thread overwrites it with the
		// player's own value.
		this.elapsed = 0;
		this.duration = playable.getDuration();

		/*
		 * the prepared listener sets isSwitching = false
		 */
	}

	@Override
	public void OnSetNextURI(IPlayable playable) {
	}

	@Override
	public void OnSwitching(IPlayable playable) {
	}

	@Override
	public void OnOverridden() {
	}

	@Override
	public void OnPlaying() {
	}

	@Override
	public void OnPaused() {
	}

	@Override
	public void OnStopped() {
	}

	@Override
	public void OnStuck() {
	}

	@Override
	public void OnCompletion() {
		// Completion advances to the next item automatically, flagged as not from the user.
		next(true, false);
	}

	@Override
	public void OnVolumeChanged(int volume) {
	}

	@Override
	public void OnPositionChanged(long elapsed, long duration) {
		// Stores the values published by the poll thread, narrowing them back to int.
		this.elapsed = (int) elapsed;
		this.duration = (int) duration;
	}

	class UpdatePosition implements Runnable {

		@Override
		public void run() {
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

			while (isRunning) {
				try {
					// Skips the read while not playing (paused, stopped or still preparing) or
					// while inactive, and waits a full interval before checking again.
					if (!mediaPlayer.isPlaying() || !isActive) {
						Thread.sleep(UPDATE_INTERVAL);
						continue;
					}

					// Position and duration arrive in milliseconds and are stored as whole
					// seconds, e.g. 90500 ms becomes 90.
					elapsed = mediaPlayer.getCurrentPosition() / 1000;
					duration = mediaPlayer.getDuration() / 1000;
					fireOnPositionChanged(elapsed, duration);

					Thread.sleep(UPDATE_INTERVAL);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	};

}
