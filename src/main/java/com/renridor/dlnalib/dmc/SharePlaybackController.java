/*
 * Adds a shared mode to PlaybackController. When a share media server (SDMS) is set, transport
 * commands go to its ShareMediaController service instead of the renderer. Every command
 * overridden here first checks isRendererSharing: if it is false, the call goes to the parent
 * unchanged. If it is true, the call acts only while the share lock is off and otherwise returns
 * false. setShareMediaServer switches modes, and setShareLock gates commands. In shared mode an
 * item is named by its playlist index, not by its URI.
 */
package com.renridor.dlnalib.dmc;

import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.HsUpnpException;
import com.renridor.dlnalib.dsms.service.callback.Pause;
import com.renridor.dlnalib.dsms.service.callback.Play;
import com.renridor.dlnalib.dsms.service.callback.SetURI;
import com.renridor.dlnalib.dsms.service.callback.Stop;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.PlayShuffle;
import com.renridor.playbacklib.PlaybackState;

import java.util.List;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;

public class SharePlaybackController extends PlaybackController {
    /**
     * Set only by setShareMediaServer; picks the branch in every overridden command.
     */
    protected boolean isRendererSharing = false;
    /**
     * Starts locked, so after sharing is switched on no command reaches the share server until
     * setShareLock(false).
     */
    protected boolean isShareLock = true;
    /**
     * Stays null unless an SDMS server has been set.
     */
    protected Service shareMediaController;
    protected HsDevice shareMediaServer;

    public SharePlaybackController(
            final ControlPoint controlPoint, final HsDevice device)
            throws HsUpnpException {
        super(controlPoint, device);
    }

    public SharePlaybackController(
            final ControlPoint controlPoint, final HsDevice device,
            final PlayShuffle shuffle) throws HsUpnpException {
        super(controlPoint, device, shuffle);
    }

    public SharePlaybackController(
            final ControlPoint controlPoint, final HsDevice device,
            final PlayShuffle shuffle, final List<IPlayable> playlist)
            throws HsUpnpException {
        super(controlPoint, device, shuffle, playlist);
    }

    /**
     * Null leaves shared mode and clears both references. A server that is not an SDMS leaves the
     * current mode and server unchanged.
     */
    public void setShareMediaServer(final HsDevice server) {
        if (server == null) {
            isRendererSharing = false;
            shareMediaController = null;
            shareMediaServer = null;
        } else if (server.isSdms()) {
            isRendererSharing = true;
            shareMediaServer = server;
            final Device<?, ?, ?> device = server.getDevice();
            shareMediaController = device.findService(new ServiceType("schemas-upnp-org", "ShareMediaController"));
        }
    }

    public boolean isShareLock() {
        return isShareLock;
    }

    public void setShareLock(final boolean lock) {
        isShareLock = lock;
    }

    @Override
    public synchronized boolean setURI(final IPlayable playable) {
        boolean seted = false;

        if (!isRendererSharing) {
            seted = super.setURI(playable);
        } else {
            // Only the playlist's current item can be sent. For example, if item 3 is current,
            // passing that same playable sends SetURI with 3 and returns true; passing any other
            // item sends nothing and returns false.
            if (!isShareLock && playlist.currentPlayable().equals(playable)) {
                controlPoint.execute(new SetURI(shareMediaController, playlist.getCurrentNo()) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        super.success(invocation);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        super.failure(invocation, operation, defaultMsg);
                    }
                });
                seted = true;
            }
        }

        return seted;
    }

    @Override
    public boolean play() {
        boolean played = false;

        // In shared mode true means the Play action was queued; a failure arrives only in the
        // callback.
        if (!isRendererSharing) {
            played = super.play();
        } else {
            if (!isShareLock) {
                controlPoint.execute(new Play(shareMediaController) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        super.success(invocation);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        super.failure(invocation, operation, defaultMsg);
                    }
                });
                played = true;
            }
        }

        return played;
    }

    @Override
    public boolean pause() {
        boolean paused = false;

        if (!isRendererSharing) {
            paused = super.pause();
        } else {
            if (!isShareLock) {
                controlPoint.execute(new Pause(shareMediaController) {

                    @Override
                    public void success(ActionInvocation invocation) {
                        super.success(invocation);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        super.failure(invocation, operation, defaultMsg);
                    }
                });
                paused = true;
            }
        }

        return paused;
    }

    @Override
    public boolean stop() {
        boolean stopped = false;

        if (!isRendererSharing) {
            stopped = super.stop();
        } else {
            if (!isShareLock) {
                controlPoint.execute(new Stop(shareMediaController) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        super.success(invocation);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        super.failure(invocation, operation, defaultMsg);
                    }
                });
                stopped = true;
            }
        }

        return stopped;
    }

    @Override
    public boolean triggerPlayPause() {
        boolean triggered = false;

        if (!isRendererSharing) {
            triggered = super.triggerPlayPause();
        } else {
            if (!isShareLock) {
                // The shared branch does not call the parent's triggerPlayPause. The pause(),
                // play() and setURI() calls it makes are this class's overrides, so they also go
                // to the share server. If there is no playable in the fallback case, it returns
                // false.
                if (this.playbackState.equals(PlaybackState.PLAYING)) {
                    triggered = pause();
                } else if (this.playbackState.equals(PlaybackState.PAUSED)) {
                    triggered = play();
                } else if (this.getPlayable() != null) {
                    triggered = setURI(getPlayable());
                }
            }
        }

        return triggered;
    }

    @Override
    public boolean next(final boolean isNext, final boolean byUser) {
        boolean result = false;

        if (!isRendererSharing) {
            result = super.next(isNext, byUser);
        } else {
            if (!isShareLock) {
                // The playlist advances before setURI runs. setURI then sends the item only if it
                // matches the playlist's current item and the lock is still off.
                final IPlayable playable = playlist.nextPlayable(isNext, byUser);
                if (playable != null) {
                    result = setURI(playable);
                }
            }
        }

        return result;
    }

    @Override
    public void fireOnOverridden() {
        // The active flag is saved before the parent runs. In shared mode it is put back
        // afterwards, so any change the parent makes to it is undone.
        final boolean active = this.isActive;

        super.fireOnOverridden();

        // While sharing, being overridden does not change the active state
        if (this.isRendererSharing) {
            this.isActive = active;
        }
    }
}
