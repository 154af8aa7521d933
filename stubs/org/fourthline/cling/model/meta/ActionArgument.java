// Stand-in for the UPnP stack's ActionArgument: one in or out argument of an action.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.Datatype;

public class ActionArgument {

    public enum Direction {
        IN, OUT
    }

    private final String name;
    private final String relatedStateVariableName;
    private final Direction direction;
    private final Datatype datatype;
    private final String getterName;

    public ActionArgument(String name, String relatedStateVariableName, Direction direction, Datatype datatype) {
        this(name, relatedStateVariableName, direction, datatype, null);
    }

    /**
     * getterName: for an output of a local action, the method that reads it from the value the
     * action method returns; null when the returned value is the output.
     */
    public ActionArgument(String name, String relatedStateVariableName, Direction direction, Datatype datatype,
                          String getterName) {
        this.name = name;
        this.relatedStateVariableName = relatedStateVariableName;
        this.direction = direction;
        this.datatype = datatype;
        this.getterName = getterName;
    }

    public String getName() {
        return name;
    }

    public String getRelatedStateVariableName() {
        return relatedStateVariableName;
    }

    public Direction getDirection() {
        return direction;
    }

    public Datatype getDatatype() {
        return datatype;
    }

    public String getGetterName() {
        return getterName;
    }

    @Override
    public String toString() {
        return "ActionArgument " + direction + " " + name;
    }
}
