/*
 * Holds the LED state reported by a device and builds the "KEY:VALUE" strings sent back to it. The
 * constructor fills every field through the update methods, which can also apply single changes
 * later. The static helpers format new values, and the instance forms re-emit the stored state.
 */
package com.renridor.librecontroller.model;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class LedStatus {
	private boolean rgbEnable;
	private int amber;
	private String rgbHex;
	private int rgbIntensity;
	private int whiteIntensity;
	private boolean flashing;

	private String flashRgbHex;

	// ==================================================
	// Static Helper Methods
	// ==================================================

	public static String luciRGBIntensity(int num) {
		// Only the low byte is sent, as two uppercase hex digits: 300 masks to 0x2C, giving
		// "LED_INTENSITY:2C".
		return String.format("%s%s%02X", "LED_INTENSITY", ":", 0xFF & num);
	}

	public static String luciWhiteIntensity(int num) {
		return String.format("%s%s%02X", "LED_WHITE", ":", 0xFF & num);
	}

	public static String luciFlashing(boolean flash) {
		return flash ? String.format("%s%s%s", "LED_FLASHING", ":", Constant.FLASHING_ON) :
				String.format("%s%s%s", "LED_FLASHING", ":", Constant.FLASHING_OFF);
	}

	public static String luciRGBHex(int rgb) {
		// The alpha byte is dropped and the colour is padded to six digits: 0xFF00FF00 becomes
		// "LED_RGB:00FF00".
		String rgbValue = String.format("%06X", (0xFFFFFF & rgb)).toUpperCase();
		return String.format("%s%s%s", "LED_RGB", ":", rgbValue);
	}

	public static String luciRGBEnable(boolean enable) {
		return enable ? String.format("%s%s%s", "LED_DEVICE", ":", Constant.RGB_ENABLE) :
				String.format("%s%s%s", "LED_DEVICE", ":", Constant.RGB_DISABLE);
	}

	public static int parseLuciColor(String color) {
		int rc;
		try {
			// Color.parseColor needs the '#' prefix; a string it cannot parse falls back to opaque
			// white instead of throwing.
			rc = Color.parseColor(String.format("#%s", color));
		} catch (IllegalArgumentException e) {
			rc = Color.parseColor("#FFFFFFFF");
		}
		return rc;
	}

	// ==================================================
	// Public Methods
	// ==================================================

	public LedStatus(JSONObject jsonObject) throws JSONException {
		// Each key must be present or getString throws JSONException; a non-hex numeric value
		// makes Integer.parseInt throw NumberFormatException, which is not caught here.
		updateRGBEnable(jsonObject.getString("LED_DEVICE"));
		updateAmber(jsonObject.getString("LED_AMBER"));
		updateRGBHex(jsonObject.getString("LED_RGB"));
		updateRGBIntensity(jsonObject.getString("LED_INTENSITY"));
		updateWhiteIntensity(jsonObject.getString("LED_WHITE"));
		updateFlashing(jsonObject.getString("LED_FLASHING"));
	}

	public boolean isRgbEnable() {
		return rgbEnable;
	}

	public int getAmber() {
		return amber;
	}

	public String getRgbHex() {
		return rgbHex;
	}

	public int getRgbColor() {
		return parseLuciColor(getRgbHex());
	}

	public int getRgbIntensity() {
		return rgbIntensity;
	}

	public int getWhiteIntensity() {
		return whiteIntensity;
	}

	public boolean isFlashing() {
		return flashing;
	}

	public int getFlashingRgbColor() {
		return parseLuciColor(flashRgbHex);
	}

	public void updateRGBEnable(String enable) {
		// Only the exact string "01" enables RGB; any other value, including "1", disables it.
		rgbEnable = enable.equals(Constant.RGB_ENABLE);
	}

	public void updateAmber(String amber) {
		// The value is parsed in base 16, so "FF" gives 255 and "1A" gives 26.
		this.amber = Integer.parseInt(amber, 16);
	}

	public void updateRGBHex(String rgbHex) {
		this.rgbHex = rgbHex;
	}

	public void updateRGBIntensity(String rgbIntensity) {
		this.rgbIntensity = Integer.parseInt(rgbIntensity, 16);
	}

	public void updateWhiteIntensity(String whiteIntensity) {
		this.whiteIntensity = Integer.parseInt(whiteIntensity, 16);
	}

	public void updateFlashing(String flashing) {
		// The comparison is case-sensitive: only "ON" counts as flashing, so "on" reads as off.
		this.flashing = flashing.equals(Constant.FLASHING_ON);
	}

	public String luciRGBHex() {
		// Emits the stored hex string unchanged, whereas the static form formats an int.
		return String.format("%s%s%s", "LED_RGB", ":", rgbHex);
	}

	public String luciRGBEnable() {
		return rgbEnable ? String.format("%s%s%s", "LED_DEVICE", ":", Constant.RGB_ENABLE) :
				String.format("%s%s%s", "LED_DEVICE", ":", Constant.RGB_DISABLE);
	}

	public String luciFlashing() {
		return flashing ? String.format("%s%s%s", "LED_FLASHING", ":", Constant.FLASHING_ON) :
				String.format("%s%s%s", "LED_FLASHING", ":", Constant.FLASHING_OFF);
	}

	// ==================================================
	// Defines
	// ==================================================

	interface Constant {
		String RGB_ENABLE = "01";
		String RGB_DISABLE = "00";

		String FLASHING_ON = "ON";
		String FLASHING_OFF = "OFF";
	}
}
