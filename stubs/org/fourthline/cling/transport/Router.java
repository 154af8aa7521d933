// Stand-in for the UPnP stack's Router: the network half of one stack, SSDP over UDP and HTTP over TCP.
package org.fourthline.cling.transport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.binding.xml.DescriptorBinder;
import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.ActionArgument;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.state.StateVariableValue;
import org.fourthline.cling.model.types.ErrorCode;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.registry.Registry;
import org.w3c.dom.Element;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The SSDP address is the setting platinlife.ssdp.address: a multicast group host:port (by default
 * 239.255.255.250:1900), or a comma list of unicast host:port, one for each stack that may run,
 * each stack then binding its own and searching the others (as on loopback, where multicast is not
 * used). A stack binds the address it is given, else the first free one of the list; its HTTP
 * server takes the same host and port number over TCP.
 *
 * A search removes the remote devices that did not answer the search before it, then sends
 * M-SEARCH; each answer of a device not yet known has its description read into a RemoteDevice
 * and added to the registry. The local devices of the registry answer M-SEARCH, serve their
 * descriptions, take SOAP calls into their services' managers and GENA subscriptions to their
 * events.
 */
public class Router {

    public static final String ADDRESS_PROPERTY = "platinlife.ssdp.address";
    public static final String DEFAULT_ADDRESS = "239.255.255.250:1900";
    static final int MAX_AGE = 1800;

    /** Answers the HTTP requests under a path. */
    public interface Handler {
        HttpMessage handle(HttpMessage request) throws Exception;
    }

    private final UpnpService upnpService;
    private final List<InetSocketAddress> targets = new ArrayList<>();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<UDN, Integer> answered = new ConcurrentHashMap<>();
    private final Set<UDN> reading = ConcurrentHashMap.newKeySet();
    private final Map<String, Subscription> subscriptions = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(Router::daemon);
    private DatagramSocket ssdp;
    private ServerSocket http;
    /** This stack's own address; null when it listens on every interface. */
    private InetAddress address;
    private volatile int round;

    public Router(UpnpService upnpService, String host) {
        this.upnpService = upnpService;
        for (String target : System.getProperty(ADDRESS_PROPERTY, DEFAULT_ADDRESS).split(",")) {
            int colon = target.trim().lastIndexOf(':');
            targets.add(new InetSocketAddress(target.trim().substring(0, colon), Integer.parseInt(target.trim().substring(colon + 1))));
        }
        handlers.put("/dev/", this::serveDevice);
        try {
            bind(host);
        } catch (IOException e) {
            System.err.println("UPnP stand-in: no network for this stack (" + ADDRESS_PROPERTY + " " + targets + "): " + e);
            shutdown();
            ssdp = null;
            return;
        }
        executor.execute(this::receive);
        executor.execute(this::accept);
    }

    private void bind(String host) throws IOException {
        InetSocketAddress group = targets.get(0);
        int port = group.getPort();
        if (host != null) {
            address = InetAddress.getByName(host);
            for (InetSocketAddress target : targets) {
                if (target.getAddress().equals(address)) port = target.getPort();
            }
        }
        if (group.getAddress().isMulticastAddress()) {
            MulticastSocket socket = new MulticastSocket(group.getPort());
            ssdp = socket;
            socket.joinGroup(group.getAddress());
        } else if (host != null) {
            ssdp = new DatagramSocket(new InetSocketAddress(address, port));
        } else {
            for (InetSocketAddress target : targets) {
                try {
                    ssdp = new DatagramSocket(target);
                    address = target.getAddress();
                    port = target.getPort();
                    break;
                } catch (IOException taken) {
                    // another stack has it
                }
            }
            if (ssdp == null) throw new IOException("every SSDP address is taken");
        }
        http = new ServerSocket();
        http.setReuseAddress(true);
        try {
            http.bind(new InetSocketAddress(address, port));
        } catch (IOException e) {
            http.bind(new InetSocketAddress(address, 0));
        }
    }

    public UpnpService getUpnpService() {
        return upnpService;
    }

    /** Requests whose path starts with prefix go to handler. */
    public void addHandler(String prefix, Handler handler) {
        handlers.put(prefix, handler);
    }

    /** The base of this stack's HTTP URLs as seen from remote, e.g. http://127.0.0.2:1900. */
    public String getBaseURL(InetAddress remote) {
        InetAddress local = address;
        if (local == null) {
            try (DatagramSocket probe = new DatagramSocket()) {
                probe.connect(remote, 9); // sends nothing; picks the interface that reaches remote
                local = probe.getLocalAddress();
            } catch (IOException e) {
                local = remote;
            }
        }
        return "http://" + local.getHostAddress() + ":" + (http == null ? 0 : http.getLocalPort());
    }

