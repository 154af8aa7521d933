/*
 * Holds a shared header size of 2 and converts seek values by adding or subtracting a
 * caller-supplied offset.
 */
package com.renridor.socketlib;

public class CommandProtocol {
    public static int HEADER_SIZE = 2;

    public static int getSeekProtocolVal(int realVal, int offset){
        return realVal + offset;
    }
    public static int getSeekRealVal(int protocolVal, int offset){
        return protocolVal - offset;
    }
}
