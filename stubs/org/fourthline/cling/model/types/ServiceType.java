// Stand-in for the UPnP stack's ServiceType: urn:NAMESPACE:service:TYPE:VERSION.
package org.fourthline.cling.model.types;

public class ServiceType {

    private final String namespace;
    private final String type;
    private final int version;

    public ServiceType(String namespace, String type) {
        this(namespace, type, 1);
    }

    /**
     * Takes any namespace and type, while Cling's constructor throws IllegalArgumentException on
     * illegal characters or a type over 64 characters.
     */
    public ServiceType(String namespace, String type, int version) {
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

    /**
     * A service of a higher version also offers what the lower versions of its type offer.
     */
    public boolean implementsVersion(ServiceType that) {
        return that != null && namespace.equals(that.namespace) && type.equals(that.type)
                && version >= that.version;
    }

    public static ServiceType valueOf(String s) throws InvalidValueException {
        String[] parts = s == null ? new String[0] : s.trim().split(":");
        if (parts.length != 5 || !parts[0].equals("urn") || !parts[2].equals("service")) {
            throw new InvalidValueException("Can't parse service type: " + s);
        }
        try {
            return new ServiceType(parts[1], parts[3], Integer.parseInt(parts[4]));
        } catch (NumberFormatException ex) {
            throw new InvalidValueException("Can't parse service type version: " + s, ex);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceType && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":service:" + type + ":" + version;
    }
}