    /**
     * Remote devices leave the registry here only when they miss a search round. The library's
     * registry instead expires them by the max-age of their advertisements.
     */
    public void search() {
        if (ssdp == null) return;
        Registry registry = upnpService.getRegistry();
        int last = round;
        for (Map.Entry<UDN, Integer> device : answered.entrySet()) {
            if (device.getValue() < last) {
                answered.remove(device.getKey());
                registry.removeDevice(device.getKey());
            }
        }
        round = last + 1;
        for (InetSocketAddress target : targets) {
            if (target.getAddress().equals(address) && target.getPort() == ssdp.getLocalPort()) continue;
            send("M-SEARCH * HTTP/1.1\r\nHOST: " + target.getHostString() + ":" + target.getPort()
                    + "\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\nST: ssdp:all\r\n\r\n", target);
        }
    }

    private void send(String text, SocketAddress to) {
        byte[] bytes = text.getBytes(UTF_8);
        try {
            ssdp.send(new DatagramPacket(bytes, bytes.length, to));
        } catch (IOException e) {
            // that stack is gone; it will not answer
        }
    }

    private void receive() {
        byte[] buffer = new byte[2048];
        while (!ssdp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                ssdp.receive(packet);
            } catch (IOException e) {
                return;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            String[] lines = new String(packet.getData(), 0, packet.getLength(), UTF_8).split("\r?\n");
            for (String line : lines) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon).trim().toUpperCase(), line.substring(colon + 1).trim());
            }
            if (lines[0].startsWith("M-SEARCH")) {
                answer(headers.get("ST"), packet.getAddress(), packet.getSocketAddress());
            } else if (lines[0].startsWith("HTTP/1.1 200") && headers.containsKey("USN") && headers.containsKey("LOCATION")) {
                String usn = headers.get("USN");
                UDN udn = UDN.valueOf(usn.contains("::") ? usn.substring(0, usn.indexOf("::")) : usn);
                executor.execute(() -> found(udn, URI.create(headers.get("LOCATION"))));
            }
        }
    }

    /**
     * Local devices only answer M-SEARCH here; no ssdp:alive or ssdp:byebye NOTIFY is ever
     * multicast. The library advertises local devices on its own and says byebye on shutdown.
     */
    private void answer(String st, InetAddress remote, SocketAddress to) {
        for (LocalDevice device : upnpService.getRegistry().getLocalDevices()) {
            String udn = device.getIdentity().getUdn().toString();
            String type = device.getType().toString();
            String found = "ssdp:all".equals(st) || "upnp:rootdevice".equals(st) ? "upnp:rootdevice"
                    : udn.equals(st) || type.equals(st) ? st : null;
            if (found == null) continue;
            send("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=" + MAX_AGE + "\r\nEXT:\r\nLOCATION: " + getBaseURL(remote)
                    + "/dev/" + device.getIdentity().getUdn().getIdentifierString() + "/desc.xml\r\nSERVER: UPnP/1.0 stand-in\r\nST: "
                    + found + "\r\nUSN: " + (found.equals(udn) ? udn : udn + "::" + found) + "\r\n\r\n", to);
        }
    }

    private void found(UDN udn, URI location) {
        Registry registry = upnpService.getRegistry();
        Device known = registry.getDevice(udn);
        if (known instanceof LocalDevice || !reading.add(udn)) return;
        try {
            if (known == null) {
                registry.addDevice(DescriptorBinder.read(location));
            }
            answered.put(udn, round);
        } catch (Exception e) {
            System.err.println("UPnP stand-in: can't read the description at " + location + ": " + e);
        } finally {
            reading.remove(udn);
        }
    }

    private void accept() {
        while (!http.isClosed()) {
            Socket socket;
            try {
                socket = http.accept();
            } catch (IOException e) {
                return;
            }
            executor.execute(() -> serve(socket));
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(HttpMessage.TIMEOUT);
            HttpMessage request = HttpMessage.read(new BufferedInputStream(s.getInputStream()));
            HttpMessage response = HttpMessage.response(404, "Not Found");
            for (Map.Entry<String, Handler> handler : handlers.entrySet()) {
                if (request.getPath().startsWith(handler.getKey())) response = handler.getValue().handle(request);
            }
            response.write(new BufferedOutputStream(s.getOutputStream()));
            if (response.afterSent != null) response.afterSent.run();
        } catch (Exception e) {
            // the peer went away, or sent no HTTP
        }
    }

    /** /dev/UDN/desc.xml, and /dev/UDN/SERVICEID/ desc.xml, control or event. */
    private HttpMessage serveDevice(HttpMessage request) throws Exception {
        String[] parts = request.getPath().split("/");
        Device device = parts.length > 3 ? upnpService.getRegistry().getDevice(new UDN(parts[2])) : null;
        if (!(device instanceof LocalDevice)) return HttpMessage.response(404, "Not Found");
        if (parts.length == 4 && parts[3].equals("desc.xml")) {
            return HttpMessage.response(200, "OK").body(Soap.XML, DescriptorBinder.describe((LocalDevice) device, "/dev/" + parts[2]));
        }
        for (LocalService service : ((LocalDevice) device).getServices()) {
            if (parts.length != 5 || !service.getServiceId().getId().equals(parts[3])) continue;
            switch (parts[4]) {
                case "desc.xml":
                    return HttpMessage.response(200, "OK").body(Soap.XML, DescriptorBinder.describe(service));
                case "control":
                    return control(service, request);
                case "event":
                    return event(service, request);
            }
        }
        return HttpMessage.response(404, "Not Found");
    }

    private HttpMessage control(LocalService<?> service, HttpMessage request) throws Exception {
        Element call = Soap.body(request.getBodyText());
        Action action = service.getAction(call.getLocalName());
        if (action == null) return fault(new ActionException(ErrorCode.INVALID_ACTION, "No action " + call.getLocalName()));
        ActionInvocation invocation = new ActionInvocation(action);
        try {
            for (Element argument : Soap.children(call)) {
                invocation.setInput(argument.getLocalName(), argument.getTextContent());
            }
        } catch (RuntimeException e) {
            return fault(new ActionException(ErrorCode.INVALID_ARGS, e.getMessage()));
        }
        if (service.getManager() == null) return fault(new ActionException(ErrorCode.ACTION_FAILED, "No service manager"));
        service.getManager().execute(invocation);
        if (invocation.getFailure() != null) return fault(invocation.getFailure());
        Map<String, String> outputs = new LinkedHashMap<>();
        for (ActionArgument output : action.getOutputArguments()) {
            ActionArgumentValue value = invocation.getOutput(output.getName());
            outputs.put(output.getName(), value == null ? "" : value.toString());
        }
        return HttpMessage.response(200, "OK").body(Soap.XML,
                Soap.envelope(action.getName() + "Response", service.getServiceType().toString(), outputs));
    }

    private static HttpMessage fault(ActionException failure) {
        return HttpMessage.response(500, "Internal Server Error").body(Soap.XML, Soap.fault(failure));
    }

    /**
     * SUBSCRIBE with a CALLBACK starts a subscription, whose first event (the current state) goes
     * once the answer is sent; with its SID it renews one. UNSUBSCRIBE ends it.
     */
    private HttpMessage event(LocalService<?> service, HttpMessage request) {
        String sid = request.getHeader("SID");
        Subscription subscription = sid == null ? null : subscriptions.get(sid);
        if (request.getMethod().equals("UNSUBSCRIBE") && subscription != null) {
            subscription.end();
            return HttpMessage.response(200, "OK");
        }
        if (!request.getMethod().equals("SUBSCRIBE")) return HttpMessage.response(sid == null ? 405 : 412, "Precondition Failed");
        int seconds = MAX_AGE;
        String timeout = request.getHeader("TIMEOUT");
        if (timeout != null && timeout.startsWith("Second-") && !timeout.endsWith("infinite")) {
            seconds = Integer.parseInt(timeout.substring(7).trim());
        }
        HttpMessage response = HttpMessage.response(200, "OK").header("TIMEOUT", "Second-" + seconds);
        if (sid != null) {
            if (subscription == null) return HttpMessage.response(412, "Precondition Failed");
            subscription.expires = System.currentTimeMillis() + seconds * 1000L;
            return response.header("SID", sid);
        }
        String callback = request.getHeader("CALLBACK");
        DefaultServiceManager manager = service.getManager();
        if (callback == null || manager == null) return HttpMessage.response(412, "Precondition Failed");
        Subscription created = new Subscription(URI.create(callback.replaceAll("^<|>.*$", "")), manager, seconds);
        subscriptions.put(created.sid, created);
        response.afterSent = () -> {
            try {
                manager.subscribe(created);
            } catch (Exception e) {
                created.end();
            }
        };
        return response.header("SID", created.sid);
    }

    /** A subscriber of a local service: its events go out as NOTIFY, one at a time, in order. */
    private class Subscription implements DefaultServiceManager.Subscriber {
        final String sid = "uuid:" + UUID.randomUUID();
        final URI callback;
        final DefaultServiceManager manager;
        final ExecutorService sender = Executors.newSingleThreadExecutor(Router::daemon);
        volatile long expires;
        long sequence;

        Subscription(URI callback, DefaultServiceManager manager, int seconds) {
            this.callback = callback;
            this.manager = manager;
            this.expires = System.currentTimeMillis() + seconds * 1000L;
        }

        @Override
        public synchronized void eventReceived(Map<String, StateVariableValue> values) {
            // A subscription past its TIMEOUT ends only when its next event comes. The library's
            // registry expires them on a timer.
            if (System.currentTimeMillis() > expires) {
                end();
            }
            if (sender.isShutdown()) return;
            HttpMessage notify = HttpMessage.request("NOTIFY", callback).header("NT", "upnp:event").header("NTS", "upnp:propchange")
                    .header("SID", sid).header("SEQ", Long.toString(sequence++)).body(Soap.XML, Soap.propertySet(values));
            sender.execute(() -> {
                try {
                    if (notify.send(callback).getStatus() != 200) end();
                } catch (IOException e) {
                    end();
                }
            });
        }

        void end() {
            subscriptions.remove(sid);
            manager.unsubscribe(this);
            sender.shutdown();
        }
    }

    public void shutdown() {
        for (Subscription subscription : subscriptions.values()) {
            subscription.end();
        }
        if (ssdp != null) ssdp.close();
        try {
            if (http != null) http.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
    }

    static Thread daemon(Runnable r) {
        Thread thread = new Thread(r, "upnp-router");
        thread.setDaemon(true);
        return thread;
    }
}
