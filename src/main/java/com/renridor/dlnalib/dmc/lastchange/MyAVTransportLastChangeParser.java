/*
 * Extends Cling's AVTransport LastChange parser, and the override hands back the superclass's
 * evented-variable set unchanged, so parsing follows the base parser.
 */
package com.renridor.dlnalib.dmc.lastchange;

import java.util.HashSet;
import java.util.Set;

import org.fourthline.cling.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportVariable;
import org.fourthline.cling.support.lastchange.EventedValue;

public class MyAVTransportLastChangeParser extends AVTransportLastChangeParser {
    /**
     * Public, mutable set holding three AVTransport variable classes: transport state, transport
     * status and current transport actions.
     */
    public static Set<Class<? extends EventedValue>> MY_EVENT = new HashSet<Class<? extends EventedValue>>() {
        {
            add(AVTransportVariable.TransportState.class);
            add(AVTransportVariable.TransportStatus.class);
            add(AVTransportVariable.CurrentTransportActions.class);
        }
    };

    @Override
    protected Set<Class<? extends EventedValue>> getEventedVariables() {
        return super.getEventedVariables();
    }
}
