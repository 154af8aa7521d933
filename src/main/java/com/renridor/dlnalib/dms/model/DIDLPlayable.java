/*
 * Wraps a Cling MusicTrack as an IPlayable. Built from a track, it copies the first resource's
 * URL, format and audio properties into plain fields; built empty, it takes them one by one
 * through setters, as MetadataJsonHelper does. The resource URL, with any query string removed, is
 * the track's identity: getKey, sameAs, equals and hashCode all derive from it. Title,
 * description, artist and album are read live from the wrapped track, so an empty-built instance
 * needs setMusicTrack before those getters.
 */
package com.renridor.dlnalib.dms.model;

import com.renridor.dlnalib.dms.MediaServerUtil;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlayablePrepareListener;

import java.net.URI;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.item.MusicTrack;

/**
 * Represents playable audio track.
 */
public class DIDLPlayable implements IPlayable {

  /**
   * Source of title, description, artist and album; every other value is copied out at
   * construction and is not refreshed when this track is replaced.
   */
  private MusicTrack musicTrack;
  /**
   * Resource URL without its query string; stays the empty string when the first resource has no
   * value.
   */
  private String uri;
  private String albumArtUri;
  private String mimeType;
  private long bitrate;
  private long bitPerSample;
  private long sampleFrequency;
  private long channels;
  private String protocolInfo;
  private long size;
  private int trackNo;

  private String objectClass;
  private String genre;

  /**
   * Length in whole seconds; durationText carries the same length as text.
   */
  private int duration;
  private String durationText;
  private String metadata;

  private String ownerKey;

  /**
   * Leaves every field at its default, so setMusicTrack and setUri are needed before the title
   * getters or the URI-based methods work.
   */
  public DIDLPlayable() {
  }

  public DIDLPlayable(String ownerKey, MusicTrack track) {
    this.ownerKey = ownerKey;
    this.musicTrack = track;
    this.uri = "";
    // Only the first resource is read, the same one getFirstResource supplies below.
    if (track.getResources() != null && track.getResources().get(0) != null) {
      String value = track.getResources().get(0).getValue();
      if (value != null) {
        // Drop the query part of the resource URL
        int startIndex = value.indexOf("?");
        if (startIndex != -1) {
          value = value.substring(0, startIndex);
        }
        this.uri = value;
      }
    }

    URI albumArtUri = track.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
    if (albumArtUri == null) {
      this.albumArtUri = null;
    } else {
      this.albumArtUri = albumArtUri.toString();
    }

    this.mimeType = track.getFirstResource().getProtocolInfo().getContentFormat();

    Long bitrate = track.getFirstResource().getBitrate();
    // Each missing numeric resource attribute is stored as 0 rather than kept as null.
    this.bitrate = (bitrate == null) ? 0 : bitrate;

    Long bitPerSample = track.getFirstResource().getBitsPerSample();
    this.bitPerSample = (bitPerSample == null) ? 0 : bitPerSample;

    Long sampleFrequency = track.getFirstResource().getSampleFrequency();
    this.sampleFrequency = (sampleFrequency == null) ? 0 : sampleFrequency;

    Long channels = track.getFirstResource().getNrAudioChannels();
    this.channels = (channels == null) ? 0 : channels;

    this.protocolInfo = track.getFirstResource().getProtocolInfo().toString();

    Long size = track.getFirstResource().getSize();
    this.size = (size == null) ? 0 : size;

    try {
      // The track number comes back boxed; when it is absent, unboxing it into the int field
      // throws NullPointerException and 0 is stored instead.
      this.trackNo = track.getOriginalTrackNumber();
    } catch (NullPointerException e) {
      this.trackNo = 0;
    }

    this.objectClass = track.getClazz().getValue();
    this.genre = track.getFirstGenre();

    String duration = track.getFirstResource().getDuration();
    if (duration == null) {
      // A missing duration becomes zero seconds.
      duration = "00:00:00";
    }
    // Drop fractional seconds
    int dotIndex = duration.indexOf(".");
    if (dotIndex != -1) {
      duration = duration.substring(0, dotIndex);
    }
    // Parses the H:MM:SS text into seconds; "0:03:25.500" is cut to "0:03:25" above and yields
    // 205.
    this.duration = (int) ModelUtil.fromTimeString(duration);
    this.durationText = MediaServerUtil.toTimeString(this.duration);

    // Built last from the wrapped track and stored; later setter calls do not regenerate it.
    this.metadata = MetadataXmlHelper.getMetadata(this.musicTrack);
  }

