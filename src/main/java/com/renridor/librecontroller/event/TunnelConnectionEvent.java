/*
 * Pairs a device address with a tunnel state of Connected or Disconnected. Both fields are final.
 */
package com.renridor.librecontroller.event;

public class TunnelConnectionEvent {
    public final String address;
    public final Type type;

    public enum Type {
        Connected,
        Disconnected
    }

    public TunnelConnectionEvent(String address, Type type) {
        this.address = address;
        this.type = type;
    }
}
