// Stand-in for the UPnP stack's TransportStatus: the AVTransport TransportStatus values.
package org.fourthline.cling.support.model;

public enum TransportStatus {
    OK, ERROR_OCCURRED, CUSTOM;

    public static TransportStatus valueOrCustomOf(String s) {
        try {
            return valueOf(s.trim());
        } catch (RuntimeException ex) {
            // The library's CUSTOM keeps the unknown string; this one drops it.
            return CUSTOM;
        }
    }
}
