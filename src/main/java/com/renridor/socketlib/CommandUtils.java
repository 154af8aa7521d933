/*
 * Builds and parses command packets laid out as a two-byte big-endian length, one checksum byte, a
 * two-byte command ID and an optional payload. The length field counts every byte after itself,
 * and the checksum is the byte-wrapped sum of the ID and payload bytes. The getPacket overloads
 * assemble outgoing packets. getCommandData cuts one packet out of a received byte stream, and the
 * getters then read its ID and payload.
 */
package com.renridor.socketlib;

import java.nio.charset.Charset;

public class CommandUtils {
    private static final int SIZE_OF_PACKET_LEN = 2;
    private static final int SIZE_OF_BASE_CMD = 3;
    /**
     * The fixed part is 5 bytes: length at 0-1, checksum at 2, ID at 3-4, so any payload starts at
     * index 5.
     */
    private static final int BASE_CMD_LEN = SIZE_OF_PACKET_LEN + SIZE_OF_BASE_CMD;
    private static final int CMD_ID_LEN = 2;

    /**
     * Copies bytes 3 and 4, the command ID, so the result can be matched with equalsCommand.
     */
    public static byte[] getCommandID(byte[] buffer) {
        byte[] cmdID = new byte[CMD_ID_LEN];
        cmdID[0] = buffer[SIZE_OF_PACKET_LEN + 1];
        cmdID[1] = buffer[BASE_CMD_LEN - 1];
        return cmdID;
    }

    /**
     * Only a packet of at least 6 bytes has a byte at index 5.
     */
    public static byte getSinglePayload(byte[] buffer) {
        return buffer[BASE_CMD_LEN];
    }

    public static byte[] getArrayPayload(byte[] buffer) {
        int packetLen = Utils.byteArrayToShort(buffer, 0);
        // Payload length is the declared length minus checksum and ID, capped by the bytes
        // actually present. Example: length field 6 in an 8-byte buffer gives min(3, 3) = 3 bytes.
        int payloadLen = Math.min(packetLen - SIZE_OF_BASE_CMD, buffer.length - BASE_CMD_LEN);
        byte[] payload = null;
        // A packet with no payload, a declared length under 3, or a buffer under 6 bytes yields
        // null, not an empty array.
        if (payloadLen > 0) {
            payload = new byte[payloadLen];
            System.arraycopy(buffer, BASE_CMD_LEN, payload, 0, payloadLen);
        }
        return payload;
    }

    /**
     * Starts at index 3, so the length bytes and the checksum slot are left out. The byte sum
     * wraps modulo 256, for example 0xFF + 0x02 gives 0x01.
     */
    public static byte getSum(byte[] cmd) {
        byte sum = 0;
        for (int i = SIZE_OF_PACKET_LEN + 1; i < cmd.length; i++)
            sum += cmd[i];
        return sum;
    }

    /**
     * Builds a payload-free packet: 5 bytes with length field 3, so cmd[0] = 0x00 and cmd[1] =
     * 0x03.
     */
    public static byte[] getPacket(byte[] cmdVal) {
        byte[] cmd = new byte[BASE_CMD_LEN];
        int packetLen = cmd.length - SIZE_OF_PACKET_LEN;
        cmd[0] = (byte) ((packetLen & 0xFF00) >> 8);
        cmd[1] = (byte) (packetLen & 0xFF);
        cmd[3] = cmdVal[0];
        cmd[4] = cmdVal[1];
        // The checksum is written last, once the ID (and payload in the other overloads) is in
        // place, because the sum covers those bytes.
        cmd[2] = getSum(cmd);
        return cmd;
    }

    public static byte[] getPacket(byte[] cmdVal, byte payload) {
        // Adds one byte of payload, so the packet is 6 bytes and its length field is 4.
        byte[] cmd = new byte[BASE_CMD_LEN + 1];
        int packetLen = cmd.length - SIZE_OF_PACKET_LEN;
        cmd[0] = (byte) ((packetLen & 0xFF00) >> 8);
        cmd[1] = (byte) (packetLen & 0xFF);
        cmd[3] = cmdVal[0];
        cmd[4] = cmdVal[1];
        cmd[BASE_CMD_LEN] = payload;
        cmd[2] = getSum(cmd);
        return cmd;
    }

    public static byte[] getPacket(byte[] cmdVal, byte[] payload) {
        // The length field is 3 + payload.length; only the low 16 bits fit in bytes 0-1.
        byte[] cmd = new byte[BASE_CMD_LEN + payload.length];
        int packetLen = cmd.length - SIZE_OF_PACKET_LEN;
        cmd[0] = (byte) ((packetLen & 0xFF00) >> 8);
        cmd[1] = (byte) (packetLen & 0xFF);
        cmd[3] = cmdVal[0];
        cmd[4] = cmdVal[1];
        System.arraycopy(payload, 0, cmd, BASE_CMD_LEN, payload.length);
        cmd[2] = getSum(cmd);
        return cmd;
    }

    /**
     * Encodes with the platform default charset, unlike Utils, which uses UTF-8.
     */
    public static byte[] getPacket(byte[] cmdVal, String payload) {
        return getPacket(cmdVal, payload.getBytes(Charset.defaultCharset()));
    }

    /**
     * Returns the packet that starts at index: its declared length plus the 2 length bytes, cut
     * off at the end of data. The next packet then begins at index plus the returned length. An
     * index at or past the end gives an empty array.
     */
    public static byte[] getCommandData(byte[] data, int index) {
        byte[] cmdData;
        if (index >= data.length) {
            cmdData = new byte[0];
        } else {
            // If only one byte remains, byteArrayToShort returns -1, so cmdLength is 1 and that
            // single byte is returned.
            int cmdLength = Utils.byteArrayToShort(data, index) + SIZE_OF_PACKET_LEN;
            cmdLength = Math.min(cmdLength, data.length - index);
            cmdData = new byte[cmdLength];
            System.arraycopy(data, index, cmdData, 0, cmdLength);
        }
        return cmdData;
    }

    /**
     * Compares only the first two bytes, which matches the 2-byte IDs from getCommandID.
     */
    public static boolean equalsCommand(byte[] cmd1, byte[] cmd2) {
        return cmd1[0] == cmd2[0] && cmd1[1] == cmd2[1];
    }
}
