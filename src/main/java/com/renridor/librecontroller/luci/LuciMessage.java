/*
 * Builds LUCI frames for sending and splits received frames back into fields. Multi-byte header
 * fields are little-endian shorts. The static helpers read them from a buffer at any offset
 * without building an object.
 */
package com.renridor.librecontroller.luci;

import android.text.TextUtils;

/**
 * This is one LUCI frame: a 10-byte header followed by the payload. Header bytes 8 and 9 hold the
 * payload length, low byte first.
 */
public class LuciMessage {
    /**
     * remoteId and crc stay 0 for frames built from a string and are written into the header that
     * way.
     */
    short remoteId, crc, payloadLength;
    public short messageBoxId;
    public byte commandType, commandStatus;
    byte[] header;
    public byte[] payload;
    public static final int HEADER_SIZE = 10;

    public static int parseMessageBoxId(byte[] msg) {
        return parseMessageBoxId(msg, 0);
    }

    /**
     * For example, byte 3 = 0xD1 and byte 4 = 0 give 209, which is MID_BLUETOOTH. Masking with
     * 0xFF keeps bytes of 0x80 and above positive.
     */
    public static int parseMessageBoxId(byte[] msg, int startPosition) {
        // Bytes 3 and 4, low byte first, as the constructor writes them.
        return (msg[startPosition + 4] & 0xFF) * 256 + (msg[startPosition + 3] & 0xFF);
    }

    public static int parsePayloadLength(byte[] msg) {
        return parsePayloadLength(msg, 0);
    }

    /**
     * For example, byte 8 = 0x2C and byte 9 = 0x01 give 256 + 44 = 300, so parseMessageLength
     * returns 310.
     */
    public static int parsePayloadLength(byte[] msg, int startPosition) {
        // Bytes 8 and 9, unsigned and low byte first, as the constructor writes them.
        return (msg[startPosition + 9] & 0xFF) * 256 + (msg[startPosition + 8] & 0xFF);
    }

    public static int parseMessageLength(byte[] msg) {
        return parseMessageLength(msg, 0);
    }

    public static int parseMessageLength(byte[] msg, int startPosition) {
        return parsePayloadLength(msg, startPosition) + HEADER_SIZE;
    }

    public static boolean isMessageBoxIdValid(int boxId) {
        return 0 <= boxId && boxId < LuciDefines.MID_MAX;
    }

    /**
     * Reads byte 5 of a frame that starts at index 0; this method takes no offset.
     */
    public static byte parseCommandStatus(byte[] msg) {
        return msg[5];
    }

    public LuciMessage(short msgBoxId, byte commandType) {
        this(null, msgBoxId, commandType);
    }

    /**
     * A null or empty payloadS gives an empty payload. getBytes uses the platform default charset.
     * The header is fixed here: for payload "PLAY" with box id 40, bytes 3 and 4 are 40 and 0, and
     * bytes 8 and 9 are 4 and 0. Later writes to messageBoxId or payload do not reach the header.
     */
    public LuciMessage(String payloadS, short msgBoxId, byte commandType) {
        this.remoteId = 0;
        this.commandType = commandType;
        this.messageBoxId = msgBoxId;
        this.commandStatus = 0;
        this.crc = 0;
        if (TextUtils.isEmpty(payloadS)) {
            payload = new byte[0];
            payloadLength = 0;
        } else {
            payload = payloadS.getBytes();
            payloadLength = (short) payload.length;
        }
        header = new byte[HEADER_SIZE];
        header[0] = (byte) (remoteId & 0xFF);
        header[1] = (byte) ((remoteId & 0xFF00) >> 8);
        header[2] = commandType;
        header[3] = (byte) (messageBoxId & 0xFF);
        header[4] = (byte) ((messageBoxId & 0xFF00) >> 8);
        header[5] = commandStatus;
        header[6] = (byte) (crc & 0xFF);
        header[7] = (byte) ((crc & 0xFF00) >> 8);
        header[8] = (byte) (payloadLength & 0xFF);
        header[9] = (byte) ((payloadLength & 0xFF00) >> 8);


    }

    /**
     * Expects exactly one frame of at least HEADER_SIZE bytes. The payload length comes from the
     * array length, not from bytes 8 and 9, so any trailing bytes become payload.
     */
    public LuciMessage(byte[] msg) {
        this.remoteId = (short) (((msg[1] & 0xFF) << 8) | (msg[0] & 0xFF));
        this.commandType = msg[2];
        this.messageBoxId = (short) parseMessageBoxId(msg);
        this.commandStatus = msg[5];
        this.payloadLength = (short) (msg.length - HEADER_SIZE);
        this.header = new byte[HEADER_SIZE];
        System.arraycopy(msg, 0, header, 0, HEADER_SIZE);
        if (payloadLength > 0) {
            this.payload = new byte[payloadLength];
            System.arraycopy(msg, HEADER_SIZE, payload, 0, payloadLength);
        } else {
            payload = new byte[0];
        }
    }

    /**
     * Copies the header fixed at construction, then payloadLength bytes of payload; the "PLAY"
     * frame comes out 14 bytes long.
     */
    public byte[] toByteArray() {
        byte[] result = new byte[HEADER_SIZE + payloadLength];
        System.arraycopy(header, 0, result, 0, HEADER_SIZE);
        if (payloadLength != 0) {
            System.arraycopy(payload, 0, result, HEADER_SIZE, payloadLength);
        }
        return result;
    }
}
