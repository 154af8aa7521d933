/*
 * Supplies the Handler message codes TcpClient posts for its four connection events.
 */
package com.renridor.netty;

public interface IHandlerMessage {
    int connected();
    int disconnected();
    int error();
    int received();
}
