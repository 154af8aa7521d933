// Stand-in for the UPnP stack's StateVariableValue: a state variable's value as an event carries it.
package org.fourthline.cling.model.state;

import org.fourthline.cling.model.meta.StateVariable;

public class StateVariableValue {

    private final StateVariable stateVariable;
    private final Object value;

    public StateVariableValue(StateVariable stateVariable, Object value) {
        this.stateVariable = stateVariable;
        this.value = stateVariable.getDatatype().convert(value);
    }

    public StateVariable getStateVariable() {
        return stateVariable;
    }

    public Object getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String toString() {
        return stateVariable.getDatatype().getString(value);
    }
}
