/*
 * Chooses the local network interface and IPv4 address to use, and probes for a free TCP port.
 * getActiveNetworkInterface returns either the interface named by the platinlife.interface system
 * property or the first interface whose name starts with "w" and has a routable address.
 * getLocal4Address then takes that interface's first IPv4 address. findAvailableServerPort binds
 * and releases a ServerSocket to learn a usable port number.
 */
package com.renridor.librecontroller.util;

import android.util.Log;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;

public class NetworkUtil {
    static final String TAG = "NetworkUtil";

    /**
     * Returns null when listing interfaces fails, when no interface qualifies, or when the named
     * interface is unknown, for which NetworkInterface.getByName gives null. The property's
     * interface is returned without any address check.
     */
    public static NetworkInterface getActiveNetworkInterface() {
        NetworkInterface result = null;
        Enumeration<NetworkInterface> networkInterfaces;
        try {
            // Setting platinlife.interface: the name of the interface to use instead.
            String chosen = System.getProperty("platinlife.interface");
            if (chosen != null) {
                return NetworkInterface.getByName(chosen);
            }
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            return result;
        }

        while (networkInterfaces.hasMoreElements()) {
            result = networkInterfaces.nextElement();
            Enumeration<InetAddress> inetAddresses = result.getInetAddresses();
            // Only names starting with "w" are considered; every other interface is skipped
            // whatever its addresses.
            if (!result.getName().startsWith("w")) {
                continue;
            }

            while (inetAddresses.hasMoreElements()) {
                InetAddress address = inetAddresses.nextElement();
                // One address that is neither loopback nor link-local is enough. The interface may
                // still lack an IPv4 address, in which case getLocal4Address returns null.
                if (!address.isLoopbackAddress()
                        && !address.isLinkLocalAddress()
                ) {
                    return result;
                }
            }
        }

        // no wireless interface with a usable address
        return null;
    }

    /**
     * Returns the first IPv4 address in enumeration order. IPv6 addresses are skipped, and null
     * comes back for a null interface or when nothing matches.
     */
    public static InetAddress getLocal4Address(NetworkInterface networkInterface) {
        if (networkInterface != null) {
            Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
            while (inetAddresses.hasMoreElements()) {
                InetAddress address = inetAddresses.nextElement();
                // A loopback address counts only on a loopback interface chosen by the setting.
                if ((!address.isLoopbackAddress() || isLoopback(networkInterface)) && address instanceof Inet4Address) {
                    return address;
                }
            }
        }

        return null;
    }

    /**
     * A SocketException counts as not loopback, so loopback addresses are then rejected.
     */
    private static boolean isLoopback(NetworkInterface networkInterface) {
        try {
            return networkInterface.isLoopback();
        } catch (SocketException e) {
            return false;
        }
    }

    static final int PORT_MAX_TRY_COUNT = 10000;
    /**
     * Starts at a random port from 10000 to 65535 (nextInt(55536) gives 0..55535), then tries
     * upward one by one, back to 10000 after 65535, for at most 10000 tries. Returns -1 if no bind
     * succeeds.
     */
    public static int findAvailableServerPort() {
        int port = -1;
        int portStart = 10000;
        Random r = new Random();
        int seed = portStart + r.nextInt(55536);
        ServerSocket serverSocket = null;
        int i = 0;
        // The post-increment runs the body for i = 1 to 10000, so the warning below fires only
        // after the last failed try.
        while (i++ < PORT_MAX_TRY_COUNT) {
            // find an available port
            try {
                serverSocket = new ServerSocket(seed);
                Log.i(TAG, "bound to port: " + seed);
                break;
            } catch (IOException e) {
                e.printStackTrace();
                Log.w(TAG, "bind to port failed: " + seed);
            }

            seed = seed < 65535 ? seed + 1 : portStart;
            if (i == PORT_MAX_TRY_COUNT) {
                Log.w(TAG, "unable to find available server port!!!");
            }
        }

        // release the port so the caller can bind it
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // getLocalPort still reports the bound port after close. If no bind succeeded, port
            // stays -1.
            port = serverSocket.getLocalPort();
        }

        return port;
    }
}
