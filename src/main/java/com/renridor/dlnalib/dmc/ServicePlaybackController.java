/*
 * Drives a UPnP media renderer (DMR) through its AVTransport service, queueing Stop,
 * SetAVTransportURI, Play and Pause actions on a Cling ControlPoint, which runs them
 * asynchronously. Each public command first lets BaseMediaController update its own playlist and
 * state, then sends the matching action and returns at once. Loading works in two steps: setURI
 * stops the renderer and queues the new URI, and a successful SetAVTransportURI fires OnSetURI to
 * listeners. OnSetURI resets elapsed time and duration and calls play(). Seek and volume calls
 * send nothing to the device.
 */
package com.renridor.dlnalib.dmc;

import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.HsUpnpException;
import com.renridor.dlnalib.LogUtil;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.PlayShuffle;
import com.renridor.playbacklib.PlaybackState;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;

/**
 * Only a device that reports itself as a DMR can be controlled, so construction fails before any
 * field is set for other devices.
 */
public class ServicePlaybackController extends BaseMediaController {
    private static final String TAG = ServicePlaybackController.class.getSimpleName();
    protected final ControlPoint controlPoint;
    protected final HsDevice device;
    /**
     * Looked up once in the constructor; Cling's findService returns null when the device has no
     * service of that type.
     */
    protected final Service renderingControl;
    protected final Service avTransport;

    public ServicePlaybackController(
            final ControlPoint controlPoint, final HsDevice device) throws HsUpnpException {
        // Uses the default shuffle mode and passes on to the full constructor.
        this(controlPoint, device, PlayShuffle.getDefault());
    }

    public ServicePlaybackController(
            final ControlPoint controlPoint, final HsDevice device, final PlayShuffle shuffle)
            throws HsUpnpException {
        // Starts with a new empty, mutable playlist.
        this(controlPoint, device, shuffle, new ArrayList<IPlayable>());
    }

    public ServicePlaybackController(
            final ControlPoint controlPoint, final HsDevice device,
            final PlayShuffle shuffle, final List<IPlayable> playlist) throws HsUpnpException {
        // The base class takes the shuffle mode and playlist before the device type is checked.
        super(shuffle, playlist);

        if (!device.isDmr()) {
            throw new HsUpnpException(HsUpnpException.ErrorCode.ILLEGAL_DEVICE_TYPE);
        }

        this.controlPoint = controlPoint;
        this.device = device;

        final Device<?, ?, ?> dmr = device.getDevice();
        // Every transport action in this class is built on this service.
        this.avTransport = dmr.findService(new ServiceType("schemas-upnp-org", "AVTransport"));
        this.renderingControl = dmr.findService(new ServiceType("schemas-upnp-org", "RenderingControl"));
    }

    @Override
    public String getKey() {
        return device.getKey();
    }

    @Override
    public synchronized boolean setURI(final IPlayable playable) {
        // The base class receives the playable even when it is null, before this method returns
        // false for null.
        super.setURI(playable);

        if (playable == null) {
            return false;
        }

        // Stop the renderer before loading the new URI
        ActionCallback callback = new Stop(this.avTransport) {
            @Override
            public void success(final ActionInvocation invocation) {
                super.success(invocation);
            }

            // A failed Stop is not reported, so only the SetAVTransportURI outcome reaches
            // listeners.
            @Override
            public void failure(ActionInvocation actionInvocation,
                                UpnpResponse upnpResponse, String defaultMsg) {
            }
        };

        this.controlPoint.execute(callback);

        callback = new SetAVTransportURI(this.avTransport, playable.getURI(), playable.getMetaData()) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse upnpResponse, String defaultMsg) {
                // A renderer that refuses the URI is reported to the listeners.
                ServicePlaybackController.this.fireOnFailure(defaultMsg);
            }

