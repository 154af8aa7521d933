/*
 * Decodes a playback status JSON object into public fields. Text fields are kept as given, times
 * are converted from milliseconds to whole seconds, and integer codes are mapped to LuciDefines
 * enum constants by ordinal.
 */
package com.renridor.librecontroller.model;

import android.text.TextUtils;

import com.renridor.librecontroller.luci.LuciDefines;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackMetadata {
	public String trackName;
	public String album;
	public String genre;
	public String artist;

	/**
	 * 歌曲时长(秒)
	 */
	public int durationSeconds;
	public String playableUrl;
	public String albumArtUrl;

	/**
	 * 播放进度(秒)
	 */
	public int elapsedSeconds;

	public LuciDefines.PlayState playState;
	public LuciDefines.Repeat repeat;
	public LuciDefines.Shuffle shuffle;

	public LuciDefines.PlaySource playSource;

	public boolean favourite;

	public PlaybackMetadata(JSONObject val) throws JSONException {

		trackName = val.getString("TrackName");
		album = val.getString("Album");
		albumArtUrl = val.getString("CoverArtUrl");
		// An empty cover-art string is stored as null.
		if (TextUtils.isEmpty(albumArtUrl)) {
			albumArtUrl = null;
		}
		playableUrl = val.getString("PlayUrl");
		artist = val.getString("Artist");
		genre = val.getString("Genre");

		int val_time = val.getInt("Current_time");
		// A negative time becomes 0, and any other time is divided down to whole seconds: 65432 ms
		// gives 65.
		elapsedSeconds = val_time < 0 ? 0 : val_time / 1000;
		val_time = val.getInt("TotalTime");
		durationSeconds = val_time < 0 ? 0 : val_time / 1000;

		int val_int = val.getInt("PlayState");
		// The PlayState, Repeat and Shuffle codes are used directly as ordinals, so a code beyond
		// the enum's range throws ArrayIndexOutOfBoundsException.
		playState = LuciDefines.PlayState.values()[val_int];
		val_int = val.getInt("Current Source");
		// A source code at or above Maximum's ordinal maps to None.
		if (val_int < LuciDefines.PlaySource.Maximum.ordinal()) {
			playSource = LuciDefines
					.PlaySource
					.values()[val_int];
		} else {
			playSource = LuciDefines.PlaySource.None;
		}
		val_int = val.getInt("Repeat");
		repeat = LuciDefines.Repeat.values()[val_int];
		val_int = val.getInt("Shuffle");
		shuffle = LuciDefines.Shuffle.values()[val_int];
		favourite = val.getBoolean("Favourite");
	}
}
