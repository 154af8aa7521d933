package com.renridor.dlnalib;

import android.os.Binder;

import org.fourthline.cling.controlpoint.ControlPoint;

/**
 * What a client bound to HsUpnpService gets: its control point and its device lists.
 */
public class HsUpnpHandler extends Binder {

    private final ControlPoint controlPoint;
    private final HsDeviceHandler deviceHandler;

    /**
     * HsUpnpService builds this once in onCreate, so every bound client gets the same instance and
     * shares its device handler.
     */
    public HsUpnpHandler(ControlPoint controlPoint, HsDeviceHandler deviceHandler) {
        this.controlPoint = controlPoint;
        this.deviceHandler = deviceHandler;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public HsDeviceHandler getDeviceHandler() {
        return deviceHandler;
    }
}
