/*
 * Pairs a scanned network's SSID, kept as received, with its security string; ssidFromHtml and
 * toString both decode HTML entities in the SSID.
 */
package com.renridor.librecontroller.model;

import android.text.Html;

public class SacScanResult {
	private final String ssid;
	public final String security;

	public SacScanResult(String ssid, String security) {
		this.ssid = ssid;
		this.security = security;
	}

	public String ssidFromHtml() {
		return Html.fromHtml(ssid).toString();
	}

	@Override
	public String toString() {
		return Html.fromHtml(ssid).toString();
	}
}
