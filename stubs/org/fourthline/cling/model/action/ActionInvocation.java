// Stand-in for the UPnP stack's ActionInvocation: one call of an action, its inputs, outputs or failure.
package org.fourthline.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.ActionArgument;

public class ActionInvocation {

    private final Action action;
    private final Map<String, ActionArgumentValue> inputs = new LinkedHashMap<>();
    private final Map<String, ActionArgumentValue> outputs = new LinkedHashMap<>();
    private ActionException failure;

    public ActionInvocation(Action action) {
        if (action == null) throw new IllegalArgumentException("No action given");
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    public ActionArgumentValue getInput(String name) {
        return inputs.get(name);
    }

    /**
     * Hands out the live map, so callers can change the inputs; Cling gives an unmodifiable view.
     */
    public Map<String, ActionArgumentValue> getInputMap() {
        return inputs;
    }

    public void setInput(String name, Object value) {
        ActionArgument argument = action.getInputArgument(name);
        if (argument == null) throw new IllegalArgumentException("No input argument " + name + " of " + action);
        inputs.put(name, new ActionArgumentValue(argument, value));
    }

    public ActionArgumentValue getOutput(String name) {
        return outputs.get(name);
    }

    /**
     * Live map here too; Cling's getOutputMap is unmodifiable.
     */
    public Map<String, ActionArgumentValue> getOutputMap() {
        return outputs;
    }

    public void setOutput(String name, Object value) {
        ActionArgument argument = action.getOutputArgument(name);
        if (argument == null) throw new IllegalArgumentException("No output argument " + name + " of " + action);
        outputs.put(name, new ActionArgumentValue(argument, value));
    }

    public ActionException getFailure() {
        return failure;
    }

    public void setFailure(ActionException failure) {
        this.failure = failure;
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + action.getName();
    }
}
