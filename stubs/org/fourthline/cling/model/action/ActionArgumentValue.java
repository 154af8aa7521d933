// Stand-in for the UPnP stack's ActionArgumentValue: an argument's value, of the argument's datatype.
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.ActionArgument;
import org.fourthline.cling.model.types.InvalidValueException;

public class ActionArgumentValue {

    private final ActionArgument argument;
    private final Object value;

    public ActionArgumentValue(ActionArgument argument, Object value) throws InvalidValueException {
        this.argument = argument;
        this.value = argument.getDatatype().convert(value);
    }

    public ActionArgument getArgument() {
        return argument;
    }

    public Object getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String toString() {
        return argument.getDatatype().getString(value);
    }
}
