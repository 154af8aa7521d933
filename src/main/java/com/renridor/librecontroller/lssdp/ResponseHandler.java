/*
 * Netty handler for the TCP server: each read is turned into text and passed, with the peer's IP,
 * to DdmsScanner.receiveLssdpPacket, the same entry point the UDP listeners use.
 */
package com.renridor.librecontroller.lssdp;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.ReferenceCountUtil;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

class ResponseHandler extends ChannelHandlerAdapter {

    private static final String TAG = "ResponseHandler";

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        try {
            ByteBuf m = (ByteBuf)msg;
            int readable = m.readableBytes();
            byte[] inBytes = new byte[readable];
            m.readBytes(inBytes);
            String data = new String(inBytes);
            SocketAddress address = ctx.channel().remoteAddress();
            if (address instanceof InetSocketAddress) {
                String host = ((InetSocketAddress)address).getAddress().getHostAddress();
                DdmsScanner.INSTANCE.receiveLssdpPacket(host, data);
            }
        } finally {
            // The buffer is consumed here and not passed down the pipeline, so it must be released
            // here or its pooled memory is never returned.
            ReferenceCountUtil.release(msg);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        cause.printStackTrace();
        // Any error ends that connection only; the server keeps accepting others.
        ctx.close();
    }
}
