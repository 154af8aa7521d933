// Stand-in for the UPnP stack's TransportState: the AVTransport TransportState values.
package org.fourthline.cling.support.model;

public enum TransportState {
    STOPPED, PLAYING, TRANSITIONING, PAUSED_PLAYBACK, PAUSED_RECORDING, RECORDING, NO_MEDIA_PRESENT, CUSTOM;

    public static TransportState valueOrCustomOf(String s) {
        try {
            return valueOf(s.trim());
        } catch (RuntimeException ex) {
            // The library's CUSTOM keeps the unknown string; this one drops it.
            return CUSTOM;
        }
    }
}
