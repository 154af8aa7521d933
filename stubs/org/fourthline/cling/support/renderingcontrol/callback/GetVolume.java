// Stand-in for the UPnP stack's GetVolume callback: RenderingControl GetVolume of the Master channel.
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;

public abstract class GetVolume extends ActionCallback {

    public GetVolume(Service service) {
        super(new ActionInvocation(service.getAction("GetVolume")));
        actionInvocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0));
        actionInvocation.setInput("Channel", "Master");
    }

    @Override
    public void success(ActionInvocation invocation) {
        // A missing or differently typed CurrentVolume throws here; the library's GetVolume
        // catches that and calls failure instead of received.
        received(invocation, ((UnsignedIntegerTwoBytes) invocation.getOutput("CurrentVolume").getValue()).getValue().intValue());
    }

    public abstract void received(ActionInvocation invocation, int currentVolume);
}
