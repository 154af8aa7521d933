/*
 * Reads the length prefix of tunnel packets: two big-endian bytes give the payload length, and the
 * message length adds those two bytes.
 */
package com.renridor.librecontroller.model;

public class TunnelMessage {

	public static final int HEADER_SIZE = 5;
	private static final int SIZE_OF_PACKET_LEN = 2;
	private static final int SIZE_OF_BASE_CMD = 3;

	public static int parseMessageLength(byte[] message) {
		return parseMessageLength(message, 0);
	}

	public static int parseMessageLength(byte[] message, int offset) {
		return parsePayloadLength(message, offset) + SIZE_OF_PACKET_LEN;
	}

	public static int parsePayloadLength(byte[] message, int offset) {
		// The bytes 0x01, 0x02 give a payload of 258, so parseMessageLength returns 260.
		return ((message[offset] & 0xFF) << 8) + (message[offset + 1] & 0xFF);
	}
}
