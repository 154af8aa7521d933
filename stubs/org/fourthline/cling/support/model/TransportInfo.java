// Stand-in for the UPnP stack's TransportInfo: the outputs of AVTransport GetTransportInfo.
package org.fourthline.cling.support.model;

import java.util.Map;

import org.fourthline.cling.model.action.ActionArgumentValue;

public class TransportInfo {

    private final TransportState currentTransportState;
    private final TransportStatus currentTransportStatus;
    private final String currentSpeed;

    public TransportInfo(TransportState state, TransportStatus status, String speed) {
        this.currentTransportState = state;
        this.currentTransportStatus = status;
        this.currentSpeed = speed;
    }

    public TransportInfo(Map<String, ActionArgumentValue> outputs) {
        this(TransportState.valueOrCustomOf(outputs.get("CurrentTransportState").toString()),
                TransportStatus.valueOrCustomOf(outputs.get("CurrentTransportStatus").toString()),
                outputs.get("CurrentSpeed").toString());
    }

    public TransportState getCurrentTransportState() {
        return currentTransportState;
    }

    public TransportStatus getCurrentTransportStatus() {
        return currentTransportStatus;
    }

    public String getCurrentSpeed() {
        return currentSpeed;
    }
}
