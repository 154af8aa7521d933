/*
 * Plays a local playlist on the master of one DDMS scene through the UPnP AVTransport service of
 * the matching DLNA renderer, and uses LUCI messages for control while it is not active.
 * playContent builds the playlist and sets the active flag; each item is prepared if needed, then
 * sent as a Stop, SetAVTransportURI, Play chain, each step started from the previous callback. The
 * model registers as the master's playback listener, so completion and NEXT/PREV events move
 * through the playlist, and a switch to any non-DMR source clears the active flag.
 */
package com.renridor.libreplayer;

import com.renridor.dlnalib.HsDevice;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.librecontroller.model.DdmsScene;
import com.renridor.librecontroller.model.PlaybackMetadata;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlayablePrepareListener;
import com.renridor.playbacklib.IPlaylist;
import com.renridor.playbacklib.PlayShuffle;
import com.renridor.playbacklib.PlaylistImpl;
import com.renridor.playbacklib.TimeUtil;

import java.util.List;
import java.util.Locale;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.SeekMode;

public class PlaybackModel implements LuciPlayback, DdmsNode.PlaybackListener {

    final ControlPoint controlPoint;
    final DdmsScene ddmsScene;
    /**
     * Set to true only in playContent and cleared only by a non-DMR source event; it chooses
     * between the playlist with UPnP and LUCI messages in next, seek and onPlaybackEvent.
     */
    boolean active = false;
    IPlaylist playlist;
    HsDevice device;
    Service avTransport;

    public PlaybackModel(DdmsScene ddmsScene, ControlPoint controlPoint, HsDevice device) {
        this.ddmsScene = ddmsScene;
        this.controlPoint = controlPoint;
        this.device = device;
        if (device != null) {
            avTransport = device.getDevice().findService(new ServiceType("schemas-upnp-org", "AVTransport"));
        }
        // Assigning the listener replaces any earlier one, so the last model built for a master
        // gets its events.
        ddmsScene.master.playbackListener = this;
    }

    @Override
    public String address() {
        return ddmsScene.master.address;
    }

    @Override
    public String playerName() {
        return ddmsScene.getSceneName();
    }

    @Override
    public DdmsScene ddmsScene() { return ddmsScene; }

    @Override
    public PlaybackMetadata metadata() {
        return ddmsScene.master.metadata;
    }

    @Override
    public boolean isRendererReady() {
        // && binds tighter than ||: a cached device with AVTransport answers true at once,
        // otherwise refreshRenderer looks the renderer up again and caches what it finds.
        return device != null && avTransport != null || refreshRenderer();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public IPlaylist getPlaylist() {
        return playlist;
    }

    @Override
    public void playContent(List<IPlayable> playables, int playableNo, PlayShuffle playShuffle) {
        active = true;
        playlist = new PlaylistImpl(playShuffle, playables);
        playlist.setCurrentNo(playableNo);
        playAt(playableNo);
    }

    @Override
    public void playAt(int playableNo) {
        // playContent must have run first, since the playlist is created there.
        playlist.setCurrentNo(playableNo);
        IPlayable playable = playlist.currentPlayable();
        playItem(playable);
    }

    /**
     * Returns before any action when no renderer with AVTransport is registered for the master
     * address; everything after that check runs through callbacks.
     */
    private void playItem(IPlayable playable) {
        if (!isRendererReady()) {
            if (!refreshRenderer()) {
                return;
            }
        }
        if (playable.isReady()) {
            stopBeforeSetURI(playable);
        } else {
            // An item that needs preparing re-enters playItem once prepared; if preparing fails,
            // the playlist moves forward through next().
            playable.prepare(new IPlayablePrepareListener() {
                @Override
                public void onPrepared() {
                    playItem(playable);
                }

                @Override
                public void onFailed() {
                    next();
                }
            });
        }
    }


    private boolean refreshRenderer() {
        boolean isReady = false;
        // Takes the renderer currently registered in PlaybackManager for the master address, so a
        // renderer added after this model was built is picked up here.
        device = PlaybackManager.INSTANCE.getRenderer(ddmsScene.master.address);
        if (device != null) {
            avTransport = device.getDevice().findService(new ServiceType("schemas-upnp-org", "AVTransport"));
            if (avTransport != null) {
                isReady = true;
            }
        }
        return isReady;
    }

    /**
     * A failed Stop still goes on to setURI, so the new item is sent whether or not the Stop
     * succeeded.
     */
    synchronized private void stopBeforeSetURI(IPlayable playable) {
        ActionCallback stop = new Stop(avTransport) {
            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                setURI(playable);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                setURI(playable);
            }
        };
        controlPoint.execute(stop);
    }

