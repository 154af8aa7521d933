// Stand-in for the UPnP stack's DeviceType: urn:NAMESPACE:device:TYPE:VERSION.
package org.fourthline.cling.model.types;

public class DeviceType {

    private final String namespace;
    private final String type;
    private final int version;

    /**
     * Takes any namespace and type, while Cling's constructor throws IllegalArgumentException on
     * illegal characters or a type over 64 characters.
     */
    public DeviceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public static DeviceType valueOf(String s) throws InvalidValueException {
        String[] parts = s == null ? new String[0] : s.trim().split(":");
        if (parts.length != 5 || !parts[0].equals("urn") || !parts[2].equals("device")) {
            throw new InvalidValueException("Can't parse device type: " + s);
        }
        try {
            return new DeviceType(parts[1], parts[3], Integer.parseInt(parts[4]));
        } catch (NumberFormatException ex) {
            throw new InvalidValueException("Can't parse device type version: " + s, ex);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceType && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":device:" + type + ":" + version;
    }
}
