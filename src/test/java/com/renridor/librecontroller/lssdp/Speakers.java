package com.renridor.librecontroller.lssdp;

/** Test helper: a speaker found as if its LSSDP reply came from host. */
public class Speakers {
    public static DdmsNode found(String host, String name, String state) {
        // The reply goes straight to the scanner without a network; the USN holds host, so each
        // host gets its own node.
        DdmsScanner.INSTANCE.receiveLssdpPacket(host, "HTTP/1.1 200 OK\r\nUSN: uuid:" + host + "\r\nDeviceName: " + name
                + "\r\nState: " + state + "\r\nFWVERSION: 1.0.EU\r\nNETMODE: WLAN\r\nDDMSConcurrentSSID: " + name
                + "\r\nSOURCE_LIST: NorthStar::0x40004\r\n\r\n");
        return DdmsScanner.INSTANCE.getNode(host);
    }
}
