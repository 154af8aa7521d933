/*
 * Event object that pairs a DdmsNode with an Added, Removed or Updated type. Both fields are fixed
 * at construction.
 */
package com.renridor.librecontroller.event;

import com.renridor.librecontroller.lssdp.DdmsNode;

public class DdmsNodeEvent {
    public final DdmsNode node;
    public final Type type;

    public enum Type {
        Added,
        Removed,
        Updated
    }

    public DdmsNodeEvent(Type type, DdmsNode ddmsNode) {
        this.type = type;
        this.node = ddmsNode;
    }
}
