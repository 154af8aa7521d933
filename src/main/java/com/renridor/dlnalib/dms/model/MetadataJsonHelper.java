/*
 * Converts a DIDLPlayable to a flat JSONObject keyed by the Attribute names and rebuilds one from
 * such an object. getMetadata writes every field plus the caller's playlist position. getPlayable
 * reads them into an empty DIDLPlayable around a new MusicTrack holding title, album and artist,
 * then regenerates the XML metadata through MetadataXmlHelper. The playlist index is written but
 * never read back.
 */
package com.renridor.dlnalib.dms.model;

import android.util.Log;

import org.fourthline.cling.support.model.item.MusicTrack;
import org.json.JSONException;
import org.json.JSONObject;

public class MetadataJsonHelper {
  private static final String TAG = "MetadataJsonHelper";

  /**
   * Key names shared by both directions; the trailing comments give the JSON type each value is
   * written and read as.
   */
  interface Attribute {
    String DATA_JSON_INDEX = "playlistIndex"; // Integer
    String DATA_JSON_TRACK_NUMBER = "trackNumber"; //Integer
    String DATA_JSON_PROTOCOL_INFO = "protocolInfo"; // String
    String DATA_JSON_SAMPLE_FREQUENCY = "sampleFrequency"; // Long
    String DATA_JSON_RESOURCE_URL = "resourceURLString"; // String
    String DATA_JSON_ITEM_SIZE = "itemSize"; // Long
    String DATA_JSON_ALBUM_TITLE = "albumTitle"; // String
    String DATA_JSON_DURATION_SECONDS = "durationSeconds"; // Integer
    String DATA_JSON_TITLE = "title"; // String
    String DATA_JSON_BITRATE = "bitrate"; // Long
    String DATA_JSON_OBJECT_CLASS = "objectClass"; // String
    String DATA_JSON_COVER_ART_URL = "albumArtURLString"; // String
    String DATA_JSON_AUDIO_CHANNELS = "numberOfAudioChannels"; // Long
    String DATA_JSON_ARTIST = "artist"; // String
    String DATA_JSON_GENRE = "genre"; // String
    String DATA_JSON_DURATION = "duration"; //String
    String DATA_JSON_OWNERKEY = "ownerKey"; //String
  }

  /**
   * Errors are logged, not thrown, so callers always get an object, possibly without the later
   * keys. A null value, such as an absent album art URI or genre, removes the key under org.json's
   * put rules and is read back as an empty string.
   */
  public static JSONObject getMetadata(DIDLPlayable playable, int index) {
    JSONObject json = new JSONObject();
    try {
      // The index is the caller's position in a playlist, not a field of the playable.
      json.put(Attribute.DATA_JSON_INDEX, index);
      json.put(Attribute.DATA_JSON_TRACK_NUMBER, playable.getTrackNo());
      json.put(Attribute.DATA_JSON_PROTOCOL_INFO, playable.getProtocolInfo());
      json.put(Attribute.DATA_JSON_SAMPLE_FREQUENCY, playable.getSampleFrequency());
      json.put(Attribute.DATA_JSON_RESOURCE_URL, playable.getURI());
      json.put(Attribute.DATA_JSON_ITEM_SIZE, playable.getSize());
      json.put(Attribute.DATA_JSON_ALBUM_TITLE, playable.getAlbum());
      json.put(Attribute.DATA_JSON_DURATION_SECONDS, playable.getDuration());
      json.put(Attribute.DATA_JSON_TITLE, playable.getTitle());
      json.put(Attribute.DATA_JSON_BITRATE, playable.getBitrate());
      json.put(Attribute.DATA_JSON_OBJECT_CLASS, playable.getObjectClass());
      json.put(Attribute.DATA_JSON_COVER_ART_URL, playable.getAlbumArt());
      json.put(Attribute.DATA_JSON_AUDIO_CHANNELS, playable.getChannels());
      json.put(Attribute.DATA_JSON_OWNERKEY, playable.getOwnerKey());
      // The text duration is stored beside the seconds so neither is recomputed on restore.
      json.put(Attribute.DATA_JSON_DURATION, playable.getDurationText());
      json.put(Attribute.DATA_JSON_ARTIST, playable.getArtist());
      json.put(Attribute.DATA_JSON_GENRE, playable.getGenre());
    } catch (JSONException e) {
      e.printStackTrace();
      Log.d(TAG, "getMetadata error" + e.toString());
    }

    return json;
  }

  public static DIDLPlayable getPlayable(JSONObject jsonObject) {
    DIDLPlayable playable = new DIDLPlayable();
    try {
      MusicTrack track = new MusicTrack();
      // Title is the only required key: getString throws when it is missing, and the catch below
      // then returns null instead of a playable.
      track.setTitle(jsonObject.getString(Attribute.DATA_JSON_TITLE));
      track.setAlbum(jsonObject.optString(Attribute.DATA_JSON_ALBUM_TITLE));
      track.setCreator(jsonObject.optString(Attribute.DATA_JSON_ARTIST));

      playable.setMusicTrack(track);
      // The opt getters never throw; absent keys give 0 or the empty string.
      playable.setTrackNo(jsonObject.optInt(Attribute.DATA_JSON_TRACK_NUMBER));
      playable.setProtocolInfo(jsonObject.optString(Attribute.DATA_JSON_PROTOCOL_INFO));
      playable.setSampleFrequency(jsonObject.optLong(Attribute.DATA_JSON_SAMPLE_FREQUENCY));
      // setUri strips any query string again, keeping the key identical to the stored one.
      playable.setUri(jsonObject.optString(Attribute.DATA_JSON_RESOURCE_URL));
      playable.setSize(jsonObject.optLong(Attribute.DATA_JSON_ITEM_SIZE));

      // Seconds and text duration are restored separately and are not checked against each other.
      playable.setDuration(jsonObject.optInt(Attribute.DATA_JSON_DURATION_SECONDS));
      playable.setBitrate(jsonObject.optLong(Attribute.DATA_JSON_BITRATE));
      playable.setObjectClass(jsonObject.optString(Attribute.DATA_JSON_OBJECT_CLASS));
      playable.setAlbumArtUri(jsonObject.optString(Attribute.DATA_JSON_COVER_ART_URL));
      playable.setChannels(jsonObject.optLong(Attribute.DATA_JSON_AUDIO_CHANNELS));

      playable.setOwnerKey(jsonObject.optString(Attribute.DATA_JSON_OWNERKEY));
      playable.setDurationText(jsonObject.optString(Attribute.DATA_JSON_DURATION));
      playable.setGenre(jsonObject.optString(Attribute.DATA_JSON_GENRE));

      // Runs after every field is set, so the helper is handed the fully restored playable.
      playable.setMetadata(MetadataXmlHelper.getMetadata(playable));

    } catch (JSONException e) {
      e.printStackTrace();
      Log.d(TAG, "getPlayable error" + e.toString());
      playable = null;
    }

    return playable;
  }
}
