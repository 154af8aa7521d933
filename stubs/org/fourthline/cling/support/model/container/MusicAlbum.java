// Stand-in for the UPnP stack's MusicAlbum: a container of class object.container.album.musicAlbum.
package org.fourthline.cling.support.model.container;

import java.net.URI;

import org.fourthline.cling.support.model.PersonWithRole;

public class MusicAlbum extends Album {

    public static final Class CLASS = new Class("object.container.album.musicAlbum");

    public MusicAlbum() {
        setClazz(CLASS);
    }

    public MusicAlbum setArtists(PersonWithRole[] artists) {
        removeProperties(Property.UPNP.ARTIST.class);
        for (PersonWithRole artist : artists) {
            addProperty(new Property.UPNP.ARTIST(artist));
        }
        return this;
    }

    public MusicAlbum setAlbumArtURIs(URI[] uris) {
        removeProperties(Property.UPNP.ALBUM_ART_URI.class);
        for (URI uri : uris) {
            addProperty(new Property.UPNP.ALBUM_ART_URI(uri));
        }
        return this;
    }
}