            @Override
            public void success(final ActionInvocation invocation) {
                // Listeners hear about the new item only after the renderer accepts the URI, not
                // when the request is queued.
                super.success(invocation);

                ServicePlaybackController.this.fireOnSetURI(playable);
            }
        };

        this.controlPoint.execute(callback);

        // True means both actions were queued, not that the renderer accepted the URI; a refusal
        // comes later as OnFailure.
        return true;
    }

    @Override
    public boolean setNextURI(final IPlayable playable) {
        return false;
    }

    @Override
    public boolean play() {
        // The base class updates its state before the Play action is queued. Since the failure
        // handler is empty, true is returned whatever the renderer answers.
        super.play();

        final ActionCallback playAction = new Play(this.avTransport) {
            @Override
            public void failure(ActionInvocation invocation,
                                UpnpResponse operation, String defaultMsg) {
            }

            @Override
            public void success(final ActionInvocation invocation) {
                super.success(invocation);
            }
        };
        this.controlPoint.execute(playAction);

        return true;
    }

    @Override
    public boolean pause() {
        super.pause();

        // Like play(), this queues the action and always returns true; a refused Pause is never
        // surfaced.
        final ActionCallback pauseAction = new Pause(this.avTransport) {
            @Override
            public void failure(ActionInvocation invocation,
                                UpnpResponse operation, String defaultMsg) {
            }

            @Override
            public void success(final ActionInvocation invocation) {
                super.success(invocation);
            }
        };
        this.controlPoint.execute(pauseAction);

        return true;
    }

    @Override
    public boolean stop() {
        super.stop();

        final ActionCallback stopAction = new Stop(this.avTransport) {
            @Override
            public void failure(ActionInvocation invocation,
                                UpnpResponse operation, String defaultMsg) {
            }

            @Override
            public void success(final ActionInvocation invocation) {
                super.success(invocation);
            }
        };

        this.controlPoint.execute(stopAction);

        return true;
    }

    @Override
    public boolean triggerPlayPause() {
        super.triggerPlayPause();

        // With state PLAYING the call pauses, and with PAUSED it resumes. In any other state it
        // reloads the current playable through setURI, which goes back through the stop and load
        // path. It returns false only when there is nothing to load.
        if (this.playbackState.equals(PlaybackState.PLAYING)) {
            return pause();
        } else if (this.playbackState.equals(PlaybackState.PAUSED)) {
            return play();
        } else {
            if (getPlayable() == null) {
                return false;
            } else {
                return setURI(getPlayable());
            }
        }
    }

    @Override
    public boolean next(boolean isNext, boolean isManual) {
        // A null result ends playback movement and returns false without touching the renderer.
        // Otherwise the chosen item is loaded, and it plays once OnSetURI runs.
        final IPlayable playable = this.playlist.nextPlayable(isNext, isManual);
        if (playable == null) {
            return false;
        }

        return setURI(playable);
    }

    @Override
    public boolean seek(String strPosition) {
        LogUtil.d(TAG, "seek " + strPosition + ", " + ModelUtil.toTimeString(this.duration));
        return true;
    }

    @Override
    public boolean seek(final long position) {
        LogUtil.d(TAG, "seek " + position + ", " + this.duration);
        // Converts the position with Cling's time-string formatter and hands it to the string
        // overload, which only logs.
        return seek(ModelUtil.toTimeString(position));
    }

    @Override
    public boolean setVolume(final int volume) {
        return true;
    }

    @Override
    public int getVolume() {
        return 0;
    }

    @Override
    public int getMaxVolume() {
        return 100;
    }

    @Override
    public int getMinVolume() {
        return 0;
    }

    @Override
    public String getPlayer() {
        return this.device.getName();
    }

    @Override
    public void dispose() {
        // Clears the listeners under the same lock the base class uses for them.
        synchronized (listenersLock) {
            this.listeners.clear();
        }
    }

    @Override
    public void OnFailure(final String message) {
    }

    @Override
    public void OnSetURI(final IPlayable playable) {
        // The elapsed time restarts at zero and the duration comes from the item's own metadata,
        // not from the renderer. Playback then begins right away.
        this.elapsed = 0;
        this.duration = playable.getDuration();

        play();
    }

    @Override
    public void OnSetNextURI(final IPlayable playable) {
    }

    @Override
    public void OnSwitching(final IPlayable playable) {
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
    }

    @Override
    public void OnVolumeChanged(final int volume) {
    }

    @Override
    public void OnPositionChanged(long elapsed, long duration) {
    }
}
