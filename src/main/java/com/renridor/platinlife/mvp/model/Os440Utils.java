/*
 * Byte codes for requests, input sources and channel modes, plus a port number, shared as
 * constants.
 */
package com.renridor.platinlife.mvp.model;

/**
 * the constants for the os440 TCP protocol
 */
public interface Os440Utils {

    /**
     * Function : TCP请求
     */
    byte TCP_WAKEUP = 0x01;
    byte TCP_SLEEPDOWN = 0x02;
    /**
     * These get and set codes reuse the values of TCP_WAKEUP and TCP_SLEEPDOWN, so these constants
     * cannot be told apart by value alone.
     */
    byte TCP_GET_TREBLE = 0x01;
    byte TCP_SET_TREBLE = 0x02;
    byte TCP_GET_BASS = 0x03;
    byte TCP_SET_BASS = 0x04;
    byte TCP_GET_SOURCE = 0x05;
    byte TCP_SET_SOURCE = 0x06;
    byte TCP_GET_VOLUME = 0x07;
    byte TCP_SET_VOLUME = 0x08;
    byte TCP_GET_CHMODE = 0x1D;
    byte TCP_SET_CHMODE = 0x1E;
    byte TCP_GET_STANDBY = 0x1F;
    byte TCP_SET_STANDBY = 0x20;

    /**
     * The source codes are compared with SourceOs440.source in the adapter delegate; 0 also equals
     * that field's default.
     */
    byte SOURCE_WIFI = 0x00;
    byte SOURCE_RCA = 0x01;
    byte SOURCE_OPTICAL = 0x02;
    byte SOURCE_BT = 0x03;

    byte CH_MODE_4 = 0;
    byte CH_MODE_2 = 1;

    int port = 0x7531;
}
