/*
 * Reads and writes SharePlaylist LastChange events under their own namespace URI; Playlist is the
 * only variable it knows, returned as an immutable singleton set.
 */
package com.renridor.dlnalib.dsms.service.lastchange;

import java.util.Collections;
import java.util.Set;

import org.fourthline.cling.support.lastchange.EventedValue;
import org.fourthline.cling.support.lastchange.LastChangeParser;

public class SharePlaylistLastChangeParser extends LastChangeParser {

    public static final String NAMESPACE_URI = "urn:schemas-upnp-org:metadata-1-0/SharePlaylist/";

    @Override
    protected String getNamespace() {
        return NAMESPACE_URI;
    }

    @Override
    protected Set<Class<? extends EventedValue>> getEventedVariables() {
        return Collections.<Class<? extends EventedValue>>singleton(SharePlaylistVariable.Playlist.class);
    }
}
