// Stand-in for the UPnP stack's GenreContainer: a container of class object.container.genre.
package org.fourthline.cling.support.model.container;

public class GenreContainer extends Container {

    public static final Class CLASS = new Class("object.container.genre");

    public GenreContainer() {
        setClazz(CLASS);
    }
}
