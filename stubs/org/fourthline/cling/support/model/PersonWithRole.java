// Stand-in for the UPnP stack's PersonWithRole: a name with its role attribute in DIDL-Lite.
package org.fourthline.cling.support.model;

public class PersonWithRole extends Person {

    private final String role;

    public PersonWithRole(String name) {
        this(name, null);
    }

    public PersonWithRole(String name, String role) {
        super(name);
        this.role = role;
    }

    public String getRole() {
        return role;
    }
}
