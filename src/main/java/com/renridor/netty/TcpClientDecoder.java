/*
 * Reassembles the TCP byte stream into length-prefixed packets. Each incoming chunk is appended to
 * the pending buffer. decodeReadable then emits as many complete packets as the buffer holds, as
 * byte arrays, and keeps the remainder for the next chunk.
 */
package com.renridor.netty;

import android.util.Log;

import com.renridor.socketlib.CommandProtocol;
import com.renridor.socketlib.Utils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class TcpClientDecoder extends ByteToMessageDecoder {

    private static final String TAG = "TcpClientDecoder";
    /**
     * Bytes received but not yet emitted; starts empty and persists across decode calls.
     */
    private byte[] pojo = new byte[0];

    private byte[] appendPojo(byte[] pojoBytes, byte[] inBytes) {
        byte[] rtn = new byte[pojoBytes.length + inBytes.length];
        for (int i = 0; i < rtn.length; i++)
            rtn[i] = i < pojoBytes.length ? pojoBytes[i] : inBytes[i - pojoBytes.length];
        return rtn;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        synchronized (out) {

            int readable = in.readableBytes();
            byte[] inBytes = new byte[readable];
            in.readBytes(inBytes);
            pojo = appendPojo(pojo, inBytes);

            decodeReadable(out);
        }
    }

    private void decodeReadable(List<Object> out) {

        if (pojo.length < CommandProtocol.HEADER_SIZE) {
            Log.d(TAG, "packet header is not present yet");
            return;
        }

        // The length field plus the header gives the full packet size; if HEADER_SIZE were 4 and
        // the field read 6, len is 10, so a 13-byte buffer emits 10 bytes and keeps 3.
        int len = Utils.byteArrayToShort(pojo, 0) + CommandProtocol.HEADER_SIZE;
        Log.d(TAG, "packetLength: " + len + ", recv: " + pojo.length);

        if (pojo.length < len)
            return;

        if (pojo.length == len) {
            out.add(pojo);
            pojo = new byte[0];
        }
        else {
            byte[] packetBytes = new byte[len];
            System.arraycopy(pojo, 0, packetBytes, 0, len);
            out.add(packetBytes);

            byte[] extraBytes = new byte[pojo.length - len];
            System.arraycopy(pojo, len, extraBytes, 0, pojo.length - len);
            pojo = extraBytes;

            // Recurses because the leftover may already hold another whole packet.
            decodeReadable(out);
        }

    }
}
