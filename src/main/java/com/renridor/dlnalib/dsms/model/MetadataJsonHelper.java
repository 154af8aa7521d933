/*
 * Converts a list of playables to and from a JSON document shaped as
 * {"playables":[{"owner":…,"metadata":…}]}, so a whole playlist can travel as one string. Each
 * entry keeps the owner key as given and the metadata string, which MetadataXmlHelper parses back
 * into a MetadataPlayable.
 */
package com.renridor.dlnalib.dsms.model;

import com.renridor.dlnalib.dms.model.MetadataPlayable;
import com.renridor.dlnalib.dms.model.MetadataXmlHelper;
import com.renridor.playbacklib.IPlayable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class MetadataJsonHelper {
	
	interface Key {
		String PLAYABLES = "playables";
		String OWNER = "owner";
		String METADATA = "metadata";
	}
	
	public static String toJsonString(List<IPlayable> playList) throws JSONException {
		// A null or empty list yields null rather than an empty document, and toPlaylist turns
		// that null back into null.
		if(playList == null || playList.size() == 0) {
			return null;
		}
		
		JSONStringer jsonStringer = new JSONStringer();

		jsonStringer.object();
		jsonStringer.key(Key.PLAYABLES);
 
		jsonStringer.array();
		
		for(IPlayable playable : playList) {
			jsonStringer.object();
			jsonStringer.key(Key.OWNER).value(playable.getOwnerKey());
			jsonStringer.key(Key.METADATA).value(playable.getMetaData());
			jsonStringer.endObject();
		}

		jsonStringer.endArray();
		jsonStringer.endObject();
		
		return jsonStringer.toString();
	}

	public static List<IPlayable> toPlaylist(String jsonString) throws JSONException {
		
		if(jsonString == null || jsonString.isEmpty()) {
			return null;
		}

		List<IPlayable> playlist = new ArrayList<IPlayable>();

		JSONObject jsonObject = new JSONObject(jsonString); 
		// A document without the playables array, or an entry missing owner or metadata, throws
		// JSONException instead of being skipped.
		JSONArray jsonArray = jsonObject.getJSONArray(Key.PLAYABLES);

		IPlayable playable;

		for(int i = 0; i < jsonArray.length(); i ++) {
			playable = toPlayable(jsonArray.getJSONObject(i));
			playlist.add(playable);
		}

		return playlist;
	}
	
	private static IPlayable toPlayable(JSONObject jsonObject) throws JSONException {
		MetadataPlayable playable;
		
		String ownerKey = jsonObject.getString(Key.OWNER);
		String metadata = jsonObject.getString(Key.METADATA);
		// When the metadata does not produce a playable, null comes back and toPlaylist still adds
		// it, so the list keeps one slot per JSON entry and indexes stay aligned.
		playable = MetadataXmlHelper.getPlayableFromMetadata(metadata);
		
		if(playable != null) {
			playable.setOwnerKey(ownerKey);
		}
		
		return playable;
	}
}
