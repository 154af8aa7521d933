// Stand-in for the UPnP stack's BrowseFlag: the ContentDirectory Browse flags.
package org.fourthline.cling.support.model;

public enum BrowseFlag {
    METADATA("BrowseMetadata"), DIRECT_CHILDREN("BrowseDirectChildren");

    private final String protocolString;

    BrowseFlag(String protocolString) {
        this.protocolString = protocolString;
    }

    @Override
    public String toString() {
        return protocolString;
    }

    public static BrowseFlag valueOrNullOf(String s) {
        for (BrowseFlag flag : values()) {
            if (flag.protocolString.equals(s)) return flag;
        }
        return null;
    }
}
