/*
 * Holds app-wide playback state as a singleton: DLNA renderers keyed by IP address, one
 * LuciPlayback per master address, the selected playback and the shuffle mode. Selecting a scene
 * or node makes its playback current, creating a PlaybackModel on first use with whatever renderer
 * is registered at that address, possibly none. playContent and updatePlayShuffle then act on that
 * current playback, and the stored shuffle mode goes into each new playlist.
 */
package com.renridor.libreplayer;

import com.renridor.dlnalib.HsDevice;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.librecontroller.model.DdmsScene;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.PlayShuffle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fourthline.cling.controlpoint.ControlPoint;

public enum PlaybackManager {
    INSTANCE;

    final static String TAG = PlaybackManager.class.getSimpleName();

    /**
     * Handed to each PlaybackModel when it is created and kept there, so it has to be set before
     * the first selection.
     */
    public ControlPoint controlPoint;
    public LuciPlayback currentPlayback;
    /**
     * Keyed by IP address; adding a device at an address already present replaces the earlier one.
     */
    Map<String, HsDevice> rendererMap = new HashMap<>();
    public PlayShuffle currentPlayShuffle = PlayShuffle.REPEAT_ALL;
    /**
     * Entries are only ever added, so each master address keeps the same playback, and its
     * playlist, across reselections.
     */
    Map<String, LuciPlayback> playbackMap = new HashMap<>();

    public void addRenderer(HsDevice hsDevice) {
        rendererMap.put(hsDevice.getIpAddress(), hsDevice);
    }

    /**
     * Drops the renderer only if it is the one held for its address, not a later one there.
     */
    public void removeRenderer(HsDevice hsDevice) {
        if (hsDevice.equals(rendererMap.get(hsDevice.getIpAddress())))
            rendererMap.remove(hsDevice.getIpAddress());
    }

    public HsDevice getRenderer(String address) {
        return rendererMap.get(address);
    }

    /**
     * A reused playback brings back its playlist's shuffle mode; without a playlist the previous
     * mode stays. Both select methods share playbackMap, so a scene and a node with the same
     * master address get the same playback.
     */
    public void didSelectDdmsScene(DdmsScene ddmsScene) {
        String address = ddmsScene.master.address;
        LuciPlayback playback = playbackMap.get(address);
        if (playback != null) {
            this.currentPlayback = playback;
            if (this.currentPlayback.getPlaylist() != null) {
                this.currentPlayShuffle = this.currentPlayback.getPlaylist().getPlayShuffle();
            }
        } else {
            this.currentPlayback = new PlaybackModel(ddmsScene, controlPoint, rendererMap.get(address));
            playbackMap.put(address, this.currentPlayback);
        }
    }

    public void didSelectDdmsNode(DdmsNode ddmsNode) {
        String address = ddmsNode.address;
        LuciPlayback playback = playbackMap.get(address);
        if (playback != null) {
            this.currentPlayback = playback;
            if (this.currentPlayback.getPlaylist() != null) {
                this.currentPlayShuffle = this.currentPlayback.getPlaylist().getPlayShuffle();
            }
        } else {
            // The node is wrapped in a DdmsScene of its own before the model is built.
            this.currentPlayback = new PlaybackModel(new DdmsScene(ddmsNode), controlPoint, rendererMap.get(address));
            playbackMap.put(address, this.currentPlayback);
        }
    }

    /**
     * Does nothing unless a playback is selected and its renderer is ready, and also when the
     * master reports a GoogleCast source; null metadata counts as not GoogleCast.
     */
    public void playContent(List<IPlayable> playables, int startIndex) {
        if (currentPlayback != null && currentPlayback.isRendererReady()) {
            if (currentPlayback.metadata() == null ||
                    !currentPlayback.metadata().playSource.equals(LuciDefines.PlaySource.GoogleCast)) {
                currentPlayback.playContent(playables, startIndex, currentPlayShuffle);
            }
        }
    }

    /**
     * With isPlaying false, playback starts even over a GoogleCast source.
     */
    public void playContent(List<IPlayable> playables, int startIndex, boolean isPlaying) {
        if (currentPlayback != null && currentPlayback.isRendererReady()) {
            if (currentPlayback.metadata() == null ||
                    !currentPlayback.metadata().playSource.equals(LuciDefines.PlaySource.GoogleCast) ||
                    !isPlaying) {
                currentPlayback.playContent(playables, startIndex, currentPlayShuffle);
            }
        }
    }

    public void stopAll() {
        List<DdmsNode> ddmsNodeList = DdmsScanner.INSTANCE.getAllNodes(false);
        for (DdmsNode ddmsNode: ddmsNodeList) {
            if (ddmsNode.ddmsState.equals(LuciDefines.DdmsState.MASTER)) {
                LuciMessage message = new LuciMessage("STOP", LuciDefines.MID_PLAY_CONTROL, LuciDefines.COMMAND_TYPE_SET);
                LuciController.send(message, ddmsNode);
            }
        }
    }

    /**
     * Requires a prior selection; reads the master of the current scene.
     */
    public DdmsNode getSelectedNode() {
        return currentPlayback.ddmsScene().master;
    }

    public void updatePlayShuffle(PlayShuffle playShuffle) {
        this.currentPlayShuffle = playShuffle;
        if (this.currentPlayback != null &&
                this.currentPlayback.getPlaylist() != null) {
            this.currentPlayback.getPlaylist().setPlayShuffle(playShuffle);
        }
    }
}
