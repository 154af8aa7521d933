// Stand-in for the UPnP stack's GENASubscription: one event subscription, its sequence and last values.
package org.fourthline.cling.model.gena;

import java.util.Collections;
import java.util.Map;

import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.state.StateVariableValue;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public class GENASubscription {

    private final Service service;
    private final String subscriptionId;
    private UnsignedIntegerFourBytes currentSequence;
    private Map<String, StateVariableValue> currentValues = Collections.emptyMap();

    public GENASubscription(Service service, String subscriptionId) {
        this.service = service;
        this.subscriptionId = subscriptionId;
    }

    public Service getService() {
        return service;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public synchronized UnsignedIntegerFourBytes getCurrentSequence() {
        return currentSequence;
    }

    public synchronized Map<String, StateVariableValue> getCurrentValues() {
        return currentValues;
    }

    /**
     * Takes the values of the event numbered sequence; the first event of a subscription is 0.
     */
    public synchronized void receive(long sequence, Map<String, StateVariableValue> values) {
        // Every event is stored as given, whereas Cling's remote subscription ignores stale
        // sequence numbers and reports gaps as missed events.
        this.currentSequence = new UnsignedIntegerFourBytes(sequence);
        this.currentValues = values;
    }

    @Override
    public String toString() {
        return "(GENASubscription) " + subscriptionId + ", SEQ: " + currentSequence;
    }
}
