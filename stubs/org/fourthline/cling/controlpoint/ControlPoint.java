// Stand-in for the UPnP stack's ControlPoint: runs action callbacks and subscriptions on a stack's devices.
package org.fourthline.cling.controlpoint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.types.ErrorCode;
import org.fourthline.cling.registry.Registry;

/**
 * Callbacks run on the control point's own threads, as they would when answers come from the
 * network. A service of a local device is called in this process; a remote one goes through
 * invokeRemote and subscribeRemote, the network half.
 */
public class ControlPoint {

    protected final UpnpService upnpService;
    protected final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "upnp-controlpoint");
        thread.setDaemon(true);
        return thread;
    });

    public ControlPoint(UpnpService upnpService) {
        this.upnpService = upnpService;
    }

    public UpnpService getUpnpService() {
        return upnpService;
    }

    public Registry getRegistry() {
        return upnpService.getRegistry();
    }

    /**
     * Looks for devices on the network; the local devices are in the registry already.
     */
    public void search() {
    }

    public Future execute(ActionCallback callback) {
        callback.setControlPoint(this);
        return executor.submit(callback);
    }

    public void execute(SubscriptionCallback callback) {
        callback.setControlPoint(this);
        executor.submit(callback);
    }

    /**
     * Calls the action of a remote service, setting the invocation's outputs or failure; returns
     * the response, if one came.
     */
    protected UpnpResponse invokeRemote(ActionInvocation invocation) {
        invocation.setFailure(new ActionException(ErrorCode.ACTION_FAILED,
                "No network transport to reach " + invocation.getAction().getService()));
        return null;
    }

    /**
     * Subscribes to a remote service's events for the callback.
     */
    protected void subscribeRemote(SubscriptionCallback callback) {
        callback.failed(new GENASubscription(callback.getService(), null), null, null,
                "No network transport to reach " + callback.getService());
    }

    public void shutdown() {
        executor.shutdownNow();
    }
}
