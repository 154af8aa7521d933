// Stand-in for the UPnP stack's Seek callback: AVTransport Seek in a unit to a target.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.model.SeekMode;

public abstract class Seek extends ActionCallback {

    /**
     * Instance 0 only; Cling also takes an InstanceID, or a lone REL_TIME target.
     */
    public Seek(Service service, SeekMode mode, String target) {
        super(new ActionInvocation(service.getAction("Seek")));
        actionInvocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0));
        actionInvocation.setInput("Unit", mode.name());
        actionInvocation.setInput("Target", target);
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
