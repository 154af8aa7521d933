// Stand-in for the UPnP stack's LocalDevice: a device this process offers, with its local services.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.types.DeviceType;

public class LocalDevice extends Device<DeviceIdentity, LocalDevice, LocalService> {

    public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, LocalService[] services)
            throws ValidationException {
        super(identity, type, details, services);
    }
}
