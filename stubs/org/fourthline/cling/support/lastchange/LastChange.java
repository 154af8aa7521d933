// Stand-in for the UPnP stack's LastChange: the evented values changed since the last event, by instance.
package org.fourthline.cling.support.lastchange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public class LastChange {

    private final LastChangeParser parser;
    private final Map<Long, Map<String, EventedValue>> instances = new TreeMap<>();

    public LastChange(LastChangeParser parser) {
        this.parser = parser;
    }

    public LastChange(LastChangeParser parser, String xml) throws Exception {
        this(parser);
        for (Map.Entry<Long, List<EventedValue>> instance : parser.parse(xml).entrySet()) {
            put(instance.getKey(), instance.getValue().toArray(new EventedValue[0]));
        }
    }

    /**
     * A value replaces the instance's earlier value of the same variable.
     */
    public void setEventedValue(int instanceID, EventedValue... values) {
        put(instanceID, values);
    }

    public void setEventedValue(UnsignedIntegerFourBytes instanceID, EventedValue... values) {
        put(instanceID.getValue(), values);
    }

    @SuppressWarnings("unchecked")
    public synchronized <EV extends EventedValue> EV getEventedValue(int instanceID, Class<EV> type) {
        Map<String, EventedValue> values = instances.get((long) instanceID);
        if (values == null) return null;
        for (EventedValue value : values.values()) {
            if (type.isInstance(value)) return (EV) value;
        }
        return null;
    }

    public synchronized boolean hasChanges() {
        return !instances.isEmpty();
    }

    public synchronized void reset() {
        instances.clear();
    }

    @Override
    public synchronized String toString() {
        Map<Long, List<EventedValue>> lists = new LinkedHashMap<>();
        for (Map.Entry<Long, Map<String, EventedValue>> instance : instances.entrySet()) {
            lists.put(instance.getKey(), new ArrayList<>(instance.getValue().values()));
        }
        return parser.generate(lists);
    }

    private synchronized void put(long instanceID, EventedValue[] values) {
        Map<String, EventedValue> map = instances.get(instanceID);
        if (map == null) {
            map = new LinkedHashMap<>();
            instances.put(instanceID, map);
        }
        for (EventedValue value : values) {
            map.put(value.getName(), value);
        }
    }
}
