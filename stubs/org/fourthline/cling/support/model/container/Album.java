// Stand-in for the UPnP stack's Album: a container of class object.container.album.
package org.fourthline.cling.support.model.container;

public class Album extends Container {

    public static final Class CLASS = new Class("object.container.album");

    public Album() {
        setClazz(CLASS);
    }
}
