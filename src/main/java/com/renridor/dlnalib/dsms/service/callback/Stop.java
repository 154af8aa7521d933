/*
 * Sets up an invocation of the given service's Stop action, sending no arguments. Only a subclass
 * can be created, and it overrides the do-nothing success or failure handler when the outcome
 * matters.
 */
package com.renridor.dlnalib.dsms.service.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

/**
 * Callback for the ShareMediaController "Stop" action; success and failure are no-ops.
 */
public abstract class Stop extends ActionCallback {

    public Stop(Service shareMediaControllerService) {
        super(new ActionInvocation(shareMediaControllerService.getAction("Stop")));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
    }
}
