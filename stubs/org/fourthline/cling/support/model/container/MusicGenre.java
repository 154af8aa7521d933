// Stand-in for the UPnP stack's MusicGenre: a container of class object.container.genre.musicGenre.
package org.fourthline.cling.support.model.container;

public class MusicGenre extends GenreContainer {

    public static final Class CLASS = new Class("object.container.genre.musicGenre");

    public MusicGenre() {
        setClazz(CLASS);
    }
}
