// Stand-in for the UPnP stack's Action: a named action of a service with its arguments.
package org.fourthline.cling.model.meta;

import java.util.ArrayList;
import java.util.List;

public class Action {

    private final String name;
    private final ActionArgument[] arguments;
    private Service service;

    public Action(String name, ActionArgument[] arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    public String getName() {
        return name;
    }

    public ActionArgument[] getArguments() {
        return arguments;
    }

    public List<ActionArgument> getInputArguments() {
        return getArguments(ActionArgument.Direction.IN);
    }

    public List<ActionArgument> getOutputArguments() {
        return getArguments(ActionArgument.Direction.OUT);
    }

    public ActionArgument getInputArgument(String name) {
        return getArgument(name, ActionArgument.Direction.IN);
    }

    public ActionArgument getOutputArgument(String name) {
        return getArgument(name, ActionArgument.Direction.OUT);
    }

    public Service getService() {
        return service;
    }

    void setService(Service service) {
        this.service = service;
    }

    private List<ActionArgument> getArguments(ActionArgument.Direction direction) {
        List<ActionArgument> list = new ArrayList<>();
        for (ActionArgument argument : arguments) {
            if (argument.getDirection() == direction) list.add(argument);
        }
        return list;
    }

    private ActionArgument getArgument(String name, ActionArgument.Direction direction) {
        for (ActionArgument argument : getArguments(direction)) {
            // Matches the exact name only, while Cling's Action also matches an argument's
            // aliases.
            if (argument.getName().equals(name)) return argument;
        }
        return null;
    }

    @Override
    public String toString() {
        return "Action " + name;
    }
}
