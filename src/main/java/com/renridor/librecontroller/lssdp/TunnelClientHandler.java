/*
 * Passes each decoded tunnel packet from the node to EventBus subscribers as a TunnelMessageEvent,
 * and writes raw byte arrays back to the node. Channel activity is reported to the owning
 * TunnelClient. When the channel closes, a new connect attempt is scheduled one second later on
 * the same event loop. send writes through the context saved in channelActive and does nothing
 * before it.
 */
package com.renridor.librecontroller.lssdp;

import android.util.Log;

import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.librecontroller.util.Utils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

class TunnelClientHandler extends ChannelHandlerAdapter {

    private static final String TAG = "TunnelClientHandler";

    private DdmsNode node;

    private TunnelClient tunnelClient;

    private ChannelHandlerContext channelHandlerContext;

    /**
     * The node is read from the client once and used only for logging and event addresses.
     */
    TunnelClientHandler(TunnelClient tunnelClient) {
        this.tunnelClient = tunnelClient;
        this.node = tunnelClient.node;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        byte[] data = (byte[]) msg;
        if (data != null) {
            Log.d(TAG, "recv tunnel: " + node.address + ", " + Utils.logBytes(data));
            EventBus.getDefault().post(new TunnelMessageEvent(node.address, data));
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // channelInactive follows this close; it reports the disconnect and schedules the
        // reconnect.
        ctx.close();
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);

        // Stored before the client is told it is connected, so sends made from that notification
        // already reach the channel.
        channelHandlerContext = ctx;

        tunnelClient.connected();
    }

    /**
     * doConnect checks the client's closed flag, so after safeClose the scheduled attempt starts
     * no new connection.
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        tunnelClient.disconnected();

        // Attempt to reconnect
        ctx.channel().eventLoop().schedule(new Runnable() {
            @Override
            public void run() {
                tunnelClient.doConnect();
            }
        }, 1, TimeUnit.SECONDS);
    }

    /**
     * Unlike TcpClientHandler.send, the bytes are logged in the write listener, after the write
     * finishes, whether or not it succeeded.
     */
    void send(final byte[] message) {
        if (channelHandlerContext != null) {
            ByteBuf msg = channelHandlerContext.channel().alloc().buffer(message.length);
            msg.writeBytes(message);
            ChannelFuture future = channelHandlerContext.writeAndFlush(msg);
            future.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture channelFuture) throws Exception {
                    Log.v(TAG, "sent tunnel: " + node.address + ", " + Utils.logBytes(message));
                }
            });
        }
    }
}
