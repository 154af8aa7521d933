/*
 * Sends LUCI messages to DDMS nodes, either at once on the caller's thread or paced on a new
 * background thread. Lists are sent in order with a fixed pause after each message, and tunnel
 * byte arrays follow the same path through DdmsNode.sendTunnel.
 */
package com.renridor.librecontroller.luci;

import com.renridor.librecontroller.lssdp.DdmsNode;

import java.util.List;

public class LuciController {
    public static void send(LuciMessage message, DdmsNode node) {
        node.send(message);
    }

    /**
     * Sends to each node in list order on the calling thread, with no pause between nodes.
     */
    public static void send(LuciMessage message, List<DdmsNode> nodeList) {
        for (DdmsNode node : nodeList) {
            send(message, node);
        }
    }

    /**
     * Uses a 1000 ms gap between messages.
     */
    public static void send(final List<LuciMessage> messageList, final DdmsNode node) {
        send(messageList, node, 1000);
    }

    public static void send(final List<LuciMessage> messageList, final DdmsNode node,
                            final long intervalMillis) {
        // Returns at once. A pause follows every message, the last one included, so n messages
        // keep the thread alive for about n × intervalMillis. An interrupt is printed and the loop
        // moves on to the next message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (LuciMessage message : messageList) {
                    node.send(message);
                    try {
                        Thread.sleep(intervalMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public static void sendTunnel(byte[][] messageList, DdmsNode node) {
        // Uses a 400 ms gap; pacing otherwise matches the LuciMessage list variant.
        sendTunnel(messageList, node, 400);
    }

    public static void sendTunnel(final byte[][] messageList, final DdmsNode node,
                                  final long intervalMillis) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (byte[] message : messageList) {
                    node.sendTunnel(message);
                    try {
                        Thread.sleep(intervalMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
