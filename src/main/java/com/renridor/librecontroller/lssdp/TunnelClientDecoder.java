/*
 * Reassembles a byte stream into whole tunnel packets. Incoming bytes are appended to a pending
 * array, and each complete packet is emitted as its own byte array. A packet's total length,
 * header included, is read by TunnelMessage.parseMessageLength. Bytes beyond a packet stay pending
 * for the next read. The pending array is per-instance state, so each channel needs its own
 * decoder.
 */
package com.renridor.librecontroller.lssdp;

import android.util.Log;

import com.renridor.librecontroller.model.TunnelMessage;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;

import java.util.List;

public class TunnelClientDecoder extends ByteToMessageDecoder {

    private byte[] pojoBytes = new byte[0];

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        synchronized (out) {
            int readable = in.readableBytes();
            // in is drained fully on each call, so ByteToMessageDecoder keeps nothing itself and
            // all buffering lives in pojoBytes.
            if (readable != 0) {
                byte[] inBytes = new byte[readable];
                in.readBytes(inBytes);
                pojoBytes = appendPojoBytes(pojoBytes, inBytes);
                decodeReadable(out);
            }
        }
    }

    /**
     * Emits one packet per recursion level. With 10 pending bytes and a length of 4, the first 4
     * are emitted and the remaining 6 are decoded again; a partial packet then waits for more
     * data.
     */
    private void decodeReadable(List<Object> out) {

        if (pojoBytes.length < TunnelMessage.HEADER_SIZE) {
            Log.d(TAG, "packet header is not present yet");
            return;
        }

        int packetLength = TunnelMessage.parseMessageLength(pojoBytes);

        // A zero or negative length could never complete, so the pending bytes are discarded and
        // the error is raised into the pipeline.
        if (packetLength <= 0) {
            pojoBytes = new byte[0];
            throw new CorruptedFrameException("invalid packet length: " + packetLength);
        }

        if (pojoBytes.length < packetLength) {
            return;
        }
        if (pojoBytes.length == packetLength) {
            out.add(pojoBytes);
            pojoBytes = new byte[0];
            return;
        }

        byte[] packetBytes = new byte[packetLength];

        System.arraycopy(pojoBytes, 0, packetBytes, 0, packetLength);

        out.add(packetBytes);

        // Keep the remaining bytes and decode them as well
        byte[] extraBytes = new byte[pojoBytes.length - packetLength];
        System.arraycopy(pojoBytes, packetLength, extraBytes, 0, extraBytes.length);
        pojoBytes = extraBytes;

        decodeReadable(out);
    }

    /**
     * Builds a new array holding both inputs in order; neither input is changed.
     */
    private byte[] appendPojoBytes(byte[] pojoBytes, byte[] inBytes) {
        byte[] rtn = new byte[pojoBytes.length + inBytes.length];
        for (int i = 0; i < rtn.length; i++) {
            rtn[i] = i < pojoBytes.length ? pojoBytes[i] : inBytes[i - pojoBytes.length];
        }
        return rtn;
    }

    private static final String TAG = "TunnelClientDecoder";

}
