/*
 * Builds a Cling action callback around the "Unshare" action of the service passed in. The success
 * and failure handlers are empty overrides, so any handling comes from a subclass.
 */
package com.renridor.dlnalib.dsms.service.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

public abstract class Unshare extends ActionCallback {

    public Unshare(Service shareMediaControllerService) {
        super(new ActionInvocation(shareMediaControllerService.getAction("Unshare")));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
    }

}
