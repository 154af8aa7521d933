package com.renridor.dlnalib.dsms.service.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;

/**
 * Callback for the ShareMediaController "SetURI" action, which plays the shared playlist's
 * playable of the given number; success and failure are no-ops.
 */
public abstract class SetURI extends ActionCallback {

    /**
     * The service must offer a "SetURI" action with a "PlayableNo" input.
     */
    public SetURI(Service shareMediaControllerService, int playableNo) {
        super(new ActionInvocation(shareMediaControllerService.getAction("SetURI")));
        // The number is sent as a UPnP ui2, so it must fit 0..65535, the same type
        // CurrentPlayableNo is evented in.
        getActionInvocation().setInput("PlayableNo", new UnsignedIntegerTwoBytes(playableNo));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
    }
}
