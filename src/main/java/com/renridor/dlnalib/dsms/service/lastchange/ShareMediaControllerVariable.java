package com.renridor.dlnalib.dsms.service.lastchange;

import java.util.Map;

import org.fourthline.cling.model.types.Datatype;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;
import org.fourthline.cling.support.lastchange.EventedValue;

/**
 * The variables the ShareMediaController service events in its LastChange.
 */
public class ShareMediaControllerVariable {

    /**
     * The number of the playable the shared playback is on.
     */
    public static class CurrentPlayableNo extends EventedValue<UnsignedIntegerTwoBytes> {
        /**
         * This constructor is used when the service sets the value to send.
         */
        public CurrentPlayableNo(UnsignedIntegerTwoBytes value) {
            super(value);
        }

        /**
         * The parser builds values through this constructor when reading an event.
         */
        public CurrentPlayableNo(Map.Entry<String, String>[] attributes) {
            super(attributes);
        }

        @Override
        protected Datatype getDatatype() {
            // Written and read as a UPnP ui2 (0..65535), the type SetURI sends too.
            return Datatype.Builtin.UI2.getDatatype();
        }
    }

    /**
     * The key of the renderer the shared playback plays on.
     */
    public static class RendererKey extends EventedValue<String> {
        /**
         * This constructor is used when the service sets the value to send.
         */
        public RendererKey(String value) {
            super(value);
        }

        /**
         * The parser builds values through this constructor when reading an event.
         */
        public RendererKey(Map.Entry<String, String>[] attributes) {
            super(attributes);
        }
    }
}
