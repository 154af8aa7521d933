/*
 * Provides an Android TCP client whose results reach the caller as Handler messages. The static
 * connect opens the socket on a new thread. On success it posts a TcpClient as msg.obj; on failure
 * it posts a message carrying only the uuid. With that instance, listeningMessage starts a reader
 * thread that posts each chunk read to the handler, and on a read failure it posts SOCKET_ERROR
 * and clears isConnected. Sending either queues single commands on one executor thread or spawns a
 * thread per list. shutdown closes the streams and socket asynchronously. The streams are created
 * lazily and shared by these threads.
 */
package com.renridor.socketlib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TcpClient {
    public static final String MSG_BUNDLE_ADDRESS = "MSG_BUNDLE_ADDRESS";
    public static final String MSG_BUNDLE_DATA = "MSG_BUNDLE_DATA";
    public static final String MSG_BUNDLE_UUID = "MSG_BUNDLE_UUID";
    private static final int PORT = 50001;
    private static final String TAG = "TcpClient";
    /**
     * Sets the read buffer size used whenever nothing is already available. The three-argument
     * listeningMessage replaces it.
     */
    private int PACKET_SIZE = 0x98;
    /**
     * Read by the reader loop on each pass; setListening and shutdown clear it from other threads
     * to end the loop.
     */
    private boolean isListening;
    private boolean isConnected;
    private Socket socket;
    private String ipaddr;
    private BufferedInputStream bis;
    private BufferedOutputStream bos;
    private Handler handler;
    private String uuid;
    /**
     * Single-byte-array sends go through this one thread in submission order; list sends use their
     * own threads and are not ordered against it.
     */
    private final Executor sender = Executors.newSingleThreadExecutor();

    private TcpClient() {
    }

    /**
     * Only connect creates instances, after the socket has connected, so a new client starts
     * connected and not yet listening. If the address lookup fails, ipaddr stays null.
     */
    private TcpClient(String uuid, Socket s) {
        this.uuid = uuid;
        this.socket = s;
        try {
            this.ipaddr = this.socket.getInetAddress().getHostAddress();
        } catch (Throwable th) {
        }
        this.isListening = false;
        this.isConnected = true;
    }

    public Socket getSocket() {
        return this.socket;
    }

    public String getIpaddr() {
        return this.ipaddr;
    }

    /**
     * Uses the default port 50001 and, through the next overload, timeout 0, which Socket.connect
     * treats as no timeout.
     */
    public static void connect(final String uuid, final String ip, final Handler handler, final int what) {
        connect(uuid, ip, PORT, handler, what);
    }

    public static void connect(final String uuid, final String ip, final int port, final Handler handler, final int what) {
        connect(uuid, ip, port, 0, handler, what);
    }

    /**
     * Returns at once; the result arrives on handler with code what either way. On success msg.obj
     * is the new TcpClient. On failure obj is unset and the bundle carries MSG_BUNDLE_UUID, so the
     * receiver tells the cases apart by checking obj.
     */
    public static void connect(final String uuid, final String ip, final int port, final int timeout, final Handler handler, final int what) {
        new Thread(new Runnable() {
            public void run() {
                Message msg;
                try {
                    Log.d(TAG, "connecting to " + ip);
                    SocketAddress socketAddress = new InetSocketAddress(ip, port);
                    Socket s = new Socket();
                    try {
                        s.connect(socketAddress, timeout);
                    } catch (IOException e) {
                        // Closes the unconnected socket before rethrowing, so the outer catch
                        // reports the failure.
                        s.close();
                        throw e;
                    }
                    // Keep-alive is set only after connect has succeeded.
                    s.setKeepAlive(true);
                    msg = handler.obtainMessage(what);
                    msg.obj = new TcpClient(uuid, s);
                    msg.sendToTarget();
                } catch (IOException ex) {
                    msg = handler.obtainMessage(what);
                    Bundle data = new Bundle();
                    data.putString(MSG_BUNDLE_UUID, uuid);
                    msg.setData(data);
                    msg.sendToTarget();
                    Log.e(TAG, "connect error: " + ex.getMessage());
                }
            }
        }).start();
    }

    /**
     * Clearing the flag stops the reader loop only after its current blocking read returns.
     */
    public void setListening(boolean toBeListen) {
        this.isListening = toBeListen;
    }

    /**
     * The handler field is replaced on every call, even when a reader thread is already running. A
     * second call therefore redirects messages to the new listener without starting another
     * thread. The flag is set before the thread starts, so repeated calls start one thread at
     * most.
     */
    public void listeningMessage(Handler listener, int what) {
        this.handler = listener;
        if (!this.isListening) {
            this.isListening = true;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        if (TcpClient.this.bis == null) {
                            TcpClient.this.bis = new BufferedInputStream(TcpClient.this.socket.getInputStream());
                        }
                        int len;
                        while (TcpClient.this.isListening) {
                            byte[] data;
                            String msgLog;
                            // With bytes already buffered, the buffer is sized to them: if 3 are
                            // available, buf has 3 bytes. With none, a PACKET_SIZE buffer is used
                            // and read blocks until something arrives.
                            int size = TcpClient.this.bis.available();
                            Log.d(TAG, "read available: " + size);
                            if (size == 0) {
                                size = PACKET_SIZE;
                            }
                            byte[] buf = new byte[size];
                            len = TcpClient.this.bis.read(buf);
                            // End of stream is routed through the catch below, so it is reported
                            // the same way as a socket error.
                            if (len == -1) {
                                throw new IOException("Server disconnected");
                            }
                            // On a short read, logBytes also copies the first len bytes into data,
                            // so listeners get exactly the bytes received.
                            if (len < size) {
                                data = new byte[len];
                                msgLog = Utils.logBytes(buf, data);
                            } else {
                                data = buf;
                                msgLog = Utils.logBytes(buf);
                            }
                            Log.d(TAG, "recv(" + TcpClient.this.ipaddr + "): " + len + "\n" + msgLog);
                            // The handler is checked on each pass because listeningMessage can
                            // swap it while this thread runs.
                            if (TcpClient.this.handler == null) {
                                Log.d(TAG, "recv while no listener");
                            } else {
                                Message msg = TcpClient.this.handler.obtainMessage(what);
                                Bundle bundle = new Bundle();
                                bundle.putString(MSG_BUNDLE_UUID, TcpClient.this.uuid);
                                bundle.putString(MSG_BUNDLE_ADDRESS, TcpClient.this.ipaddr);
                                bundle.putByteArray(MSG_BUNDLE_DATA, data);
                                msg.setData(bundle);
                                msg.sendToTarget();
                                Log.d(TAG, "send handler");
                            }
                        }
                    } catch (IOException ex) {
                        Log.e(TAG, "listeningMessage exception: " + ex.getMessage());
                        if (TcpClient.this.handler != null) {
                            // Errors use code SOCKET_ERROR rather than the caller's what, and the
                            // bundle carries only the uuid.
                            Message msg = TcpClient.this.handler.obtainMessage(Utils.MsgID.SOCKET_ERROR);
                            Bundle data = new Bundle();
                            data.putString(MSG_BUNDLE_UUID, TcpClient.this.uuid);
                            msg.setData(data);
                            msg.sendToTarget();
                        }
                        // Only isConnected changes here; isListening keeps its value, so a later
                        // listeningMessage call does not start a new reader.
                        TcpClient.this.isConnected = false;
                    }
                }
            }).start();
        }
    }

    /**
     * Because PACKET_SIZE is a field read on each pass, a new size also affects a reader that is
     * already running.
     */
    public void listeningMessage(Handler listener, int messageSize, int what) {
        this.PACKET_SIZE = messageSize;
        listeningMessage(listener, what);
    }

    /**
     * Calls go out one after another on the client's sender thread, in the order they were made.
     */
    public void sendCommand(final byte[] cmd) {
        sender.execute(new Runnable() {
            public void run() {
                try {
                    // The output stream is created on first use and shared with the list sender
                    // and shutdown. Write failures are only logged, so the caller gets no sign of
                    // them.
                    if (bos == null) {
                        bos = new BufferedOutputStream(socket.getOutputStream());
                    }
                    Log.d(TAG, "send(" + ipaddr + "):\n" + Utils.logBytes(cmd));
                    bos.write(cmd);
                    bos.flush();
                } catch (IOException e) {
                    Log.e(TAG, "sendCommand exception: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Each call starts its own thread and writes the commands in list order, pausing 500 ms after
     * each one, the last included. A failed write is logged and the loop moves on to the next
     * command. Two calls, or a call and single sends, can therefore interleave.
     */
    public void sendCommand(final List<byte[]> cmds) {
        new Thread(new Runnable() {
            public void run() {
                for(byte[] cmd: cmds) {
                    try {
                        if (bos == null) {
                            bos = new BufferedOutputStream(socket.getOutputStream());
                        }
                        Log.d(TAG, "send(" + ipaddr + "):\n" + Utils.logBytes(cmd));
                        bos.write(cmd);
                        bos.flush();
                        Thread.sleep(500);
                    } catch (IOException e) {
                        Log.e(TAG, "sendCommand exception: " + e.getMessage());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public String getUuid() {
        return this.uuid;
    }

    /**
     * Runs on its own thread and returns at once. The flag is cleared first so the reader loop
     * stops. Closing the socket also breaks a blocked read, which then posts SOCKET_ERROR if a
     * handler is set. isConnected is not changed here.
     */
    public void shutdown() {
        new Thread(new Runnable() {
            public void run() {
                if (TcpClient.this.socket != null) {
                    TcpClient.this.isListening = false;
                    try {
                        Log.d(TAG, "shutting down " + TcpClient.this.ipaddr);
                        if (TcpClient.this.bis != null) {
                            TcpClient.this.bis.close();
                        }
                        if (TcpClient.this.bos != null) {
                            TcpClient.this.bos.close();
                        }
                        TcpClient.this.socket.close();
                        Log.d(TAG, "shutdown ");
                    } catch (IOException ex) {
                        Log.e(TAG, "shutdown exception: " + ex.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * True from construction until the reader thread hits an IOException or end of stream;
     * shutdown alone does not change it.
     */
    public boolean isConnected() {
        return this.isConnected;
    }
}
