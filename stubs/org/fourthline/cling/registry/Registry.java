// Stand-in for the UPnP stack's Registry: the devices a stack knows, local and remote, and its listeners.
package org.fourthline.cling.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.UDN;

/**
 * Here listeners run at once on the caller's thread, and remote devices never expire. Cling's
 * registry hands listener calls to an executor and drops remote devices whose announcement has
 * aged out.
 */
public class Registry {

    private final UpnpService upnpService;
    private final Map<UDN, Device> devices = new LinkedHashMap<>();
    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();

    public Registry(UpnpService upnpService) {
        this.upnpService = upnpService;
    }

    public UpnpService getUpnpService() {
        return upnpService;
    }

    public void addListener(RegistryListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    public Collection<RegistryListener> getListeners() {
        return listeners;
    }

    /**
     * A device of a UDN already known replaces the earlier one; listeners hear of it either way.
     */
    public void addDevice(LocalDevice device) {
        put(device);
        for (RegistryListener listener : listeners) {
            listener.localDeviceAdded(this, device);
        }
    }

    public void addDevice(RemoteDevice device) {
        put(device);
        for (RegistryListener listener : listeners) {
            listener.remoteDeviceAdded(this, device);
        }
    }

    public boolean removeDevice(UDN udn) {
        Device device;
        synchronized (devices) {
            device = devices.remove(udn);
        }
        if (device == null) return false;
        for (RegistryListener listener : listeners) {
            if (device instanceof LocalDevice) {
                listener.localDeviceRemoved(this, (LocalDevice) device);
            } else {
                listener.remoteDeviceRemoved(this, (RemoteDevice) device);
            }
        }
        return true;
    }

    public Device getDevice(UDN udn) {
        synchronized (devices) {
            return devices.get(udn);
        }
    }

    public Collection<Device> getDevices() {
        synchronized (devices) {
            return new ArrayList<>(devices.values());
        }
    }

    public Collection<LocalDevice> getLocalDevices() {
        List<LocalDevice> list = new ArrayList<>();
        for (Device device : getDevices()) {
            if (device instanceof LocalDevice) list.add((LocalDevice) device);
        }
        return list;
    }

    public Collection<RemoteDevice> getRemoteDevices() {
        List<RemoteDevice> list = new ArrayList<>();
        for (Device device : getDevices()) {
            if (device instanceof RemoteDevice) list.add((RemoteDevice) device);
        }
        return list;
    }

    /**
     * Every device leaves, with its listeners told, and then the listeners go.
     */
    public void shutdown() {
        // Unlike Cling's registry, this stub sends listeners no beforeShutdown or afterShutdown
        // call.
        for (Device device : getDevices()) {
            removeDevice(device.getIdentity().getUdn());
        }
        listeners.clear();
    }

    private void put(Device device) {
        synchronized (devices) {
            devices.put(device.getIdentity().getUdn(), device);
        }
    }
}
