/*
 * Parses a firmware description XML document into a firmware version, an MCU version and a
 * firmware URL, and keeps the download URL it came from. parseFromXml runs the constructor, which
 * walks the document with a pull parser and hands each start tag to parseTag. An XML or IO failure
 * is logged and yields null instead of an exception. Fields whose tags are absent from the
 * document stay null.
 */
package com.renridor.librecontroller.model;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FirmwareInfo {
	public final String downloadUrl;

	private String libreVersion;
	private String mcuVersion;
	private String firmwareUrl;

	private FirmwareInfo(String content, String downloadUrl) throws XmlPullParserException, IOException {
		this.downloadUrl = downloadUrl;

		XmlPullParser parser = Xml.newPullParser();
		// The bytes use the platform default charset, and the null encoding lets the parser detect
		// the encoding itself.
		parser.setInput(new ByteArrayInputStream(content.getBytes()), null);
		int eventType = parser.getEventType();
		do {
			switch (eventType) {
				case XmlPullParser.START_TAG:
					parseTag(parser);
					break;
			}
			eventType = parser.next();
		} while (eventType != XmlPullParser.END_DOCUMENT);
	}

	/**
	 * 解析XML
	 */
	private void parseTag(XmlPullParser parser) throws IOException, XmlPullParserException {
		String nodeName = parser.getName();
		switch (nodeName) {
			case Tag.fw_version:
				// The value is taken from the single event right after the start tag; if that
				// event is not TEXT, as with an empty element such as <fw_version/>, the field is
				// left unset.
				parser.next();
				if (parser.getEventType() == XmlPullParser.TEXT) {
					libreVersion = parser.getText();
				}
				break;
			case Tag.mcu_version:
				parser.next();
				if (parser.getEventType() == XmlPullParser.TEXT) {
					mcuVersion = parser.getText();
				}
				break;
			case Tag.firmware:
				parser.next();
				if (parser.getEventType() == XmlPullParser.TEXT) {
					firmwareUrl = parser.getText();
				}
				break;
		}
	}

	public static FirmwareInfo parseFromXml(String content, String downloadUrl) {
		FirmwareInfo info;
		try {
			info = new FirmwareInfo(content, downloadUrl);
		} catch (XmlPullParserException | IOException e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	// =============================================================
	// Get Methods
	// =============================================================

	public String getLibreVersion() {
		return libreVersion;
	}

	public String getMcuVersion() {
		return mcuVersion;
	}

	public String getFirmwareUrl() {
		return firmwareUrl;
	}

	// ======================================
	// Defines
	// ======================================
	interface Tag {
		String fw_version = "fw_version";
		String mcu_version = "mcu_version";
		String firmware = "firmware";
	}
}
