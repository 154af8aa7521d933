// Stand-in for the UPnP stack's UDN: a device's unique name, "uuid:" and an identifier.
package org.fourthline.cling.model.types;

import java.util.UUID;

public class UDN {

    public static final String PREFIX = "uuid:";

    private final String identifierString;

    public UDN(String identifierString) {
        this.identifierString = identifierString;
    }

    public UDN(UUID uuid) {
        this(uuid.toString());
    }

    public String getIdentifierString() {
        return identifierString;
    }

    public static UDN valueOf(String s) {
        return new UDN(s.startsWith(PREFIX) ? s.substring(PREFIX.length()) : s);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UDN && identifierString.equals(((UDN) o).identifierString);
    }

    @Override
    public int hashCode() {
        return identifierString.hashCode();
    }

    @Override
    public String toString() {
        return PREFIX + identifierString;
    }
}
