// Stand-in for the UPnP stack's ControlPoint: runs action callbacks and subscriptions on a stack's devices.
package org.fourthline.cling.controlpoint;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.ActionArgument;
import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.types.ErrorCode;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.transport.HttpMessage;
import org.fourthline.cling.transport.Soap;
import org.w3c.dom.Element;

/**
 * Callbacks run on the control point's own threads, as they would when answers come from the
 * network. A service of a local device is called in this process; a remote one through its
 * control URL (SOAP) and its event URL (GENA, with the events coming to this stack's HTTP server
 * under /gena/).
 */
public class ControlPoint {

    protected final UpnpService upnpService;
    protected final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "upnp-controlpoint");
        thread.setDaemon(true);
        return thread;
    });

    private final ScheduledExecutorService renewals = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "upnp-renewal");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, Remote> remotes = new ConcurrentHashMap<>();

    /**
     * Cling's ControlPoint is an interface, implemented by ControlPointImpl and got from
     * UpnpService.getControlPoint(); this stub is a class built straight on the stack.
     */
    public ControlPoint(UpnpService upnpService) {
        this.upnpService = upnpService;
        upnpService.getRouter().addHandler("/gena/", this::notified);
    }

    public UpnpService getUpnpService() {
        return upnpService;
    }

    public Registry getRegistry() {
        return upnpService.getRegistry();
    }

    /**
     * Looks for devices on the network (SSDP); the local devices are in the registry already.
     */
    public void search() {
        upnpService.getRouter().search();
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
     * Calls the action of a remote service (SOAP to its control URL), setting the invocation's
     * outputs or failure; returns the response, if one came.
     */
    protected UpnpResponse invokeRemote(ActionInvocation invocation) {
        Action action = invocation.getAction();
        RemoteService service = (RemoteService) action.getService();
        String type = service.getServiceType().toString();
        Map<String, String> inputs = new LinkedHashMap<>();
        for (ActionArgument argument : action.getInputArguments()) {
            ActionArgumentValue value = invocation.getInput(argument.getName());
            if (value != null) inputs.put(argument.getName(), value.toString());
        }
        try {
            HttpMessage response = HttpMessage.request("POST", service.getControlURI())
                    .header("SOAPACTION", "\"" + type + "#" + action.getName() + "\"")
                    .body(Soap.XML, Soap.envelope(action.getName(), type, inputs)).send(service.getControlURI());
            Element answer = Soap.body(response.getBodyText());
            if (response.getStatus() == 200) {
                for (Element output : Soap.children(answer)) {
                    if (action.getOutputArgument(output.getLocalName()) != null) {
                        invocation.setOutput(output.getLocalName(), output.getTextContent());
                    }
                }
            } else {
                Element error = Soap.child(Soap.child(answer, "detail"), "UPnPError");
                invocation.setFailure(new ActionException(Integer.parseInt(Soap.text(error, "errorCode")),
                        Soap.text(error, "errorDescription")));
            }
            return new UpnpResponse(response.getStatus(), response.getReason());
        } catch (Exception e) {
            invocation.setFailure(new ActionException(ErrorCode.ACTION_FAILED, "Can't call " + action.getName() + " of " + service + ": " + e, e));
            return null;
        }
    }

    /** A subscription to a remote service: its callback, the id in its callback URL, its renewal. */
    private static class Remote {
        final String id = UUID.randomUUID().toString();
        final SubscriptionCallback callback;
        final CountDownLatch established = new CountDownLatch(1);
        GENASubscription subscription;
        long nextSequence;
        ScheduledFuture<?> renewal;

        Remote(SubscriptionCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * Subscribes to a remote service's events (GENA SUBSCRIBE to its event URL), and renews the
     * subscription half way through the time granted.
     */
    protected void subscribeRemote(SubscriptionCallback callback) {
        RemoteService service = (RemoteService) callback.getService();
        URI uri = service.getEventSubscriptionURI();
        Remote remote = new Remote(callback);
        remotes.put(remote.id, remote);
        try {
            String callbackURL = upnpService.getRouter().getBaseURL(InetAddress.getByName(uri.getHost())) + "/gena/" + remote.id;
            HttpMessage response = HttpMessage.request("SUBSCRIBE", uri).header("CALLBACK", "<" + callbackURL + ">")
                    .header("NT", "upnp:event").header("TIMEOUT", "Second-" + callback.requestedDurationSeconds).send(uri);
            if (response.getStatus() != 200 || response.getHeader("SID") == null) {
                remotes.remove(remote.id);
                callback.failed(new GENASubscription(service, null), new UpnpResponse(response.getStatus(), response.getReason()),
                        null, "Subscription to " + service + " failed: " + response);
                return;
            }
            GENASubscription subscription = new GENASubscription(service, response.getHeader("SID"));
            remote.subscription = subscription;
            callback.setSubscription(subscription);
            callback.established(subscription);
            remote.established.countDown();
            renewLater(remote, response);
        } catch (IOException e) {
            remotes.remove(remote.id);
            callback.failed(new GENASubscription(service, null), null, e, "Can't subscribe to " + service + ": " + e);
        }
    }

    private void renewLater(Remote remote, HttpMessage granted) {
        String timeout = granted.getHeader("TIMEOUT");
        int seconds = timeout != null && timeout.matches("Second-\\d+") ? Integer.parseInt(timeout.substring(7)) : 1800;
        remote.renewal = renewals.schedule(() -> renew(remote), Math.max(1, seconds / 2), TimeUnit.SECONDS);
    }

    private void renew(Remote remote) {
        URI uri = ((RemoteService) remote.callback.getService()).getEventSubscriptionURI();
        HttpMessage response = null;
        try {
            response = HttpMessage.request("SUBSCRIBE", uri).header("SID", remote.subscription.getSubscriptionId())
                    .header("TIMEOUT", "Second-" + remote.callback.requestedDurationSeconds).send(uri);
            if (response.getStatus() == 200) {
                renewLater(remote, response);
                return;
            }
        } catch (IOException e) {
            // the device is gone
        }
        if (remotes.remove(remote.id) != null) {
            remote.callback.ended(remote.subscription, CancelReason.RENEWAL_FAILED,
                    response == null ? null : new UpnpResponse(response.getStatus(), response.getReason()));
        }
    }

    /** A NOTIFY to /gena/ID: the values go to the callback of subscription ID, in the order sent. */
    private HttpMessage notified(HttpMessage request) throws Exception {
        Remote remote = remotes.get(request.getPath().substring("/gena/".length()));
        if (remote == null || !request.getMethod().equals("NOTIFY") || !remote.established.await(5, TimeUnit.SECONDS)) {
            return HttpMessage.response(412, "Precondition Failed");
        }
        synchronized (remote) {
            long sequence = Long.parseLong(request.getHeader("SEQ").trim());
            if (sequence > remote.nextSequence) {
                remote.callback.eventsMissed(remote.subscription, (int) (sequence - remote.nextSequence));
            }
            remote.nextSequence = sequence + 1;
            remote.subscription.receive(sequence, Soap.readPropertySet(remote.callback.getService(), request.getBodyText()));
            remote.callback.eventReceived(remote.subscription);
        }
        return HttpMessage.response(200, "OK");
    }

    /** Ends a remote subscription (GENA UNSUBSCRIBE); the callback's end() then tells it. */
    void endRemote(SubscriptionCallback callback) {
        for (Remote remote : remotes.values()) {
            if (remote.callback != callback) continue;
            remotes.remove(remote.id);
            if (remote.renewal != null) remote.renewal.cancel(false);
            URI uri = ((RemoteService) callback.getService()).getEventSubscriptionURI();
            executor.submit(() -> HttpMessage.request("UNSUBSCRIBE", uri).header("SID", remote.subscription.getSubscriptionId()).send(uri));
        }
    }

    public void shutdown() {
        executor.shutdownNow();
        renewals.shutdownNow();
        remotes.clear();
    }
}
