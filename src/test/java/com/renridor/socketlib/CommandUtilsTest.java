/*
 * Checks CommandUtils' packet layout and how joined replies are cut apart. A packet holds a
 * two-byte big-endian length, then a one-byte checksum, a two-byte command ID and the payload; the
 * length counts the checksum, command and payload bytes.
 */
package com.renridor.socketlib;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CommandUtilsTest {

    @Test
    public void packetsCarryLengthChecksumAndCommand() {
        // get treble, then set bass to 12
        assertArrayEquals(new byte[]{0, 3, 1, 0, 1}, CommandUtils.getPacket(new byte[]{0, 1}));
        // Length 4 counts the checksum, the two command bytes and the payload; the checksum 0x10
        // is 0 + 4 + 12.
        assertArrayEquals(new byte[]{0, 4, 0x10, 0, 4, 12}, CommandUtils.getPacket(new byte[]{0, 4}, (byte) 12));
        // the checksum wraps at a byte
        byte[] packet = CommandUtils.getPacket(new byte[]{0, 0x20}, new byte[]{(byte) 0xF0, 0x30});
        // 0x20 + 0xF0 + 0x30 = 0x140, and the byte keeps 0x40; the length is 1 + 2 + 2 = 5.
        assertEquals(0x40, packet[2]);
        assertEquals(5, Utils.byteArrayToShort(packet, 0));
    }

    @Test
    public void repliesAreReadBack() {
        byte[] reply = {0, 4, 0x1f, 0, 0x1d, 2};
        assertArrayEquals(new byte[]{0, 0x1d}, CommandUtils.getCommandID(reply));
        assertEquals(2, CommandUtils.getSinglePayload(reply));
        assertArrayEquals(new byte[]{2}, CommandUtils.getArrayPayload(reply));
        // A packet with no payload bytes gives null rather than an empty array.
        assertNull(CommandUtils.getArrayPayload(CommandUtils.getPacket(new byte[]{0, 5})));
    }

    @Test
    public void joinedRepliesAreCutApart() {
        // Two six-byte packets whose length fields say 4, then the first two bytes of a third.
        byte[] joined = {0, 4, 0x0b, 0, 1, 10, 0, 4, 0x0e, 0, 3, 11, 0, 4};
        assertArrayEquals(new byte[]{0, 4, 0x0b, 0, 1, 10}, CommandUtils.getCommandData(joined, 0));
        assertArrayEquals(new byte[]{0, 4, 0x0e, 0, 3, 11}, CommandUtils.getCommandData(joined, 6));
        // a cut-off packet gives what is there, past the end nothing
        assertArrayEquals(new byte[]{0, 4}, CommandUtils.getCommandData(joined, 12));
        assertEquals(0, CommandUtils.getCommandData(joined, 14).length);
    }
}
