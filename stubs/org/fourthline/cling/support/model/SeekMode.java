// Stand-in for the UPnP stack's SeekMode: the AVTransport Seek units used here.
package org.fourthline.cling.support.model;

public enum SeekMode {
    TRACK_NR, ABS_TIME, REL_TIME
}
