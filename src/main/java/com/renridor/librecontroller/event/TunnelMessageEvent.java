/*
 * Pairs a device address with a raw byte array, which is stored as given.
 */
package com.renridor.librecontroller.event;

public class TunnelMessageEvent {
    public final byte[] bytes;
    public final String address;

    public TunnelMessageEvent(String address, byte[] bytes) {
        this.address = address;
        this.bytes = bytes;
    }
}
