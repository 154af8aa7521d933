package com.renridor.playbacklib;

/**
 * One playable media item: its key, stream URI, MIME type, length and tags, a prepare step
 * reported to a listener, and the key of its owner.
 */
public interface IPlayable {
    String getKey();

    String getMimeType();

    int getDuration();

    String getDurationText();

    long getBitrate();

    String getURI();

    String getTitle();

    String getArtist();

    String getAlbum();

    String getAlbumArt();

    String getMetaData();

    String getDescription();

    boolean isReady();

    void prepare(IPlayablePrepareListener listener);

    boolean sameAs(IPlayable playable);

    String getOwnerKey();
}