    private void setURI(IPlayable playable) {
        ActionCallback setAVTransportURIAction = new SetAVTransportURI(avTransport, playable.getURI(), playable.getMetaData()) {
            // A failed SetAVTransportURI ends the chain: Play is not sent and the playlist does
            // not advance.
            @Override
            public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s) {
            }

            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                // Play is sent only after the renderer accepted the new URI.
                play();
            }

        };
        controlPoint.execute(setAVTransportURIAction);
    }

    private void play() {
        ActionCallback playAction = new Play(avTransport) {
            @Override
            public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s) {
            }

            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
            }

        };
        controlPoint.execute(playAction);
    }


    @Override
    public boolean triggerPlayPause() {
        boolean isTriggered = false;
        if (ddmsScene.master.metadata != null) {
            LuciMessage message = null;
            // Playing, Connecting, Receiving and Buffering send PAUSE; Stopped and Paused send
            // RESUME. Any other state, or missing metadata, sends nothing and returns false.
            switch (ddmsScene.master.metadata.playState) {
                case Playing:
                    message = new LuciMessage("PAUSE", LuciDefines.MID_PLAY_CONTROL, LuciDefines.COMMAND_TYPE_SET);
                    break;
                case Stopped:
                case Paused:
                    message = new LuciMessage("RESUME", LuciDefines.MID_PLAY_CONTROL, LuciDefines.COMMAND_TYPE_SET);
                    break;
                case Connecting:
                case Receiving:
                case Buffering:
                    message = new LuciMessage("PAUSE", LuciDefines.MID_PLAY_CONTROL, LuciDefines.COMMAND_TYPE_SET);
                    break;
            }

            if (message != null) {
                LuciController.send(message, ddmsScene.master);
                isTriggered = true;
            }
        }
        return isTriggered;
    }

    @Override
    public void stop() {
        // Always sent over LUCI to the master, whether or not the playlist is active.
        LuciMessage message = new LuciMessage("STOP", LuciDefines.MID_PLAY_CONTROL, LuciDefines.COMMAND_TYPE_SET);
        LuciController.send(message, ddmsScene.master);
    }


    @Override
    public boolean next() {
        return next(true, false);
    }

    @Override
    public boolean next(boolean next, boolean fromUser) {
        // A user request while inactive goes to the master as NEXT or PREV over LUCI and returns
        // true. Otherwise the direction and fromUser go to playlist.nextPlayable, and a null
        // result returns false with nothing played.
        boolean isPlaying = true;
        if (fromUser && !active) {
            String msgStr = next ? "NEXT" : "PREV";
            LuciMessage message = new LuciMessage(msgStr, LuciDefines.MID_PLAY_CONTROL, LuciDefines.COMMAND_TYPE_SET);
            LuciController.send(message, ddmsScene.master);
        } else {
            IPlayable playable = playlist.nextPlayable(next, fromUser);
            if (playable != null) {
                playItem(playable);
            } else {
                isPlaying = false;
            }
        }
        return isPlaying;
    }

    @Override
    public boolean seek(long progress) {
        boolean isSent = true;
        if (!active) {
            // progress is multiplied by 1000 before sending, so progress 90 sends "SEEK:90000".
            String msgStr = String.format(Locale.getDefault(), "%s%d", "SEEK:", progress * 1000);
            LuciMessage message = new LuciMessage(msgStr, LuciDefines.MID_PLAY_CONTROL, LuciDefines.COMMAND_TYPE_SET);
            LuciController.send(message, ddmsScene.master);
        } else {
            // While active the seek goes to the UPnP renderer as a relative-time target built by
            // TimeUtil.
            String time = TimeUtil.toTimeString(progress);
            isSent = seek(time);
        }
        return isSent;
    }

    private boolean seek(String time) {
        boolean isStartSeek = false;
        if (isRendererReady() || refreshRenderer()) {
            // Only a DMR play source is seeked over UPnP; other sources return false.
            if (metadata().playSource.equals(LuciDefines.PlaySource.DMR)) {
                Service avTransport = this.device.getDevice().findService(new ServiceType("schemas-upnp-org", "AVTransport"));
                ActionCallback seekAction = new Seek(avTransport, SeekMode.REL_TIME, time) {
                    @Override
                    public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s) {
                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        super.success(invocation);
                    }
                };
                controlPoint.execute(seekAction);
                // true means the Seek was handed to the control point, not that the renderer
                // completed it.
                isStartSeek = true;
            }
        }
        return isStartSeek;
    }

    @Override
    public void onPlaybackEvent(String evt) {
        // Events are ignored while inactive; completion and NEXT advance, PREV steps back,
        // anything else does nothing.
        if (active) {
            if (evt.equals("dmrplayback_complete")) {
                next();
            } else if (evt.equals("NEXT")) {
                next();
            } else if (evt.equals("PREV")) {
                next(false, false);
            }
        }
    }

    @Override
    public void onPlaySourceEvent(LuciDefines.PlaySource playSource) {
        // Any source other than DMR makes the model inactive; DMR itself does not reactivate it.
        if (!playSource.equals(LuciDefines.PlaySource.DMR)) {
            active = false;
        }
    }

}
