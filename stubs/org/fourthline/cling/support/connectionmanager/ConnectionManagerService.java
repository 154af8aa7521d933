// Stand-in for the UPnP stack's ConnectionManagerService: ConnectionManager:1 of a device without connection setup.
package org.fourthline.cling.support.connectionmanager;

import org.fourthline.cling.binding.annotations.UpnpAction;
import org.fourthline.cling.binding.annotations.UpnpOutputArgument;
import org.fourthline.cling.binding.annotations.UpnpService;
import org.fourthline.cling.binding.annotations.UpnpServiceId;
import org.fourthline.cling.binding.annotations.UpnpServiceType;

@UpnpService(
        serviceId = @UpnpServiceId("ConnectionManager"),
        serviceType = @UpnpServiceType(value = "ConnectionManager", version = 1)
)
public class ConnectionManagerService {

    /**
     * The protocol infos are plain strings in this stub; Cling holds them as ProtocolInfos.
     */
    protected final String sourceProtocolInfo;
    protected final String sinkProtocolInfo;

    public ConnectionManagerService() {
        this("", "");
    }

    /**
     * The protocol infos, comma separated, that the device can send and take.
     */
    public ConnectionManagerService(String sourceProtocolInfo, String sinkProtocolInfo) {
        this.sourceProtocolInfo = sourceProtocolInfo;
        this.sinkProtocolInfo = sinkProtocolInfo;
    }

    public String getSourceProtocolInfo() {
        return sourceProtocolInfo;
    }

    public String getSinkProtocolInfo() {
        return sinkProtocolInfo;
    }

    @UpnpAction(out = {
            @UpnpOutputArgument(name = "Source", stateVariable = "SourceProtocolInfo", getterName = "getSourceProtocolInfo"),
            @UpnpOutputArgument(name = "Sink", stateVariable = "SinkProtocolInfo", getterName = "getSinkProtocolInfo")
    })
    public ConnectionManagerService getProtocolInfo() {
        return this;
    }

    /**
     * Without PrepareForConnection there is only the default connection, 0.
     */
    @UpnpAction(out = @UpnpOutputArgument(name = "ConnectionIDs", stateVariable = "CurrentConnectionIDs"))
    public String getCurrentConnectionIDs() {
        // Fixed here; Cling's service lists the IDs of the connections it holds.
        return "0";
    }
}
