// Stand-in for the UPnP stack's UpnpServiceImpl: makes the registry and the control point of one stack.
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryListener;

public class UpnpServiceImpl implements UpnpService {

    protected final Registry registry;
    protected final ControlPoint controlPoint;

    public UpnpServiceImpl(RegistryListener... listeners) {
        registry = new Registry(this);
        for (RegistryListener listener : listeners) {
            registry.addListener(listener);
        }
        controlPoint = new ControlPoint(this);
    }

    @Override
    public Registry getRegistry() {
        return registry;
    }

    @Override
    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    @Override
    public void shutdown() {
        registry.shutdown();
        controlPoint.shutdown();
    }
}
