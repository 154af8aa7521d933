/*
 * Controls a UPnP media renderer through its AVTransport and RenderingControl services, using
 * Cling actions sent through the ControlPoint. The constructor checks that the device is a
 * renderer, looks up both services, subscribes to AVTransport events and starts a background
 * thread that ticks once a second. Commands such as setURI, play, seek and setVolume only send an
 * asynchronous action and return at once; their results arrive later in callbacks that update
 * elapsed, duration and volume and fire listener events. The On* handlers here react to those
 * events: a URI that was set is played, a stop becomes a completion, and a completion can advance
 * the playlist. The isSeekingPosition, isSettingVolume and isGettingPosition flags allow only one
 * request of each kind to be pending at a time.
 */
package com.renridor.dlnalib.dmc;

import android.os.Process;
import android.text.TextUtils;

import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.HsUpnpException;
import com.renridor.dlnalib.LogUtil;
import com.renridor.dlnalib.dms.model.MetadataXmlHelper;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.PlayShuffle;
import com.renridor.playbacklib.PlaybackState;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.state.StateVariableValue;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportVariable;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.SeekMode;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;
import org.fourthline.cling.support.model.TransportStatus;
import org.fourthline.cling.support.renderingcontrol.callback.GetVolume;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;

/**
 * Fields used here but not declared, such as playbackState, elapsed, duration, currentPlayable,
 * isActive, isSwitching, playlist and listeners, come from BaseMediaController.
 */
public class PlaybackController extends BaseMediaController {
    private static final String TAG = PlaybackController.class.getSimpleName();

    /**
     * AVTransport instance whose evented values are read out of each LastChange document.
     */
    protected static final int INSTANCE_ID = 0;
    /**
     * Key in a GENA event's current values whose value holds the LastChange XML.
     */
    protected static final String LAST_CHANGE = "LastChange";
    /**
     * Tick period of UpdateTimer in milliseconds; elapsed grows by one each tick, so elapsed and
     * duration are counted in seconds.
     */
    protected static final int UPDATE_INTERVAL = 1000;
    /**
     * Value of loopCounter at which position is polled. loopCounter cycles 0 to 4, so this is once
     * every five ticks.
     */
    protected static final int POSITION_CHECK_POINT = 2;
    /**
     * Value of loopCounter at which volume is polled when rapidVolumeUpdate is off, so once per
     * five-tick cycle.
     */
    protected static final int VOLUME_CHECK_POINT = 0;
    /**
     * Position polls stop when fewer than this many seconds remain. With duration 200 and elapsed
     * 196, 196 + 5 > 200, so no poll is sent.
     */
    protected static final int ALMOST_COMPLETE_ELAPSED = 5;
    /**
     * Number of repeated identical non-zero position readings that trigger OnStuck.
     */
    protected static final int MAX_STUCK_COUNTER = 4;
    /**
     * zeroCounter is compared before it is incremented, so OnStuck fires on the 16th zero reading
     * in a row: readings 1 to 15 raise the counter to 15, and the 16th finds it equal.
     */
    protected static final int MAX_ZERO_COUNTER = 15;
    /**
     * loopCounter wraps to 0 after reaching this value, which gives a five-tick cycle.
     */
    protected static final int UPDATE_COUNTER = MAX_STUCK_COUNTER;

    protected final ControlPoint controlPoint;
    protected final Service avTransport;
    protected final Service renderingControl;

    /**
     * Volatile because UpdateTimer reads it on its own thread, while dispose clears it from the
     * caller's thread.
     */
    protected volatile boolean isRunning;
    /**
     * The three flags below are set when a request is sent and cleared in both its success and
     * failure callbacks.
     */
    protected boolean isSettingVolume;
    protected boolean isSeekingPosition;
    protected boolean isGettingPosition;
    /**
     * Set only by the subscription callbacks; subscriptionEvent does nothing while it is true.
     */
    protected boolean isSubscribed;

    protected TransportState transportState;
    protected final HsDevice device;
    /**
     * The volume last confirmed by the renderer, either through a SetVolume success or a GetVolume
     * reply.
     */
    protected int latestVolume;
    /**
     * The newest volume asked for. The SetVolume success handler keeps resending until the
     * confirmed volume matches it.
     */
    protected int latestSetVolume;
    /**
     * Highest GENA event sequence accepted so far. It is reset to -1 on subscribing, so the first
     * event, whatever its number, is accepted.
     */
    protected long lastChangeSequence;

