/*
 * Checks the LUCI frame layout both ways: frames LuciMessage writes, frames built by speakerFrame
 * the way a speaker sends them, and TcpClientDecoder cutting a TCP byte stream into whole frames.
 * speakerFrame and join build the raw bytes. EmbeddedChannel feeds them to the decoder without a
 * socket. readInbound returns each frame the decoder emits, or null once no complete frame is
 * left.
 */
package com.renridor.librecontroller.lssdp;

import com.renridor.librecontroller.luci.LuciMessage;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LuciFramingTest {

    /** A frame as a speaker writes it: box in bytes 3 and 4, payload length in bytes 8 and 9, low byte first. */
    static byte[] speakerFrame(int box, String payload) {
        byte[] p = payload.getBytes();
        // Ten header bytes come first, then the payload. Header bytes that are not set stay zero.
        byte[] frame = new byte[10 + p.length];
        // Byte 2 holds the command type, which speakerFramesAreParsed reads back as commandType 1.
        frame[2] = 1;
        frame[3] = (byte) box;
        frame[4] = (byte) (box >> 8);
        // A length of 300 (0x012C) is written as 0x2C and then 0x01. Each byte cast keeps only the
        // low 8 bits, so any length above 65535 loses its high bits.
        frame[8] = (byte) p.length;
        frame[9] = (byte) (p.length >> 8);
        System.arraycopy(p, 0, frame, 10, p.length);
        return frame;
    }

    /**
     * Puts two arrays end to end, so that two frames, or a frame and a cut piece of another,
     * arrive in one read.
     */
    static byte[] join(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    @Test
    public void appFramesAreWrittenLowByteFirst() {
        // Byte 2 holds command type 2, bytes 3 and 4 hold box 64, bytes 8 and 9 hold payload
        // length 2, and '5','0' follow. That makes 10 + 2 = 12 bytes.
        assertArrayEquals(new byte[]{0, 0, 2, 64, 0, 0, 0, 0, 2, 0, '5', '0'},
                new LuciMessage("50", (short) 64, (byte) 2).toByteArray());
        // Box 0x123 with no payload gives the 10 header bytes only, with the box split as 0x23 and
        // then 0x01.
        byte[] get = new LuciMessage((short) 0x123, (byte) 1).toByteArray();
        assertEquals(10, get.length);
        assertEquals(0x23, get[3]);
        assertEquals(0x01, get[4]);
        // and the app reads its own frames back
        byte[] two = new LuciMessage("50", (short) 2, (byte) 2).toByteArray();
        assertEquals(2, new LuciMessage(two).messageBoxId);
        // parseMessageLength counts the header as well (10 + 2 = 12), unlike parsePayloadLength.
        assertEquals(12, LuciMessage.parseMessageLength(two));
        assertEquals(0x123, LuciMessage.parseMessageBoxId(get));
    }

    @Test
    public void speakerFramesAreParsed() {
        char[] longName = new char[300];
        Arrays.fill(longName, 'n');
        // A payload of 300 needs both length bytes (44 + 1 × 256), so this checks that the high
        // byte is read.
        byte[] frame = speakerFrame(219, new String(longName));
        assertEquals(300, LuciMessage.parsePayloadLength(frame));
        LuciMessage m = new LuciMessage(frame);
        assertEquals(219, m.messageBoxId);
        assertEquals(1, m.commandType);
        assertEquals(new String(longName), new String(m.payload));
    }

    @Test
    public void decoderCutsJoinedReadsAndWaitsForSplitOnes() {
        EmbeddedChannel channel = new EmbeddedChannel(new TcpClientDecoder());
        byte[] volume = speakerFrame(64, "30");
        byte[] name = speakerFrame(90, "Kitchen");
        byte[] state = speakerFrame(51, "0");

        // The first read holds the whole 12-byte volume frame and only 6 of the name frame's 17
        // bytes, which is not even its 10-byte header.
        channel.writeInbound(Unpooled.wrappedBuffer(join(volume, Arrays.copyOf(name, 6))));
        assertArrayEquals(volume, (byte[]) channel.readInbound());
        // The decoder must keep the 6 cut bytes and not emit a partial frame.
        assertNull(channel.readInbound());

        // The remaining 11 bytes of the name frame arrive together with the 11-byte state frame,
        // and both come out in order.
        channel.writeInbound(Unpooled.wrappedBuffer(join(Arrays.copyOfRange(name, 6, name.length), state)));
        assertArrayEquals(name, (byte[]) channel.readInbound());
        assertArrayEquals(state, (byte[]) channel.readInbound());
        assertNull(channel.readInbound());
    }

    @Test
    public void decoderDropsAStreamItCannotFrame() {
        EmbeddedChannel channel = new EmbeddedChannel(new TcpClientDecoder());
        byte[] broken = speakerFrame(64, "30");
        broken[4] = (byte) 0xFF; // box 0xFF40, past the last box
        channel.writeInbound(Unpooled.wrappedBuffer(broken));
        // Nothing is emitted for bytes the decoder cannot frame.
        assertNull(channel.readInbound());

        // A valid frame written next comes out byte for byte, so the rejected bytes were not kept
        // in front of it.
        byte[] volume = speakerFrame(64, "31");
        channel.writeInbound(Unpooled.wrappedBuffer(volume));
        assertArrayEquals(volume, (byte[]) channel.readInbound());
    }
}
