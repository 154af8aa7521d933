/*
 * Wraps one Netty TCP connection and turns its events into Android Handler messages. connect()
 * builds a fresh event loop group with a pipeline of TcpClientDecoder then TcpClientHandler. The
 * handler calls back into received, connected, disconnected and error, and each of these posts a
 * message whose what code comes from IHandlerMessage. Disconnect and error messages carry the uuid
 * in a Bundle, received adds the data bytes, and connected passes the client itself as obj. The
 * volatile isConnected flag is set by those callbacks on Netty's threads and gates write() on the
 * caller's thread, so writes made before the channel is active are dropped.
 */
package com.renridor.netty;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.renridor.socketlib.Utils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.List;

public class TcpClient {

    private static final String TAG = "TcpClient";

    public static final String MSG_BUNDLE_UUID = "MSG_BUNDLE_UUID";
    public static final String MSG_BUNDLE_DATA = "MSG_BUNDLE_DATA";

    public final String uuid;
    private String ipAddress;
    private int port;
    private Handler handler;
    private IHandlerMessage message;

    /**
     * Written on Netty's event loop threads and read by callers of write and isConnected, hence
     * volatile.
     */
    private volatile boolean isConnected;

    private EventLoopGroup workerGroup;

    public TcpClient(String uuid, String ipAddress, int port, Handler handler, IHandlerMessage message) {
        this.uuid = uuid;
        this.ipAddress = ipAddress;
        this.port = port;
        this.handler = handler;
        this.message = message;
        this.isConnected = false;
    }


    //--------------------------------------------------------------
    // TCP回傳函數
    //--------------------------------------------------------------

    void received(final byte[] data) {
        // Called by TcpClientHandler for each complete packet; the message reaches the Handler's
        // thread with the uuid and bytes under the two MSG_BUNDLE keys.
        Log.d(TAG, this.ipAddress + " recv:\n" + Utils.logBytes(data));
        Message msg = handler.obtainMessage(message.received());

        Bundle bundle = new Bundle();
        bundle.putString(MSG_BUNDLE_UUID, uuid);
        bundle.putByteArray(MSG_BUNDLE_DATA, data);
        msg.setData(bundle);

        msg.sendToTarget();
    }

    void sentComplete(final byte[] bytes) {
        Log.d(TAG, this.ipAddress + " sent:\n" + Utils.logBytes(bytes));
    }

    void connected() {
        this.isConnected = true;
        Log.d(TAG, this.ipAddress + " connected!");
        Message msg = handler.obtainMessage(message.connected());
        // Unlike the other events, this one carries the client object rather than a uuid Bundle,
        // so receivers identify it through msg.obj.
        msg.obj = this;
        msg.sendToTarget();
    }

    void disconnected() {
        this.isConnected = false;
        Log.d(TAG, this.ipAddress + " disconnected!");
        Message msg = handler.obtainMessage(message.disconnected());

        Bundle bundle = new Bundle();
        bundle.putString(MSG_BUNDLE_UUID, uuid);
        msg.setData(bundle);

        msg.sendToTarget();
    }

    /**
     * Reached when the connect attempt fails or a write fails; clearing the flag makes later
     * writes be ignored.
     */
    void error() {
        this.isConnected = false;
        Log.d(TAG, this.ipAddress + " error!");
        Message msg = handler.obtainMessage(message.error());

        Bundle bundle = new Bundle();
        bundle.putString(MSG_BUNDLE_UUID, uuid);
        msg.setData(bundle);

        msg.sendToTarget();
    }


    //--------------------------------------------------------------
    // 建立TCP連線
    //--------------------------------------------------------------

    private TcpClientHandler tcpClientHandler;

    public void connect() {
        // Stays false until channelActive calls connected(); a successful connect is reported only
        // through that path, not by the listener below.
        this.isConnected = false;

        // Each call creates a new group and replaces the field, so shutdown() releases the group
        // from the latest call.
        workerGroup = new NioEventLoopGroup();
        tcpClientHandler = new TcpClientHandler(this);
        try {
            Bootstrap b = new Bootstrap();
            b.group(workerGroup);
            b.channel(NioSocketChannel.class);
            b.option(ChannelOption.SO_KEEPALIVE, true);
            b.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel socketChannel) throws Exception {
                    // Decoder first, so the handler receives whole packets as byte arrays rather
                    // than raw buffers.
                    socketChannel.pipeline().addLast(new TcpClientDecoder(),
                            tcpClientHandler);
                }
            });
            // Asynchronous: this returns at once, and the outcome arrives in the listener on an
            // event loop thread.
            ChannelFuture f = b.connect(ipAddress, port);
            f.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    if (!future.isSuccess()) {
                        if (future.cause() != null && !TextUtils.isEmpty(future.cause().getMessage()))
                            Log.w(TAG, future.cause().getMessage());
                        error();
                    }
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while setting up the bootstrap reach here, and they are
            // reported as a disconnect rather than an error.
            e.printStackTrace();
            disconnected();
        }
    }

    //--------------------------------------------------------------
    // 結束TCP連線
    //--------------------------------------------------------------

    public void shutdown() {
        // Clearing the flag first stops writes at once, while shutdownGracefully closes the group
        // in the background.
        this.isConnected = false;
        if (workerGroup != null)
            workerGroup.shutdownGracefully();
    }


    //--------------------------------------------------------------
    // 各種通訊函數
    //--------------------------------------------------------------

    public boolean isConnected() { return this.isConnected; }

    /**
     * Does nothing while not connected, and no message is posted for the dropped data.
     */
    public void write(byte[] cmd) {
        if (this.isConnected)
            tcpClientHandler.writeBytes(cmd);
    }

    /**
     * Hands the whole list to the handler, which sends the entries half a second apart on its own
     * thread.
     */
    public void write(List<byte[]> cmds) {
        if (this.isConnected)
            tcpClientHandler.writeBytes(cmds);
    }

}
