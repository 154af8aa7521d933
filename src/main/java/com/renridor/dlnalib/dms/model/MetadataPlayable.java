/*
 * A DIDLPlayable built from DIDL-Lite XML: the constructor attaches an empty MusicTrack and stores
 * the XML, and the setters fill that track's title, creator and album, or set the album art URI.
 */
package com.renridor.dlnalib.dms.model;

import org.fourthline.cling.support.model.item.MusicTrack;

/**
 * A playable read from DIDL-Lite metadata, which it keeps as its metadata.
 */
public class MetadataPlayable extends DIDLPlayable {

    private final MusicTrack track = new MusicTrack();

    public MetadataPlayable(String xml) {
        setMusicTrack(track);
        setMetadata(xml);
    }

    public void setTitle(String title) {
        track.setTitle(title);
    }

    public void setArtist(String artist) {
        track.setCreator(artist);
    }

    public void setAlbum(String album) {
        track.setAlbum(album);
    }

    public void setAlbumArt(String albumArt) {
        setAlbumArtUri(albumArt);
    }
}
