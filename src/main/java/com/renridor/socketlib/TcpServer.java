/*
 * Declares an empty public class with no fields or methods.
 */
package com.renridor.socketlib;

public class TcpServer {
}
