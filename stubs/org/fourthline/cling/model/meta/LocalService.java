// Stand-in for the UPnP stack's LocalService: a service of this process, run by its manager.
package org.fourthline.cling.model.meta;

import java.lang.reflect.Method;
import java.util.Map;

import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.types.ServiceId;
import org.fourthline.cling.model.types.ServiceType;

public class LocalService<T> extends Service<LocalDevice, LocalService> {

    private final Map<Action, Method> actionMethods;
    private DefaultServiceManager<T> manager;

    public LocalService(ServiceType serviceType, ServiceId serviceId, Map<Action, Method> actionMethods,
                        StateVariable[] stateVariables) {
        super(serviceType, serviceId, actionMethods.keySet().toArray(new Action[0]), stateVariables);
        this.actionMethods = actionMethods;
    }

    public Method getActionMethod(Action action) {
        return actionMethods.get(action);
    }

    public DefaultServiceManager<T> getManager() {
        return manager;
    }

    /**
     * Replaces any earlier manager, while Cling's LocalService throws IllegalStateException once a
     * manager is set.
     */
    public void setManager(DefaultServiceManager<T> manager) {
        this.manager = manager;
    }
}