    /**
     * Last non-zero elapsed reading from the renderer, compared against the next one for stuck
     * detection.
     */
    protected int lastElapsed = 0;
    protected int stuckCounter = 0;
    protected int zeroCounter = 0;

    protected Thread updateThread;

    public PlaybackController(final ControlPoint controlPoint, final HsDevice device) throws HsUpnpException {
        this(controlPoint, device, PlayShuffle.getDefault());
    }

    public PlaybackController(final ControlPoint controlPoint, final HsDevice device, final PlayShuffle playShuffle) throws HsUpnpException {
        this(controlPoint, device, playShuffle, new ArrayList<>());
    }

    public PlaybackController(final ControlPoint controlPoint, final HsDevice device, final PlayShuffle playShuffle, final List<IPlayable> playList) throws HsUpnpException {
        super(playShuffle, playList);
        // Rejects a non-renderer before any field is assigned, any subscription is made or the
        // timer is started.
        if (!device.isDmr()) {
            throw new HsUpnpException(HsUpnpException.ErrorCode.ILLEGAL_DEVICE_TYPE);
        }
        this.controlPoint = controlPoint;
        this.device = device;
        this.transportState = TransportState.NO_MEDIA_PRESENT;
        this.latestVolume = 0;
        this.isRunning = true;
        this.isSettingVolume = false;
        this.isSeekingPosition = false;
        this.isGettingPosition = false;
        this.isSubscribed = false;

        // Both services are found by their standard UPnP type; every later action and the
        // subscription go to these two.
        final Device<?, ?, ?> dmr = device.getDevice();
        avTransport = dmr.findService(new ServiceType("schemas-upnp-org", "AVTransport"));
        renderingControl = dmr.findService(new ServiceType("schemas-upnp-org", "RenderingControl"));
        // The subscription is requested before the timer starts, so state events can arrive before
        // the first tick.
        subscriptionEvent();

        // timer for playing position and new volume
        updateThread = new Thread(new UpdateTimer());
        updateThread.start();
    }

    /**
     * Maps a renderer transport state to the player state. NO_MEDIA_PRESENT becomes INITIAL, and
     * any state not listed, such as a recording state, becomes CUSTOM.
     */
    public static PlaybackState fromTransportState(final TransportState value) {
        PlaybackState playbackState;
        switch (value) {
            case STOPPED:
                playbackState = PlaybackState.STOPPED;
                break;

            case PLAYING:
                playbackState = PlaybackState.PLAYING;
                break;

            case TRANSITIONING:
                playbackState = PlaybackState.TRANSITIONING;
                break;

            case PAUSED_PLAYBACK:
                playbackState = PlaybackState.PAUSED;
                break;

            case NO_MEDIA_PRESENT:
                playbackState = PlaybackState.INITIAL;
                break;

            default:
                playbackState = PlaybackState.CUSTOM;
                break;
        }
        return playbackState;
    }

    @Override
    public String getKey() {
        return device.getKey();
    }

