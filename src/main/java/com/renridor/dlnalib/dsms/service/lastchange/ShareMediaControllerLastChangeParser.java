/*
 * Reads and writes ShareMediaController LastChange events under their own namespace URI and knows
 * only the CurrentPlayableNo and RendererKey variables. The set of variables is built as a new
 * HashSet on each call.
 */
package com.renridor.dlnalib.dsms.service.lastchange;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.fourthline.cling.support.lastchange.EventedValue;
import org.fourthline.cling.support.lastchange.LastChangeParser;

public class ShareMediaControllerLastChangeParser extends LastChangeParser {

    public static final String NAMESPACE_URI = "urn:schemas-upnp-org:metadata-1-0/ShareMediaController/";

    @Override
    protected String getNamespace() {
        return NAMESPACE_URI;
    }

    @Override
    protected Set<Class<? extends EventedValue>> getEventedVariables() {
        return new HashSet<Class<? extends EventedValue>>(Arrays.asList(
                ShareMediaControllerVariable.CurrentPlayableNo.class, ShareMediaControllerVariable.RendererKey.class));
    }
}
