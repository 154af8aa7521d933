package com.renridor.dlnalib;

import android.content.Context;

import com.renridor.librecontroller.util.NetworkUtil;

import java.net.InetAddress;

public class HsUtil {

    /**
     * The IPv4 address, dotted, of the interface NetworkUtil picks as the Wi-Fi one; null when
     * there is none.
     */
    public static String getWifiIpv4Address(Context context) {
        // The context is unused. The address comes from NetworkUtil alone, just as in
        // HsDevice.getIpAddress.
        InetAddress address = NetworkUtil.getLocal4Address(NetworkUtil.getActiveNetworkInterface());
        return address == null ? null : address.getHostAddress();
    }
}