    @Override
    public synchronized boolean setURI(final IPlayable playable) {
        boolean result = false;
        super.setURI(playable);

        if (playable != null) {
            // Resets the position and stuck counters so readings from the previous track do not
            // count toward OnStuck for the new one.
            elapsed = 0;
            stuckCounter = 0;
            zeroCounter = 0;
            // If the renderer is not already stopped, it is sent a Stop first. Both Stop callbacks
            // go on to SetAVTransportURI, so a failed Stop does not block loading the new URI.
            if (!playbackState.equals(PlaybackState.STOPPED)) {
                final Stop stop = new Stop(avTransport) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        super.success(invocation);
                        setAVTransportURI(playable, true);
                    }

                    @Override
                    public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String defaultMsg) {
                        setAVTransportURI(playable, true);
                    }
                };
                controlPoint.execute(stop);
            } else {
                setAVTransportURI(playable, true);
            }
            result = true;
        }
        return result;
    }

    /**
     * A failed SetAVTransportURI is tried once more with retry=false, so there are at most two
     * attempts. A final failure fires OnFailure. Success fires OnSetURI, which starts playback.
     */
    private void setAVTransportURI(final IPlayable playable, final boolean retry) {
        final SetAVTransportURI setAVTransportURI = new SetAVTransportURI(avTransport, playable.getURI(), playable.getMetaData()) {
            @Override
            public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String defaultMsg) {
                if (retry) {
                    setAVTransportURI(playable, false);
                } else {
                    fireOnFailure(defaultMsg);
                }
            }

            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                fireOnSetURI(playable);
            }
        };
        controlPoint.execute(setAVTransportURI);
    }

    @Override
    public boolean setNextURI(final IPlayable playable) {
        return false;
    }

    @Override
    public boolean play() {
        super.play();
        final Play play = new Play(avTransport) {
            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }
        };
        controlPoint.execute(play);
        return true;
    }

    @Override
    public boolean pause() {
        super.pause();
        final Pause pause = new Pause(avTransport) {
            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }
        };
        controlPoint.execute(pause);
        return true;
    }

    @Override
    public boolean stop() {
        super.stop();
        final Stop stop = new Stop(avTransport) {
            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse upnpResponse, String defaultMsg) {
            }
        };
        controlPoint.execute(stop);
        return true;
    }

    @Override
    public boolean triggerPlayPause() {
        super.triggerPlayPause();
        return playbackState.equals(PlaybackState.PLAYING) ? pause()
                : playbackState.equals(PlaybackState.PAUSED) ? play()
                : (getPlayable() == null ? false : setURI(getPlayable()));
    }

    @Override
    public boolean next(boolean isNext, boolean fromUser) {
        final IPlayable next = playlist.nextPlayable(isNext, fromUser);
        return next == null ? false : setURI(next);
    }

    @Override
    public boolean seek(final long timeElapsed) {
        LogUtil.d(TAG, "seek " + timeElapsed + ", " + duration);
        return seek(ModelUtil.toTimeString(timeElapsed));
    }

    @Override
    public boolean seek(final String timeString) {
        LogUtil.d(TAG, "seek " + timeString + ", " + ModelUtil.toTimeString(duration) + ", " + getPlayer());
        boolean result;
        if (isSeekingPosition) {
            result = false;
        } else {
            isSeekingPosition = true;
            final Seek seek = new Seek(avTransport, SeekMode.REL_TIME, timeString) {
                @Override
                public void success(ActionInvocation invocation) {
                    super.success(invocation);
                    isSeekingPosition = false;
                    // On success the local counter jumps to the seek target, so the timer counts
                    // on from there without waiting for a position poll.
                    elapsed = (int) ModelUtil.fromTimeString(timeString);
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    isSeekingPosition = false;
                    fireOnFailure(defaultMsg);
                }
            };
            controlPoint.execute(seek);
            result = true;
        }
        return result;
    }

    /**
     * Fetches the transport state once and routes it through the same handler that subscription
     * events use.
     */
    private void getTransportState() {
        final GetTransportInfo getTransportInfo = new GetTransportInfo(avTransport) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }

            @Override
            public void received(ActionInvocation actionInvocation, TransportInfo transportInfo) {
                stateEventReceived(transportInfo.getCurrentTransportState());
            }
        };
        controlPoint.execute(getTransportInfo);
    }

    /**
     * At most one GetPositionInfo is pending at a time. A reply received while not PLAYING only
     * clears the flag.
     */
    private void getPositionInfo() {
        if (!isGettingPosition) {
            isGettingPosition = true;
            final GetPositionInfo getPositionInfo = new GetPositionInfo(avTransport) {
                @Override
                public void received(ActionInvocation actionInvocation, PositionInfo positionInfo) {
                    isGettingPosition = false;
                    if (playbackState.equals(PlaybackState.PLAYING)) {
                        final int realElapsed = (int) positionInfo.getTrackElapsedSeconds();
                        final int realDuration = (int) positionInfo.getTrackDurationSeconds();
                        LogUtil.d(TAG, "realElapsed " + realElapsed + ", elapsed " + elapsed + "\n"
                                + "realDuration " + realDuration + ", duration " + duration
                                + ", " + getPlayer());

                        if (realElapsed != elapsed) {
                            elapsed = realElapsed;
                        }
                        // The renderer's duration replaces the local one only when the current
                        // playable has a non-zero duration. A playable with zero duration keeps
                        // duration 0, so updateStatus keeps counting up with no end.
                        if (currentPlayable.getDuration() != 0 && realDuration != 0 && realDuration != duration) {
                            duration = realDuration;
                        }
                        // A zero reading is counted apart from stuckCounter and resets nothing
                        // else. Any non-zero reading clears zeroCounter.
                        if (realElapsed == 0) {
                            if (zeroCounter == MAX_ZERO_COUNTER) {
                                zeroCounter = 0;
                                fireOnStuck();
                            } else {
                                zeroCounter++;
                            }
                        } else {
                            zeroCounter = 0;
                            // For example, with lastElapsed 42, four more readings of 42 raise
                            // stuckCounter to 4, and OnStuck fires. A different reading resets the
                            // counter and becomes the new lastElapsed.
                            if (lastElapsed == realElapsed) {
                                stuckCounter++;
                            } else {
                                stuckCounter = 0;
                                lastElapsed = realElapsed;
                            }
                            if (stuckCounter == MAX_STUCK_COUNTER) {
                                stuckCounter = 0;
                                fireOnStuck();
                            }
                        }
                    }
                }

                @Override
                public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String defaultMsg) {
                    isGettingPosition = false;
                    fireOnFailure(defaultMsg);
                }
            };
            controlPoint.execute(getPositionInfo);
        }
    }

    @Override
    public synchronized boolean setVolume(final int volume) {
        boolean result = true;
        if (volume > getMaxVolume() || volume < getMinVolume()) {

        } else {
            LogUtil.d(TAG, "setVolume: " + volume + ", " + getPlayer());
            latestSetVolume = volume;
            if (isSettingVolume) {
                result = false;
            } else {
                isSettingVolume = true;
                final SetVolume setVolume = new SetVolume(renderingControl, volume) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        super.success(invocation);
                        isSettingVolume = false;
                        // Reads back the volume that was actually sent, to compare with the newest
                        // request.
                        final int invokeVolume = ((UnsignedIntegerTwoBytes) invocation.getInput("DesiredVolume").getValue()).getValue().intValue();
                        latestVolume = invokeVolume;
                        // This folds bursts of calls into fewer actions. If setVolume(10) is
                        // pending and calls for 12 and 15 arrive, both return false and
                        // latestSetVolume becomes 15; the success for 10 then sends 15.
                        if (invokeVolume != latestSetVolume) {
                            setVolume(latestSetVolume);
                        }
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        isSettingVolume = false;
                        fireOnFailure(defaultMsg);
                    }
                };
                controlPoint.execute(setVolume);
            }
        }
        return result;
    }

    @Override
    public int getVolume() {
        int result;
        if (isSettingVolume) {
            result = latestSetVolume;
        } else {
            final GetVolume getVolume = new GetVolume(renderingControl) {
                @Override
                public void received(ActionInvocation actionInvocation, final int currentVolume) {
                    // A reply is ignored if a set started meanwhile, or if the volume is
                    // unchanged, so OnVolumeChanged fires only on a real change.
                    if (isSettingVolume || latestVolume == currentVolume) {
                        // do nothing
                    } else {
                        latestVolume = currentVolume;
                        latestSetVolume = currentVolume;
                        fireOnVolumeChanged(currentVolume);
                    }
                }

                @Override
                public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String defaultMsg) {
                    fireOnFailure(defaultMsg);
                }
            };
            controlPoint.execute(getVolume);
            result = latestVolume;
        }
        return result;
    }

    @Override
    public String getPlayer() {
        return device.getName();
    }

    @Override
    public void dispose() {
        isRunning = false;
        synchronized (listenersLock) {
            listeners.clear();
        }
    }

    @Override
    public void OnFailure(String defaultMsg) {
    }

    @Override
    public void OnSetURI(IPlayable playable) {
        elapsed = 0;
        duration = playable.getDuration();
        play();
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
        LogUtil.d(TAG, "OnStopped: " + getPlayer() + " isSwitching: " + isSwitching);
        elapsed = 0;
        stuckCounter = 0;
        zeroCounter = 0;
        if (isActive && !isSwitching) {
            isSwitching = true;
            fireOnCompletion();
        }
    }

    @Override
    public void OnVolumeChanged(int volume) {
    }

    @Override
    public void OnStuck() {
        LogUtil.i(TAG, "OnStuck: " + getPlayer());
        if (isActive && !isSwitching) {
            stop();
        }
    }

    @Override
    public void OnCompletion() {
        LogUtil.d(TAG, "OnCompletion: " + getPlayer());
        if (autoNext) {
            next(true, false);
        }
    }

    @Override
    public void OnPositionChanged(long elapsed, long duration) {
    }

    /**
     * lastChangeSequence is reset before the callback is created, so the first event of the new
     * subscription passes the sequence check.
     */
    public void subscriptionEvent() {
        if (!isSubscribed) {
            lastChangeSequence = -1;
            final SubscriptionCallback avEvent = new SubscriptionCallback(avTransport) {

                @Override
                protected void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg) {
                    LogUtil.i(TAG, "subscription failed: " + subscription.toString() + ", " + getPlayer());
                    isSubscribed = false;
                }

                @Override
                protected void established(GENASubscription subscription) {
                    LogUtil.i(TAG, "subscription established: " + subscription.toString() + ", " + getPlayer());
                    isSubscribed = true;
                }

                @Override
                protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus) {
                    LogUtil.i(TAG, "subscription ended: " + subscription.toString() + ", " + getPlayer());
                    isSubscribed = false;
                }

                @Override
                protected void eventReceived(GENASubscription subscription) {
                    final long currentSequence = subscription.getCurrentSequence().getValue();
                    LogUtil.d(TAG, "avEvent: current " + currentSequence + ", last " + lastChangeSequence + ", " + getPlayer());
                    // Older events are dropped and an equal sequence is accepted. With last 7, an
                    // event numbered 5 is ignored and one numbered 7 is handled.
                    if (currentSequence >= lastChangeSequence) {
                        lastChangeSequence = currentSequence;
                        final Map<String, StateVariableValue> data = subscription.getCurrentValues();
                        if (data.containsKey(LAST_CHANGE)) {
                            final String lastChange = data.get(LAST_CHANGE).toString();
                            LogUtil.i(TAG, lastChange);
                            try {
                                // Variables are handled in a fixed order: state, status, metadata,
                                // duration, URI. A parse failure skips all of them. Metadata has
                                // its own try so that its failure does not skip duration and URI.
                                final LastChange lc = new LastChange(new AVTransportLastChangeParser(), lastChange);
                                // TransportState
                                AVTransportVariable.TransportState transportState = lc.getEventedValue(INSTANCE_ID, AVTransportVariable.TransportState.class);
                                if (transportState != null) {
                                    stateEventReceived((transportState.getValue()));
                                }

                                // TransportStatus
                                AVTransportVariable.TransportStatus transportStatus = lc.getEventedValue(INSTANCE_ID, AVTransportVariable.TransportStatus.class);
                                if (transportStatus != null) {
                                    statusEventReceived(transportStatus.getValue());
                                }

                                // TrackMetaData
                                try {
                                    AVTransportVariable.CurrentTrackMetaData metaData = lc.getEventedValue(INSTANCE_ID, AVTransportVariable.CurrentTrackMetaData.class);
                                    if (metaData != null) {
                                        metaDataEventReceived(metaData.getValue());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // TrackDuration
                                AVTransportVariable.CurrentTrackDuration duration = lc.getEventedValue(INSTANCE_ID, AVTransportVariable.CurrentTrackDuration.class);
                                if (duration != null) {
                                    durationEventReceived(duration.getValue());
                                }

                                // TrackURI
                                AVTransportVariable.CurrentTrackURI trackURI = lc.getEventedValue(INSTANCE_ID, AVTransportVariable.CurrentTrackURI.class);
                                if (trackURI != null) {
                                    trackURIEventReceived(trackURI.getValue());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                protected void eventsMissed(GENASubscription subscription, int numberOfMissedEvents) {
                }
            };

            controlPoint.execute(avEvent);
        }
    }

    /**
     * A renderer error is handled like a finished track, with the same active and isSwitching
     * guard as OnStopped, so the playlist can move on.
     */
    private void statusEventReceived(final TransportStatus transportStatus) {
        if (transportStatus.equals(TransportStatus.ERROR_OCCURRED) && isActive && !isSwitching) {
            isSwitching = true;
            fireOnCompletion();
        }
    }

    private void trackURIEventReceived(final URI uri) {
        // URIs are compared as plain strings, so the same resource written another way also counts
        // as overridden.
        if (isActive && uri != null && currentPlayable != null && !currentPlayable.getURI().equals(uri.toString())) {
            fireOnOverridden();
        }
    }

    private void durationEventReceived(final String duration) {
        // Ignored when the playable's duration is 0, the string is empty, or it parses to 0. For
        // example, 3 minutes 20 seconds sets duration to 200.
        if (currentPlayable != null && currentPlayable.getDuration() != 0 && !TextUtils.isEmpty(duration)) {
            int eventDuration = (int) ModelUtil.fromTimeString(duration);
            if (eventDuration != 0) {
                this.duration = eventDuration;
                LogUtil.d(TAG, "durationEventReceived: " + this.duration + ", " + getPlayer());
            }
        }
    }

    private void metaDataEventReceived(String metaData) {
        if (!TextUtils.isEmpty(metaData)) {
            final IPlayable playable = MetadataXmlHelper.getPlayableFromMetadata(metaData);
            if (playable != null) {
                // Fires only when the renderer's track differs by URI from the current one, or
                // when there is no current playable.
                if (currentPlayable == null || !currentPlayable.getURI().equals(playable.getURI())) {
                    fireOnMetadataChanged(playable);
                }
            }
        }
    }

    /**
     * The local playbackState only picks which event to fire; TRANSITIONING, INITIAL and CUSTOM
     * fire nothing.
     */
    private void stateEventReceived(final TransportState value) {
        final PlaybackState playbackState = fromTransportState(value);
        switch (playbackState) {
            case STOPPED:
                fireOnStopped();
                break;

            case PLAYING:
                fireOnPlaying();
                break;

            case PAUSED:
                fireOnPaused();
                break;

            default:
                break;
        }
    }

    private class UpdateTimer implements Runnable {
        @Override
        public void run() {
            // Lowers the priority of this polling thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (isRunning) {
                // The sleep is inside the try, so an exception from updateStatus skips that tick's
                // sleep and the next tick runs at once.
                try {
                    updateStatus();
                    Thread.sleep(UPDATE_INTERVAL);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Used only by the timer thread; it cycles 0 to 4 and sets the rhythm of position and volume
     * polls.
     */
    private int loopCounter = 0;

    private void updateStatus() {
        // The position is reported before elapsed is incremented. Nothing here runs while paused,
        // stopped or seeking.
        if (playbackState.equals(PlaybackState.PLAYING) && !isSeekingPosition) {
            fireOnPositionChanged(elapsed, duration);
            // When the duration is unknown, elapsed counts up with no limit and the renderer is
            // polled once per cycle.
            if (duration == 0) {
                elapsed++;
                if (loopCounter == POSITION_CHECK_POINT) {
                    getPositionInfo();
                }
            } else {
                // While elapsed is 0, a poll is sent every tick until the renderer reports
                // progress; the pending flag limits this to one request at a time.
                if (elapsed == 0) {
                    getPositionInfo();
                } else if (elapsed < duration) {
                    elapsed++;
                    if (!(elapsed + ALMOST_COMPLETE_ELAPSED > duration) && loopCounter == POSITION_CHECK_POINT) {
                        getPositionInfo();
                    }
                } else if (elapsed == duration) {
                    if (isActive && !isSwitching) {
                        stop();
                    }
                }
            }
        }
        // Volume is polled whatever the playback state, but not while a set is pending.
        if (autoVolumeUpdate && !isSettingVolume) {
            if (rapidVolumeUpdate) {
                getVolume();
            } else {
                if (loopCounter == VOLUME_CHECK_POINT) {
                    getVolume();
                }
            }
        }

        if (loopCounter == UPDATE_COUNTER) {
            loopCounter = 0;
        } else {
            loopCounter++;
        }
    }
}
