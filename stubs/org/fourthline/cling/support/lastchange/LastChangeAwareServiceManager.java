// Stand-in for the UPnP stack's LastChangeAwareServiceManager: sends a LastChange service's events.
package org.fourthline.cling.support.lastchange;

import java.util.LinkedHashMap;
import java.util.Map;

import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.state.StateVariableValue;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public class LastChangeAwareServiceManager<T extends LastChangeDelegator> extends DefaultServiceManager<T> {

    public static final String LAST_CHANGE = "LastChange";

    private final LastChangeParser parser;

    public LastChangeAwareServiceManager(LocalService<T> service, Class<T> serviceClass, LastChangeParser parser) {
        super(service, serviceClass);
        this.parser = parser;
    }

    /**
     * Sends what changed since the last event, if anything did, and starts the next collection.
     */
    public synchronized void fireLastChange() {
        LastChange lastChange = getImplementation().getLastChange();
        if (!lastChange.hasChanges()) return;
        String xml = lastChange.toString();
        lastChange.reset();
        Map<String, StateVariableValue> values = new LinkedHashMap<>();
        values.put(LAST_CHANGE, new StateVariableValue(service.getStateVariable(LAST_CHANGE), xml));
        fireEvent(values);
    }

    /**
     * A subscriber's first event: the whole state of each current instance.
     */
    @Override
    public synchronized Map<String, StateVariableValue> getCurrentState() throws Exception {
        Map<String, StateVariableValue> values = super.getCurrentState();
        LastChange current = new LastChange(parser);
        for (UnsignedIntegerFourBytes instanceId : getImplementation().getCurrentInstanceIds()) {
            getImplementation().appendCurrentState(current, instanceId);
        }
        values.put(LAST_CHANGE, new StateVariableValue(service.getStateVariable(LAST_CHANGE), current.toString()));
        return values;
    }
}
