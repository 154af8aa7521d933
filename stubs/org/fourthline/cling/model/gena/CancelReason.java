// Stand-in for the UPnP stack's CancelReason: why a subscription ended.
package org.fourthline.cling.model.gena;

public enum CancelReason {
    RENEWAL_FAILED, DEVICE_WAS_REMOVED, EXPIRED
}
