// Stand-in for the UPnP stack's PersonContainer: a container of class object.container.person.
package org.fourthline.cling.support.model.container;

public class PersonContainer extends Container {

    public static final Class CLASS = new Class("object.container.person");

    public PersonContainer() {
        setClazz(CLASS);
    }
}
