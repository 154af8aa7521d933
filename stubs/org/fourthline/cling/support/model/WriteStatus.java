// Stand-in for the UPnP stack's WriteStatus: the upnp:writeStatus values.
package org.fourthline.cling.support.model;

public enum WriteStatus {
    UNKNOWN, WRITABLE, PROTECTED, NOT_WRITABLE, MIXED
}
