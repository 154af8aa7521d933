// Stand-in for the UPnP stack's Play callback: AVTransport Play at normal speed.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class Play extends ActionCallback {

    /**
     * Instance 0 and speed 1 only; Cling's constructors also take either.
     */
    public Play(Service service) {
        super(new ActionInvocation(service.getAction("Play")));
        actionInvocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0));
        actionInvocation.setInput("Speed", "1");
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
