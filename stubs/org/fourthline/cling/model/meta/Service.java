// Stand-in for the UPnP stack's Service: a device's service with its actions and state variables.
package org.fourthline.cling.model.meta;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.fourthline.cling.model.types.ServiceId;
import org.fourthline.cling.model.types.ServiceType;

public abstract class Service<D extends Device, S extends Service> {

    private final ServiceType serviceType;
    private final ServiceId serviceId;
    private final Map<String, Action> actions = new LinkedHashMap<>();
    private final Map<String, StateVariable> stateVariables = new LinkedHashMap<>();
    private D device;

    protected Service(ServiceType serviceType, ServiceId serviceId, Action[] actions, StateVariable[] stateVariables) {
        this.serviceType = serviceType;
        this.serviceId = serviceId;
        for (Action action : actions) {
            action.setService(this);
            this.actions.put(action.getName(), action);
        }
        for (StateVariable stateVariable : stateVariables) {
            this.stateVariables.put(stateVariable.getName(), stateVariable);
        }
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public ServiceId getServiceId() {
        return serviceId;
    }

    public Action getAction(String name) {
        return actions.get(name);
    }

    public Collection<Action> getActions() {
        return actions.values();
    }

    public StateVariable getStateVariable(String name) {
        return stateVariables.get(name);
    }

    public Collection<StateVariable> getStateVariables() {
        return stateVariables.values();
    }

    public D getDevice() {
        return device;
    }

    void setDevice(D device) {
        this.device = device;
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + serviceId;
    }
}
