// Stand-in for the UPnP stack's Person: a name in DIDL-Lite.
package org.fourthline.cling.support.model;

public class Person {

    private final String name;

    public Person(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
