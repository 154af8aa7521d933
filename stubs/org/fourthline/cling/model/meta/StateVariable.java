// Stand-in for the UPnP stack's StateVariable: a service's named, typed variable.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.Datatype;

public class StateVariable {

    private final String name;
    private final Datatype datatype;
    private final boolean sendEvents;

    public StateVariable(String name, Datatype datatype, boolean sendEvents) {
        this.name = name;
        this.datatype = datatype;
        this.sendEvents = sendEvents;
    }

    public String getName() {
        return name;
    }

    public Datatype getDatatype() {
        return datatype;
    }

    public boolean isSendEvents() {
        return sendEvents;
    }

    @Override
    public String toString() {
        return "StateVariable " + name;
    }
}
