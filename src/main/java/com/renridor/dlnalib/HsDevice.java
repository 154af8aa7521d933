/*
 * Wraps a Cling Device so the library can tell its role, name and address, and compares devices by
 * their UDN alone. The three role checks match the device type name exactly, so a device of any
 * other type answers false to all three. Because equals and hashCode use only the key, a new
 * wrapper around the same device finds and replaces an older one in a list.
 */
package com.renridor.dlnalib;

import com.renridor.librecontroller.util.NetworkUtil;

import java.net.InetAddress;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;

/**
 * A UPnP device as the library sees it: a media server, renderer or share media server, keyed by
 * its UDN.
 */
public class HsDevice {

    private final Device device;

    public HsDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public String getKey() {
        return device.getIdentity().getUdn().getIdentifierString();
    }

    public String getName() {
        // A device without details gives a null name instead of throwing.
        return device.getDetails() == null ? null : device.getDetails().getFriendlyName();
    }

    public boolean isDmr() {
        return "MediaRenderer".equals(device.getType().getType());
    }

    public boolean isDms() {
        return "MediaServer".equals(device.getType().getType());
    }

    public boolean isSdms() {
        return "ShareMediaServer".equals(device.getType().getType());
    }

    public boolean isLocal() {
        return device instanceof LocalDevice;
    }

    /**
     * The host of a remote device's description; this phone's own address for a local device.
     */
    public String getIpAddress() {
        if (device instanceof RemoteDevice) {
            return ((RemoteDevice) device).getIdentity().getDescriptorURL().getHost();
        }
        // A local device is not a RemoteDevice, so the address comes from the active network
        // interface; it is null when NetworkUtil returns no address.
        InetAddress address = NetworkUtil.getLocal4Address(NetworkUtil.getActiveNetworkInterface());
        return address == null ? null : address.getHostAddress();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HsDevice && getKey().equals(((HsDevice) o).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public String toString() {
        return device.toString();
    }
}
