// Stand-in for the UPnP stack's Device: a UPnP device with its identity, type, details and services.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;

public abstract class Device<DI extends DeviceIdentity, D extends Device, S extends Service> {

    private final DI identity;
    private final DeviceType type;
    private final DeviceDetails details;
    private final S[] services;

    @SuppressWarnings("unchecked")
    protected Device(DI identity, DeviceType type, DeviceDetails details, S[] services) throws ValidationException {
        if (identity == null || identity.getUdn() == null) throw new ValidationException("Device has no UDN");
        if (type == null) throw new ValidationException("Device " + identity.getUdn() + " has no type");
        this.identity = identity;
        this.type = type;
        this.details = details;
        this.services = services;
        for (S service : services) {
            service.setDevice(this);
        }
    }

    public DI getIdentity() {
        return identity;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public S[] getServices() {
        return services;
    }

    /**
     * The first service of this type, of the same or a higher version; null when there is none.
     */
    public S findService(ServiceType serviceType) {
        for (S service : services) {
            if (service.getServiceType().implementsVersion(serviceType)) return service;
        }
        return null;
    }

    /**
     * Gives the friendly name, else the type name, while Cling builds its display string from the
     * manufacturer, model name and model number.
     */
    public String getDisplayString() {
        return details != null && details.getFriendlyName() != null ? details.getFriendlyName() : type.getType();
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + identity + ", " + type + ", " + getDisplayString();
    }
}
