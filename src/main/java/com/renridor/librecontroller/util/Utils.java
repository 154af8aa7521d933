/*
 * Small byte helpers: a big-endian int read, and hex formatting of bytes and 16-bit words for log
 * output.
 */
package com.renridor.librecontroller.util;

public class Utils {
    /**
     * Combines four bytes at offset, most significant first: {0x00, 0x00, 0x01, 0x02} gives 258.
     * Returns -1 if data is null or fewer than four bytes remain.
     */
    public static int byteArrayToInt(byte[] data, int offset) {
        if ((data == null) || (data.length - offset < 4)) {
            return -1;
        } else {
            return ((data[offset] & 0xFF) << 24) +
                    ((data[offset + 1] & 0xFF) << 16) +
                    ((data[offset + 2] & 0xFF) << 8) +
                    (data[offset + 3] & 0xFF);
        }
    }

    public static String logBytes(byte[] bytes) {
        StringBuffer str = new StringBuffer();
        for (byte b : bytes) {
            str.append(hexb(b)).append(" ");
        }
        return str.toString();
    }

    public static String logBytes(byte[] bytes, int size) {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < size; i++) {
            byte b = bytes[i];
            str.append(hexb(b)).append(" ");
        }
        return str.toString();
    }

    public static String hexb(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    /**
     * Only the low 16 bits are kept, so 0x12345 prints as 2345.
     */
    public static String hexw(int v) {
        return String.format("%04X", v & 0xFFFF);
    }
}
