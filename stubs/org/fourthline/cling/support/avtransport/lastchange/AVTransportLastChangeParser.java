// Stand-in for the UPnP stack's AVTransportLastChangeParser: LastChange XML of the AVTransport namespace.
package org.fourthline.cling.support.avtransport.lastchange;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.fourthline.cling.support.lastchange.EventedValue;
import org.fourthline.cling.support.lastchange.LastChangeParser;

public class AVTransportLastChangeParser extends LastChangeParser {

    public static final String NAMESPACE_URI = "urn:schemas-upnp-org:metadata-1-0/AVT/";

    @Override
    protected String getNamespace() {
        return NAMESPACE_URI;
    }

    @Override
    protected Set<Class<? extends EventedValue>> getEventedVariables() {
        // Cling's parser lists every AVTransport variable; this stub lists only these six.
        return new HashSet<Class<? extends EventedValue>>(Arrays.asList(
                AVTransportVariable.TransportState.class, AVTransportVariable.TransportStatus.class,
                AVTransportVariable.CurrentTrackMetaData.class, AVTransportVariable.CurrentTrackDuration.class,
                AVTransportVariable.CurrentTrackURI.class, AVTransportVariable.CurrentTransportActions.class));
    }
}
