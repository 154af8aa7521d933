/*
 * Runs a Netty TCP server for LSSDP replies on the thread that calls run, which blocks until the
 * bound channel closes. Each accepted connection gets a new ResponseHandler in its pipeline. A
 * boss group of one thread accepts connections and the worker group serves them; stop, also called
 * when run ends or fails, shuts both down.
 */
package com.renridor.librecontroller.lssdp;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

/**
 * Takes LSSDP replies sent over TCP on the scanner's port; each read goes to a ResponseHandler.
 * run binds and serves until stop shuts the event loop groups down.
 */
class ResponseServer implements Runnable {

    private final int port;
    private final EventLoopGroup bossGroup = new NioEventLoopGroup(1);
    private final EventLoopGroup workerGroup = new NioEventLoopGroup();

    ResponseServer(int port) {
        this.port = port;
    }

    @Override
    public void run() {
        try {
            ServerBootstrap b = new ServerBootstrap();
            b.group(bossGroup, workerGroup);
            b.channel(NioServerSocketChannel.class);
            b.childHandler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel socketChannel) throws Exception {
                    socketChannel.pipeline().addLast(new ResponseHandler());
                }
            });
            // Waits first for the bind to finish, then for the server channel to close, which is
            // what keeps run serving.
            b.bind(port).sync().channel().closeFuture().sync();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            stop();
        }
    }

    void stop() {
        bossGroup.shutdownGracefully();
        workerGroup.shutdownGracefully();
    }
}
