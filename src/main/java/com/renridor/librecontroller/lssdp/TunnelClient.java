package com.renridor.librecontroller.lssdp;

import android.util.Log;

import com.renridor.librecontroller.event.TunnelConnectionEvent;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * A raw byte tunnel to the node on the given port. It reconnects one second after each disconnect
 * or failed connect until safeClose() is called.
 */
class TunnelClient {

    DdmsNode node;
    int port;
    boolean closed = false;

    EventLoopGroup workerGroup;
    Bootstrap bootstrap;
    TunnelClientHandler handler;

    boolean connected;

    private static final String TAG = "TunnelClient";

    TunnelClient(DdmsNode node, int port) {
        this.node = node;
        this.port = port;

        // One event loop group is shared by all reconnect attempts. It is only shut down in
        // safeClose().
        workerGroup = new NioEventLoopGroup();

        // The constructor starts the first connect attempt and does not wait for it.
        doConnect();
    }

    void doConnect() {
        if (closed) {
            return;
        }
        // Each attempt builds a new handler, so send() always uses the handler from the latest
        // attempt.
        try {
            handler = new TunnelClientHandler(this);
            bootstrap = new Bootstrap();
            bootstrap.group(workerGroup);
            bootstrap.channel(NioSocketChannel.class);
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            bootstrap.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel ch) throws Exception {
                    ch.pipeline().addLast(new TunnelClientDecoder(), handler);
                }
            });
            // Reconnects run on the event loop, so the attempt is not waited on; a failed one is
            // tried again a second later, as no channel becomes inactive to schedule it.
            bootstrap.connect(node.address, port).addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    if (!future.isSuccess()) {
                        workerGroup.schedule(new Runnable() {
                            @Override
                            public void run() {
                                doConnect();
                            }
                        }, 1, TimeUnit.SECONDS);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void connected() {
        connected = true;
        // log connected
        Log.i(TAG, "tunnel connected: " + node.address);
        EventBus.getDefault().post(new TunnelConnectionEvent(node.address, TunnelConnectionEvent.Type.Connected));
    }

    void disconnected() {
        connected = false;
        // log disconnected
        Log.i(TAG, "tunnel disconnected: " + node.address);
        EventBus.getDefault().post(new TunnelConnectionEvent(node.address, TunnelConnectionEvent.Type.Disconnected));
    }

    void safeClose() {
        // Set before shutdown so that any retry already scheduled returns early in doConnect().
        closed = true;
        workerGroup.shutdownGracefully();
    }

    void send(byte[] message) {
        // Messages are dropped until the current handler's channel becomes active.
        handler.send(message);
    }

}