  public MusicTrack getMusicTrack() {
    return musicTrack;
  }

  @Override
  public String getKey() {
    // The URI doubles as the key, so two instances for the same resource are interchangeable
    // wherever playables are looked up by key.
    return getURI();
  }

  @Override
  public String getURI() {
    return this.uri;
  }

  @Override
  public String getMetaData() {
    return this.metadata;
  }

  @Override
  public String getMimeType() {
    return this.mimeType;
  }

  @Override
  public String getTitle() {
    return this.musicTrack.getTitle();
  }

  @Override
  public String getDescription() {
    return this.musicTrack.getDescription();
  }

  @Override
  public String getArtist() {
    return this.musicTrack.getCreator();
  }

  @Override
  public String getAlbum() {
    return this.musicTrack.getAlbum();
  }

  @Override
  public String getAlbumArt() {
    return albumArtUri;
  }

  @Override
  public int getDuration() {
    return this.duration;
  }

  @Override
  public String getDurationText() {
    return this.durationText;
  }

  @Override
  public long getBitrate() {
    return this.bitrate;
  }

  public long getBitPerSample() {
    return bitPerSample;
  }

  public long getSampleFrequency() {
    return sampleFrequency;
  }

  public long getChannels() {
    return channels;
  }

  public long getSize() {
    return size;
  }

  public int getTrackNo() {
    return trackNo;
  }

  public String getProtocolInfo() {
    return protocolInfo;
  }

  public String getObjectClass() {
    return objectClass;
  }

  public String getGenre() {
    return genre;
  }

  @Override
  public String getOwnerKey() {
    return ownerKey;
  }

  @Override
  public boolean isReady() {
    // Nothing is loaded before playback, so prepare has no work and never invokes its listener.
    return true;
  }

  @Override
  public void prepare(IPlayablePrepareListener callback) {
  }

  @Override
  public boolean sameAs(IPlayable playable) {
    // Compares query-free URIs only; differences in any other metadata are ignored.
    return this.getURI().equals(playable.getURI());
  }

  public void setMusicTrack(MusicTrack musicTrack) {
    this.musicTrack = musicTrack;
  }

  public void setUri(String uri) {
    // Strips the query the same way the constructor does, so a playable restored from JSON gets
    // the same key as one built from the track.
    int startIndex = uri.indexOf("?");
    if (startIndex != -1) {
      uri = uri.substring(0, startIndex);
    }
    this.uri = uri;
  }

  public void setMetadata(String metadata) {
    this.metadata = metadata;
  }

  public void setAlbumArtUri(String albumArtUri) {
    this.albumArtUri = albumArtUri;
  }

  public void setBitrate(long bitrate) {
    this.bitrate = bitrate;
  }

  public void setSampleFrequency(long sampleFrequency) {
    this.sampleFrequency = sampleFrequency;
  }

  public void setChannels(long channels) {
    this.channels = channels;
  }

  public void setDurationText(String durationText) {
    this.durationText = durationText;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public void setOwnerKey(String ownerKey) {
    this.ownerKey = ownerKey;
  }

  public void setTrackNo(int trackNo) {
    this.trackNo = trackNo;
  }

  public void setProtocolInfo(String protocolInfo) {
    this.protocolInfo = protocolInfo;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public void setObjectClass(String objectClass) {
    this.objectClass = objectClass;
  }

  public void setGenre(String genre) {
    this.genre = genre;
  }

  /**
   * Playables are equal when their URIs are; null and other objects are not equal to this one.
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof IPlayable && this.sameAs((IPlayable) obj);
  }

  @Override
  public int hashCode() {
    // Hashes the same URI that equals compares, so equal playables always share a hash code.
    return getURI().hashCode();
  }

  /**
   * Maps known audio MIME types to an upper-case format label; any other type is returned
   * unchanged, e.g. "audio/aac" stays "audio/aac".
   */
  public String getFileFormat() {
    String extension = mimeType;
    switch (mimeType) {
      case "audio/mpeg":
        extension = "MP3";
        break;
      case "audio/ogg":
        extension = "OGG";
        break;
      case "audio/x-wav":
        extension = "WAV";
        break;
      case "audio/x-flac":
        extension = "FLAC";
        break;
      case "audio/mp4":
        extension = "MP4";
        break;
      case "audio/x-dsf":
        extension = "DSF";
        break;
      case "audio/x-dff":
        extension = "DFF";
        break;
      case "audio/x-aiff":
        extension = "AIFF";
        break;
    }

    return extension;
  }
}
