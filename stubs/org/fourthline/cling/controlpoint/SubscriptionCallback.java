// Stand-in for the UPnP stack's SubscriptionCallback: subscribes to a service's events and hands them on.
package org.fourthline.cling.controlpoint;

import java.util.Map;
import java.util.UUID;

import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.state.StateVariableValue;

public abstract class SubscriptionCallback implements Runnable {

    protected final Service service;
    protected final int requestedDurationSeconds;
    private ControlPoint controlPoint;
    private GENASubscription subscription;
    private DefaultServiceManager.Subscriber localSubscriber;

    protected SubscriptionCallback(Service service) {
        this(service, 1800);
    }

    protected SubscriptionCallback(Service service, int requestedDurationSeconds) {
        this.service = service;
        this.requestedDurationSeconds = requestedDurationSeconds;
    }

    public Service getService() {
        return service;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public void setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    public synchronized GENASubscription getSubscription() {
        return subscription;
    }

    protected synchronized void setSubscription(GENASubscription subscription) {
        this.subscription = subscription;
    }

    @Override
    public void run() {
        // This stub subscribes to a local service without a control point and, for a remote one
        // with none set, throws NullPointerException; Cling's run() throws IllegalStateException
        // whenever no control point is set.
        if (service instanceof LocalService) {
            subscribeLocal((LocalService) service);
        } else {
            controlPoint.subscribeRemote(this);
        }
    }

    /**
     * A local service's events come straight from its manager: first its current state, then
     * each change, numbered from 0.
     */
    private void subscribeLocal(LocalService local) {
        final DefaultServiceManager manager = local.getManager();
        final GENASubscription sub = new GENASubscription(local, "uuid:" + UUID.randomUUID());
        if (manager == null) {
            failed(sub, null, null, "No service manager of " + local);
            return;
        }
        setSubscription(sub);
        established(sub);
        DefaultServiceManager.Subscriber subscriber = new DefaultServiceManager.Subscriber() {
            private long sequence = 0;

            @Override
            public void eventReceived(Map<String, StateVariableValue> values) {
                sub.receive(sequence++, values);
                SubscriptionCallback.this.eventReceived(sub);
            }
        };
        synchronized (this) {
            localSubscriber = subscriber;
        }
        try {
            manager.subscribe(subscriber);
        } catch (Exception ex) {
            manager.unsubscribe(subscriber);
            failed(sub, null, ex, "Can't read the current state of " + local + ": " + ex);
        }
    }

    /**
     * Ends the subscription; ended() is told with no reason, as the subscriber ended it.
     */
    public void end() {
        GENASubscription sub;
        synchronized (this) {
            sub = subscription;
            if (localSubscriber != null) {
                ((LocalService) service).getManager().unsubscribe(localSubscriber);
                localSubscriber = null;
            }
        }
        if (!(service instanceof LocalService) && controlPoint != null) controlPoint.endRemote(this);
        if (sub != null) ended(sub, null, null);
    }

    protected abstract void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg);

    protected abstract void established(GENASubscription subscription);

    protected abstract void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus);

    protected abstract void eventReceived(GENASubscription subscription);

    protected abstract void eventsMissed(GENASubscription subscription, int numberOfMissedEvents);
}
