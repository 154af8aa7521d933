/*
 * DLNA-casting counterpart of the prepare-then-set flow, built on PlaybackController with a Cling
 * ControlPoint and an HsDevice. An item that is not ready is prepared first, and setURI runs again
 * once it is. After each URI is set, the next playlist item is prepared ahead.
 */
package com.renridor.dlnalib.dmc;

import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.HsUpnpException;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlayablePrepareListener;
import com.renridor.playbacklib.PlayShuffle;

import java.util.List;

import org.fourthline.cling.controlpoint.ControlPoint;

/**
 * 队列网络播放(dlna投射)控制类
 * 
 *
 */
public class InternetPlaybackController extends PlaybackController {

	public InternetPlaybackController(ControlPoint controlPoint,
			HsDevice currentDevice) throws HsUpnpException {
		super(controlPoint, currentDevice);
	}

	public InternetPlaybackController(ControlPoint controlPoint,
			HsDevice currentDevice, PlayShuffle playShuffle)
			throws HsUpnpException {
		super(controlPoint, currentDevice, playShuffle);
	}

	public InternetPlaybackController(ControlPoint controlPoint,
			HsDevice currentDevice, PlayShuffle playShuffle,
			List<IPlayable> playlist) throws HsUpnpException {
		super(controlPoint, currentDevice, playShuffle, playlist);
	}

	@Override
	public synchronized boolean setURI(final IPlayable playable) {
		if (playable.isReady()) {
			return super.setURI(playable);
		} else {
			// Returns true at once while preparation runs; on success setURI runs again with the
			// now-ready item.
			playable.prepare(new IPlayablePrepareListener() {

				@Override
				public void onPrepared() {
					setURI(playable);
				}

				@Override
				public void onFailed() {
					// A failed preparation skips forward to the next playlist item, flagged as not
					// from the user.
					next(true, false);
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
		// Prepares the following item ahead of time and ignores both outcomes.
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
