// Stand-in for the UPnP stack's MusicArtist: a container of class object.container.person.musicArtist.
package org.fourthline.cling.support.model.container;

public class MusicArtist extends PersonContainer {

    public static final Class CLASS = new Class("object.container.person.musicArtist");

    public MusicArtist() {
        setClazz(CLASS);
    }
}
