// Stand-in for the UPnP stack's StorageMedium: upnp:storageMedium values, vendor ones kept as one.
package org.fourthline.cling.support.model;

public enum StorageMedium {
    UNKNOWN, HDD, CD_ROM, CD_DA, DVD_ROM, NETWORK, NONE, NOT_IMPLEMENTED, VENDOR_SPECIFIC;

    public String getProtocolString() {
        return this == NOT_IMPLEMENTED ? name() : name().replace('_', '-');
    }

    public static StorageMedium valueOrVendorSpecificOf(String s) {
        for (StorageMedium medium : values()) {
            if (medium.getProtocolString().equals(s)) return medium;
        }
        // The library has more media, such as VHS, that give VENDOR_SPECIFIC here.
        return VENDOR_SPECIFIC;
    }

    @Override
    public String toString() {
        return getProtocolString();
    }
}
