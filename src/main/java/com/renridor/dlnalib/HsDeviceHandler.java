package com.renridor.dlnalib;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices the UPnP service knows; each getter returns a copy.
 */
public class HsDeviceHandler {

    private final List<HsDevice> devices = new ArrayList<>();

    /**
     * Removing first means a device seen again replaces its entry, matched by UDN, and moves to
     * the end. The list never holds two entries with the same key.
     */
    synchronized void add(HsDevice device) {
        devices.remove(device);
        devices.add(device);
    }

    synchronized void remove(HsDevice device) {
        devices.remove(device);
    }

    /**
     * The devices of this phone, such as its own media server.
     */
    public synchronized List<HsDevice> getLocal() {
        List<HsDevice> list = new ArrayList<>();
        for (HsDevice device : devices) {
            if (device.isLocal()) list.add(device);
        }
        return list;
    }

    /**
     * Every media server, this phone's own included.
     */
    public synchronized List<HsDevice> getDms() {
        List<HsDevice> list = new ArrayList<>();
        for (HsDevice device : devices) {
            if (device.isDms()) list.add(device);
        }
        return list;
    }
}
