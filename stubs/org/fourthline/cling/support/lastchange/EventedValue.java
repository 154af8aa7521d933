// Stand-in for the UPnP stack's EventedValue: one variable's value in a LastChange event, named by its class.
package org.fourthline.cling.support.lastchange;

import java.util.AbstractMap;
import java.util.Map;

import org.fourthline.cling.model.types.Datatype;

public abstract class EventedValue<V> {

    protected final V value;

    public EventedValue(V value) {
        this.value = value;
    }

    /**
     * Reads the value from the element's "val" attribute.
     */
    public EventedValue(Map.Entry<String, String>[] attributes) {
        String val = null;
        for (Map.Entry<String, String> attribute : attributes) {
            if (attribute.getKey().equals("val")) val = attribute.getValue();
        }
        this.value = val == null ? null : valueOf(val);
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public V getValue() {
        return value;
    }

    /**
     * Values are strings unless a variable says otherwise.
     */
    protected Datatype getDatatype() {
        return Datatype.Builtin.STRING.getDatatype();
    }

    @SuppressWarnings("unchecked")
    protected V valueOf(String s) {
        return (V) getDatatype().valueOf(s);
    }

    @SuppressWarnings("unchecked")
    public Map.Entry<String, String>[] getAttributes() {
        return new Map.Entry[]{new AbstractMap.SimpleEntry<>("val", getDatatype().getString(value))};
    }

    @Override
    public String toString() {
        return getName() + " " + value;
    }
}
