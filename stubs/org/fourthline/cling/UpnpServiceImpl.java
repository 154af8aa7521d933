// Stand-in for the UPnP stack's UpnpServiceImpl: makes the registry, the router and the control point of one stack.
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryListener;
import org.fourthline.cling.transport.Router;

public class UpnpServiceImpl implements UpnpService {

    protected final Registry registry;
    protected final Router router;
    protected final ControlPoint controlPoint;

    public UpnpServiceImpl(RegistryListener... listeners) {
        this((String) null, listeners);
    }

    /**
     * A stack on the network address host (null: the first free one the SSDP setting lists).
     */
    public UpnpServiceImpl(String host, RegistryListener... listeners) {
        registry = new Registry(this);
        for (RegistryListener listener : listeners) {
            registry.addListener(listener);
        }
        router = new Router(this, host);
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
    public Router getRouter() {
        return router;
    }

    @Override
    public void shutdown() {
        registry.shutdown();
        controlPoint.shutdown();
        router.shutdown();
    }
}
