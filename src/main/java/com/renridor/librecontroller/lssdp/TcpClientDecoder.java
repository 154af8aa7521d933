/*
 * Reassembles LUCI frames from a TCP byte stream. Each read is appended to pojoBytes, then every
 * complete frame at its front is emitted as a byte[]. Any partial remainder waits for the next
 * read. The header carries a message box id and the total frame length, header included. An
 * invalid id or a length shorter than a header drops everything buffered. The buffer is per
 * instance, so one decoder must serve only one channel.
 */
package com.renridor.librecontroller.lssdp;

import android.util.Log;

import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.librecontroller.util.Utils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

class TcpClientDecoder extends ByteToMessageDecoder {

    private static final String TAG = "TcpClientDecoder";

    /**
     * Bytes received but not yet emitted; always starts at a frame boundary.
     */
    private byte[] pojoBytes = new byte[0];

    @Override protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        synchronized (out) {
            int readable = in.readableBytes();
            if (readable != 0) {
                byte[] inBytes = new byte[readable];
                in.readBytes(inBytes);

                pojoBytes = appendPojoBytes(pojoBytes, inBytes);
                decodeReadable(out);
            }
        }
    }

    private void decodeReadable(List<Object> out) {
        // a LUCI header takes 10 bytes
        if (pojoBytes.length < LuciMessage.HEADER_SIZE) {
            Log.d(TAG, "packet header is not present yet");
            return;
        }

        int msgBoxId = LuciMessage.parseMessageBoxId(pojoBytes);
        if (!LuciMessage.isMessageBoxIdValid(msgBoxId)) {
            Log.w(TAG, "ignored invalid stream: " + Utils.logBytes(pojoBytes));
            pojoBytes = new byte[0];
            return;
        }

        int datagramBytesLen = LuciMessage.parseMessageLength(pojoBytes);
        // A length below the header size could never advance the buffer, so the stream is
        // discarded instead.
        if (datagramBytesLen < LuciMessage.HEADER_SIZE) {
            Log.w(TAG, "ignored invalid stream: " + Utils.logBytes(pojoBytes));
            pojoBytes = new byte[0];
            return;
        }
        if (pojoBytes.length < datagramBytesLen) {
            return;
        } else if (pojoBytes.length == datagramBytesLen) {
            // The buffer itself is emitted without copying; replacing it keeps later reads from
            // touching the emitted array.
            out.add(pojoBytes);
            pojoBytes = new byte[0];
            return;
        }

        // otherwise the following block will be executed
        {
            // Example: 25 bytes buffered with a stated length of 18 emits the first 18 and keeps
            // 7. The next pass sees 7 < 10 and waits for more data.
            byte[] datagramBytes = new byte[datagramBytesLen];
            System.arraycopy(pojoBytes, 0, datagramBytes, 0, datagramBytesLen);
            out.add(datagramBytes);
            byte[] tailBytes = new byte[pojoBytes.length - datagramBytesLen];
            System.arraycopy(pojoBytes, datagramBytesLen, tailBytes, 0, pojoBytes.length - datagramBytesLen);
            pojoBytes = tailBytes;
            // Recurses once per extra frame in the buffer, so many small frames in one read nest
            // that many calls deep.
            decodeReadable(out);
        }
    }

    /**
     * Copies both arrays into a new one, old bytes first, so each read costs time in proportion to
     * the whole buffered length.
     */
    private byte[] appendPojoBytes(byte[] pojoBytes, byte[] inBytes) {
        byte[] rtn = new byte[pojoBytes.length + inBytes.length];

        for (int i = 0; i < rtn.length; i++) {
            rtn[i] = i < pojoBytes.length ? pojoBytes[i] : inBytes[i - pojoBytes.length];
        }

        return rtn;
    }
}
