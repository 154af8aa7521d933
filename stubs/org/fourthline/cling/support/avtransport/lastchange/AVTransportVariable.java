// Stand-in for the UPnP stack's AVTransportVariable: the AVTransport variables a LastChange event carries.
package org.fourthline.cling.support.avtransport.lastchange;

import java.net.URI;
import java.util.Map;

import org.fourthline.cling.support.lastchange.EventedValue;

/**
 * Only six of Cling's AVTransport variables are defined in this stub.
 */
public class AVTransportVariable {

    public static class TransportState extends EventedValue<org.fourthline.cling.support.model.TransportState> {
        public TransportState(org.fourthline.cling.support.model.TransportState value) { super(value); }

        public TransportState(Map.Entry<String, String>[] attributes) { super(attributes); }

        @Override
        protected org.fourthline.cling.support.model.TransportState valueOf(String s) {
            return org.fourthline.cling.support.model.TransportState.valueOrCustomOf(s);
        }
    }

    public static class TransportStatus extends EventedValue<org.fourthline.cling.support.model.TransportStatus> {
        public TransportStatus(org.fourthline.cling.support.model.TransportStatus value) { super(value); }

        public TransportStatus(Map.Entry<String, String>[] attributes) { super(attributes); }

        @Override
        protected org.fourthline.cling.support.model.TransportStatus valueOf(String s) {
            return org.fourthline.cling.support.model.TransportStatus.valueOrCustomOf(s);
        }
    }

    public static class CurrentTrackMetaData extends EventedValue<String> {
        public CurrentTrackMetaData(String value) { super(value); }

        public CurrentTrackMetaData(Map.Entry<String, String>[] attributes) { super(attributes); }
    }

    public static class CurrentTrackDuration extends EventedValue<String> {
        public CurrentTrackDuration(String value) { super(value); }

        public CurrentTrackDuration(Map.Entry<String, String>[] attributes) { super(attributes); }
    }

    public static class CurrentTrackURI extends EventedValue<URI> {
        public CurrentTrackURI(URI value) { super(value); }

        public CurrentTrackURI(Map.Entry<String, String>[] attributes) { super(attributes); }

        @Override
        protected URI valueOf(String s) {
            return s.isEmpty() ? null : URI.create(s);
        }
    }

    /** The actions possible now, comma separated (Play,Stop,Pause,Seek,...). */
    public static class CurrentTransportActions extends EventedValue<String> {
        /**
         * Here the actions stay one comma-separated string; Cling parses them into a
         * TransportAction array.
         */
        public CurrentTransportActions(String value) { super(value); }

        public CurrentTransportActions(Map.Entry<String, String>[] attributes) { super(attributes); }
    }
}
