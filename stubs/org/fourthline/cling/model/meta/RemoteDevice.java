// Stand-in for the UPnP stack's RemoteDevice: a device found on the network, read from its description.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.types.DeviceType;

public class RemoteDevice extends Device<RemoteDeviceIdentity, RemoteDevice, RemoteService> {

    public RemoteDevice(RemoteDeviceIdentity identity, DeviceType type, DeviceDetails details,
                        RemoteService[] services) throws ValidationException {
        super(identity, type, details, services);
    }
}
