// Stand-in for the UPnP stack's StorageFolder: a container of class object.container.storageFolder.
package org.fourthline.cling.support.model.container;

public class StorageFolder extends Container {

    public static final Class CLASS = new Class("object.container.storageFolder");

    public StorageFolder() {
        setClazz(CLASS);
    }
}
