/*
 * Builds a snapshot of one browse page from a JSON object: the header fields are read first, then
 * each entry of "ItemList" becomes a BrowseItem.
 */
package com.renridor.librecontroller.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowseContents {
	public final String browser;
	public final int index;
	public final int itemCount;

	public final List<BrowseItem> itemList;

	public BrowseContents(JSONObject jsonObject) throws JSONException {
		browser = jsonObject.getString("Browser");
		index = jsonObject.getInt("Index");
		itemCount = jsonObject.getInt("Item Count");

		itemList = new ArrayList<>();
		// "ItemList" is read only when "Item Count" is nonzero, and entries that fail to parse are
		// skipped, so itemList can be shorter than itemCount.
		if (itemCount != 0) {
			JSONArray items = jsonObject.getJSONArray("ItemList");
			for (int i = 0; i < items.length(); i++) {
				try {
					itemList.add(new BrowseItem(items.getJSONObject(i)));
				} catch (JSONException ignore) {
				}
			}
		}
	}
}
