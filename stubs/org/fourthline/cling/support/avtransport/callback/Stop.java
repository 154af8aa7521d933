// Stand-in for the UPnP stack's Stop callback: AVTransport Stop.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class Stop extends ActionCallback {

    /**
     * Instance 0 only here; Cling has an InstanceID-taking constructor too.
     */
    public Stop(Service service) {
        super(new ActionInvocation(service.getAction("Stop")));
        actionInvocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
