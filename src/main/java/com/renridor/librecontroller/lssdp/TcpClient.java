/*
 * Opens one TCP connection to node.address:port through Netty. TcpClientDecoder cuts the stream
 * into LUCI frames before TcpClientHandler receives them. The handler calls connected and
 * disconnected, and send goes through it. Each client owns its own NioEventLoopGroup, which
 * safeClose releases. The constructor blocks until the connect attempt ends, and a failure is only
 * printed, so the node never gets this client.
 */
package com.renridor.librecontroller.lssdp;

import android.util.Log;

import com.renridor.librecontroller.luci.LuciMessage;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

class TcpClient {

    private static final String TAG = "TcpClient";

    public static String getKey(String ip, int port) {
        return ip + ":" + port;
    }

    DdmsNode node;
    int port;
    EventLoopGroup workerGroup;
    TcpClientHandler handler;

    TcpClient(DdmsNode node, int port) {
        this.node = node;
        this.port = port;

        handler = new TcpClientHandler(this);
        workerGroup = new NioEventLoopGroup();
        try {
            Bootstrap b = new Bootstrap();
            b.group(workerGroup);
            b.channel(NioSocketChannel.class);
            b.option(ChannelOption.SO_KEEPALIVE, true);
            b.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel socketChannel) throws Exception {
                    ChannelPipeline pipeline = socketChannel.pipeline();
                    // The decoder comes first so the handler only ever sees whole frames as
                    // byte[]; a new decoder per channel keeps each connection's partial buffer
                    // separate.
                    pipeline.addLast(new TcpClientDecoder(), handler);
                }
            });

            // sync blocks the calling thread and rethrows a connect failure, which the catch below
            // absorbs.
            b.connect(node.address, port).sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registration with the node happens only after the channel is active, so messages can be sent
     * over it. The channel can become active before the constructor returns, so the node takes this
     * client first.
     */
    void connected() {
        Log.i(TAG, "connected: " + node.address);
        node.socket = this;
        node.register();
    }

    void disconnected() {
        Log.i(TAG, "disconnected: " + node.address);
    }

    void safeClose() {
        // Stops this client's event loop threads, which also closes the channel registered on
        // them.
        workerGroup.shutdownGracefully();
    }

    void send(LuciMessage msg) {
        handler.send(msg);
    }

}
