/*
 * Gathers static helpers used by the socket classes: finding a usable network interface and its
 * IPv4 address, reading readers, streams and assets into strings, hex formatting for logs,
 * big-endian integer decoding, and charset conversion. TcpClient relies on logBytes and
 * MsgID.SOCKET_ERROR, and CommandUtils on byteArrayToShort. Every method is static and stateless
 * apart from the fixed CHAR_ENCODE default.
 */
package com.renridor.socketlib;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Utils {
    private static String CHAR_ENCODE = "UTF-8";

    /**
     * Returns the first interface, in enumeration order, that has at least one address that is
     * neither loopback nor link-local. It returns null if there is none or if listing interfaces
     * fails. The outer loop stops as soon as gotone is set.
     */
    public static NetworkInterface getActiveNetworkInterface() {
        Enumeration<?> e1;
        NetworkInterface ni = null;
        boolean gotone = false;
        try {
            e1 = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            return ni;
        }
        while (e1.hasMoreElements() && (gotone == false)) {
            ni = (NetworkInterface) e1.nextElement();
            Enumeration<?> e2 = ni.getInetAddresses();
            gotone = false;
            while (e2.hasMoreElements() && (gotone == false)) {
                InetAddress ia = (InetAddress) e2.nextElement();
                if (!(ia.isLoopbackAddress() || ia.isLinkLocalAddress())) {
                    gotone = true;
                }
            }
            // Without this reset, running out of interfaces would return the last one checked
            // instead of null.
            if (gotone == false) {
                ni = null;
            }
        }
        return ni;
    }

    /**
     * Returns the first non-loopback IPv4 address of netIf, or null when netIf is null or has
     * none.
     */
    public static InetAddress getLocalV4Address(NetworkInterface netIf) {
        if (netIf != null) {
            for (Enumeration<?> enumIpAddr = netIf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                if ((inetAddress instanceof Inet4Address) && !inetAddress.isLoopbackAddress()) {
                    return inetAddress;
                }
            }
        }
        return null;
    }

    /**
     * Joins lines with their terminators removed, so "a\nb" becomes "ab". Any exception ends
     * reading and keeps what was read so far. The reader is not closed.
     */
    public static String readerToString(BufferedReader rd) {
        StringBuffer rawBody = new StringBuffer();
        try {
            while (true) {
                String line = rd.readLine();
                if (line == null) {
                    break;
                }
                rawBody.append(line);
            }
        } catch (Exception e) {
        }
        return rawBody.toString();
    }

    /**
     * Joins lines without terminators, decoding with the platform default charset. The stream is
     * closed only on reaching its end; an IOException propagates without closing it.
     */
    public static String inputStreamToString(InputStream is) throws IOException {
        String line = "";
        StringBuilder total = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        while (true) {
            line = rd.readLine();
            if (line == null) {
                is.close();
                return total.toString();
            }
            total.append(line);
        }
    }

    /**
     * Sizes the buffer from available() and fills it with one read call, then decodes it as ASCII.
     * On an IOException it returns null.
     */
    public static String readAsset(Context context, String assetPath) throws IOException {
        InputStream is;
        String text = null;
        AssetManager am = context.getAssets();
        try {
            is = am.open(assetPath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            text = new String(buffer, "ASCII");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return text;
    }

    /**
     * Masks to the unsigned value, so (byte) -1 prints as "FF" and 10 as "0A".
     */
    public static String hexb(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    /**
     * Keeps only the low 16 bits: 0x12345 prints as "2345".
     */
    public static String hexw(int i) {
        return String.format("%04X", i & 0xFFFF);
    }

    /**
     * Decodes four big-endian bytes: 00 00 01 02 gives 258. It returns -1 when arr is null or
     * fewer than 4 bytes follow offset, which is the same value as the bytes FF FF FF FF.
     */
    public static int byteArrayToInt(byte[] arr, int offset) {
        if ((arr != null) && (arr.length - offset >= 4)) {
            int byte1 = (arr[offset] & 0xff) << 24;
            int byte2 = (arr[offset + 1] & 0xff) << 16;
            int byte3 = (arr[offset + 2] & 0xff) << 8;
            int byte4 = arr[offset + 3] & 0xff;
            return byte1 + byte2 + byte3 + byte4;
        }
        return -1;
    }

    /**
     * Decodes two big-endian bytes as 0 to 65535: 00 06 gives 6 and FF FF gives 65535. It returns
     * -1 when arr is null or fewer than 2 bytes follow offset.
     */
    public static int byteArrayToShort(byte[] arr, int offset) {
        if ((arr != null) && (arr.length - offset >= 2)) {
            int byte1 = (arr[offset] & 0xff) << 8;
            int byte2 = (arr[offset + 1] & 0xff);
            return byte1 + byte2;
        }
        return -1;
    }

    /**
     * Puts a space before each byte: {0x01, 0xAB} gives " 01 AB".
     */
    public static String logBytes(byte[] bs) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bs) {
            sb.append(" ").append(hexb(b));
        }
        return sb.toString();
    }

    /**
     * Copies the first output.length bytes of bs into output while formatting them, so bs needs at
     * least that many bytes.
     */
    public static String logBytes(byte[] bs, byte[] output) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, s = output.length; i < s; i++) {
            output[i] = bs[i];
            sb.append(" ").append(hexb(bs[i]));
        }
        return sb.toString();
    }

    public static byte[] stringToByte(String str) {
        return stringToByte(str, CHAR_ENCODE);
    }

    public static String byteArrayToString(byte[] bs) {
        return byteArrayToString(bs, CHAR_ENCODE);
    }
    /**
     * A null, empty or whitespace-only string gives an empty array. An unsupported charset name
     * gives null.
     */
    public static byte[] stringToByte(String str, String charEncode) {
        byte[] destObj = null;
        if (str == null || str.trim().equals("")) {
            destObj = new byte[0];
        } else {
            try {
                destObj = str.getBytes(charEncode);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return destObj;
    }

    /**
     * NUL characters become spaces, so fixed-width zero-padded fields read as text. An unsupported
     * charset name gives "".
     */
    public static String byteArrayToString(byte[] bs, String charEncode) {
        String str="";
        try {
            str = new String(bs, charEncode);
            str = str.replaceAll("\0", " ");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * TcpClient posts SOCKET_ERROR when reading fails. A listener that tells errors from data by
     * message code needs its own what values to differ from this one.
     */
    public interface MsgID {
        int SOCKET_ERROR = 0xEE;
    }
}
