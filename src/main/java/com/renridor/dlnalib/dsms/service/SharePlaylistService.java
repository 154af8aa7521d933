/*
 * Exposes the share media server's playlist as a Cling-annotated UPnP service with getPlaylist and
 * setPlaylist actions. Both directions go through MetadataJsonHelper: the playlist of
 * ShareMediaServer.getInstance() is written out as JSON, and incoming JSON is parsed into
 * playables that replace it. After a replace, the playlist is read back, stored as instance 0's
 * evented Playlist value, and the server is asked to fire the LastChange event. A new subscriber
 * receives the same JSON through appendCurrentState.
 */
package com.renridor.dlnalib.dsms.service;

import com.renridor.dlnalib.dsms.ShareMediaServer;
import com.renridor.dlnalib.dsms.model.MetadataJsonHelper;
import com.renridor.dlnalib.dsms.service.lastchange.SharePlaylistLastChangeParser;
import com.renridor.dlnalib.dsms.service.lastchange.SharePlaylistVariable;
import com.renridor.playbacklib.IPlayable;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.binding.annotations.UpnpAction;
import org.fourthline.cling.binding.annotations.UpnpInputArgument;
import org.fourthline.cling.binding.annotations.UpnpOutputArgument;
import org.fourthline.cling.binding.annotations.UpnpService;
import org.fourthline.cling.binding.annotations.UpnpServiceId;
import org.fourthline.cling.binding.annotations.UpnpServiceType;
import org.fourthline.cling.binding.annotations.UpnpStateVariable;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.lastchange.LastChangeDelegator;
import org.json.JSONException;

/**
 * The share media server's playlist, read and set as the JSON of dsms MetadataJsonHelper; a new
 * playlist goes out in a LastChange event.
 */
@UpnpService(
        serviceId = @UpnpServiceId("SharePlaylist"),
        serviceType = @UpnpServiceType(value = "SharePlaylist", version = 1),
        stringConvertibleTypes = {
                LastChange.class
        }
)
public class SharePlaylistService implements LastChangeDelegator {

    // Cling moderates events of this variable to at most one every 500 ms.
    @UpnpStateVariable(eventMaximumRateMilliseconds = 500)
    final protected LastChange lastChange = new LastChange(new SharePlaylistLastChangeParser());

    @UpnpAction(out = @UpnpOutputArgument(name = "Playlist"))
    public String getPlaylist() throws JSONException {
        return MetadataJsonHelper.toJsonString(ShareMediaServer.getInstance().getPlaylist().getPlaylist());
    }

    @UpnpAction
    public void setPlaylist(@UpnpInputArgument(name = "Playlist") String playlist) throws JSONException {
        List<IPlayable> playables = MetadataJsonHelper.toPlaylist(playlist);
        // When the parser returns null, the playlist is cleared rather than passing null to
        // replace.
        ShareMediaServer.getInstance().getPlaylist().replace(playables == null ? new ArrayList<IPlayable>() : playables);

        // The value is read back through getPlaylist rather than taken from the input, so the
        // event carries the playlist as the server holds it after replace.
        lastChange.setEventedValue(0, new SharePlaylistVariable.Playlist(getPlaylist()));
        ShareMediaServer.getInstance().fireLastChangeOnPlaylistService();
    }

    @Override
    public LastChange getLastChange() {
        return lastChange;
    }

    @Override
    public void appendCurrentState(LastChange lastChange, UnsignedIntegerFourBytes instanceId) throws Exception {
        lastChange.setEventedValue(instanceId, new SharePlaylistVariable.Playlist(getPlaylist()));
    }

    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        // Only instance 0 exists, the same id setPlaylist events under.
        return new UnsignedIntegerFourBytes[]{new UnsignedIntegerFourBytes(0)};
    }
}
