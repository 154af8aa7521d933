/*
 * Netty handler at the end of the client pipeline that relays channel events to its TcpClient and
 * performs writes. channelActive stores the context that every later write goes through, so writes
 * before activation are skipped. Reads arrive already framed as byte arrays by TcpClientDecoder.
 * Write outcomes go back to the client as sentComplete or error.
 */
package com.renridor.netty;

import android.text.TextUtils;
import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;

import java.util.List;

public class TcpClientHandler extends ChannelHandlerAdapter {

    private static final String TAG = "TcpClientHandler";

    private final TcpClient tcpClient;
    private ChannelHandlerContext channelHandlerContext;

    public TcpClientHandler(TcpClient tcpClient) {
        this.tcpClient = tcpClient;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The cast holds because the decoder ahead of this handler outputs only byte arrays.
        tcpClient.received((byte[])msg);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Closes the channel and reports a disconnect instead of rethrowing.
        ctx.close();
        tcpClient.disconnected();
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        // Kept so that writes issued from other threads can go through this channel.
        this.channelHandlerContext = ctx;
        tcpClient.connected();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        tcpClient.disconnected();
    }

    public void writeBytes(final byte[] bytes) {
        if (channelHandlerContext != null) {
            // Buffer from the channel's allocator, sized exactly to the payload.
            final ByteBuf msg = channelHandlerContext.channel().alloc().buffer(bytes.length);
            msg.writeBytes(bytes);

            ChannelFuture future = channelHandlerContext.writeAndFlush(msg);
            future.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture channelFuture) throws Exception {
                    if (channelFuture.isSuccess())
                        tcpClient.sentComplete(bytes);
                    else {
                        if (channelFuture.cause() != null && !TextUtils.isEmpty(channelFuture.cause().getMessage()))
                            Log.w(TAG, channelFuture.cause().getMessage());
                        tcpClient.error();
                    }
                }
            });
        }
    }

    public void writeBytes(final List<byte[]> cmds) {

        // Runs on a new thread, so the 500 ms pauses between commands block neither the caller nor
        // the event loop; a command is still skipped if the context is not yet set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (byte[] cmd : cmds) {
                    writeBytes(cmd);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();



    }
}
