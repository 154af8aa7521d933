// Stand-in for the UPnP stack's ProtocolInfo: a res element's "protocol:network:contentFormat:additionalInfo".
package org.fourthline.cling.support.model;

import org.fourthline.cling.model.types.InvalidValueException;

public class ProtocolInfo {

    private final String protocol;
    private final String network;
    private final String contentFormat;
    private final String additionalInfo;

    public ProtocolInfo(String s) throws InvalidValueException {
        String[] parts = s == null ? new String[0] : s.trim().split(":", 4);
        if (parts.length != 4) throw new InvalidValueException("Can't parse protocol info: " + s);
        protocol = parts[0];
        network = parts[1];
        contentFormat = parts[2];
        additionalInfo = parts[3];
    }

    public ProtocolInfo(String protocol, String network, String contentFormat, String additionalInfo) {
        this.protocol = protocol;
        this.network = network;
        this.contentFormat = contentFormat;
        this.additionalInfo = additionalInfo;
    }

    /**
     * Gives the protocol as a plain string here; the library's ProtocolInfo returns it as a
     * Protocol enum value.
     */
    public String getProtocol() {
        return protocol;
    }

    public String getNetwork() {
        return network;
    }

    public String getContentFormat() {
        return contentFormat;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    @Override
    public String toString() {
        return protocol + ":" + network + ":" + contentFormat + ":" + additionalInfo;
    }
}
