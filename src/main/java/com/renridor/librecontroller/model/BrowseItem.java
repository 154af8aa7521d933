/*
 * Reads one browse entry's id, type and name from a JSON object, and Type holds the "File" and
 * "Folder" strings to compare type against.
 */
package com.renridor.librecontroller.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowseItem {
	public final int id;
	public final String type;
	public final String name;
	public final String albumArt;

	public BrowseItem(JSONObject jsonObject) throws JSONException {
		id = jsonObject.getInt("Item ID");
		type = jsonObject.getString("ItemType");
		name = jsonObject.getString("Name");
		albumArt = null;
	}

	// ======================================
	// Defines
	// ======================================
	public interface Type {
		String FILE = "File";
		String FOLDER = "Folder";
	}
}
