package standin;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * A stand-in for the speaker hardware, which this machine lacks. It serves on one address (e.g.
 * 127.0.0.2) what a speaker answers to the app: LSSDP discovery on UDP 1800, LUCI control on TCP
 * 7777, the OS440 amplifier's MCU on TCP 30001 and through the tunnel that LUCI box 111 opens, and
 * its web pages on HTTP 80 (setup, firmware progress, firmware catalogue; see SpeakerWeb). It keeps
 * its state, so what the app sets, it reads back. Several can run at once, each on its own address.
 * Its UPnP renderer and media server are in SpeakerRenderer.
 *
 *   java standin.Speaker 127.0.0.2 name=Kitchen state=M model=NorthStar
 *
 * Options, key=value: name, state (M, S or F), model, netmode (WLAN, ETH0, P2P-GO), band (5G, 2G),
 * rssi, ddms (its DDMS SSID), scene (its scene name), fw (FWVERSION), latest (the version its
 * catalogue offers), led (1 or 0: has LEDs), volume, standby (1 awake, 2 asleep), wifi (the networks
 * it sees, SSID:SECURITY,...), usb (1 or 0: a USB disk in it), input (the OS440 input, 0 to 3),
 * source (the LUCI source it plays from: 5 its USB disk, 4 Spotify, 24 a cast, ...), play (0
 * playing, 1 stopped, 2 paused).
 */
public class Speaker {
    public static final int LSSDP_PORT = 1800, LUCI_PORT = 7777, MCU_PORT = 30001, HTTP_PORT = 80;
    static final String DEFAULT_ZONE = "239.255.255.251:3000";
    static final String CATALOGUE = "/hs/northstar/firmware/firmware_download.xml";
    static final int TRACK_MS = 180000, PAGE = 50, USB = 5, LINE_IN = 14, BLUETOOTH = 19;
    /** The home window (its item 3 is the USB disk), and the disk: folder to items; a name ending in '/' is a folder. */
    static final Map<String, List<String>> DISK = new HashMap<>();
    static {
        DISK.put("", Arrays.asList("Media Servers/", "Internet Radio/", "Bluetooth/", "USB/"));
        DISK.put("USB/", Arrays.asList("Music/", "Loops/", "Intro.mp3"));
        DISK.put("USB/Music/", Arrays.asList("One.mp3", "Two.mp3", "Three.mp3"));
        DISK.put("USB/Loops/", new ArrayList<>());
        for (int i = 1; i <= 60; i++) DISK.get("USB/Loops/").add("Loop " + i + ".mp3");
    }

    public final String address;
    final Map<String, String> opts = new HashMap<>();
    String name, netMode, band, zone = DEFAULT_ZONE, fwVersion, fwTarget;
    char state;
    int speakerType, volume, zoneVolume = 50, rssi;
    /** LUCI 208 items (Model, LEDControl, ddms_SSID, ...) and 207 LED items. */
    final Map<String, String> env = new HashMap<>(), led = new LinkedHashMap<>();
    /** OS440 MCU: treble and bass 4..16 (10 = 0 dB), input 0..3, channel mode, standby. */
    int treble = 10, bass = 10, input, chMode, standby;
    /** Playback: the queue is the files of one disk folder. */
    String folder = "", queueFolder = "USB/Music/";
    int index, track, playState = 1, position, source = USB, repeat, shuffle;
    /** Firmware update: phase 0 idle, 1 downloading, 2 updating. */
    int fwPhase, fwPercent;

    final Set<Closeable> open = ConcurrentHashMap.newKeySet();
    final List<Luci> clients = new CopyOnWriteArrayList<>();
    final Map<Integer, ServerSocket> tunnels = new HashMap<>();
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r));
    DatagramSocket udp;
    SpeakerWeb web;
    public SpeakerRenderer renderer;
    volatile SocketAddress searcher;

    Speaker(String address, String... options) {
        this.address = address;
        for (String option : options) {
            opts.put(option.substring(0, option.indexOf('=')), option.substring(option.indexOf('=') + 1));
        }
        name = opt("name", "Speaker " + address.substring(address.lastIndexOf('.') + 1));
        state = opt("state", "F").charAt(0);
        netMode = opt("netmode", "WLAN");
        band = opt("band", "5G");
        rssi = Integer.parseInt(opt("rssi", "-50"));
        volume = Integer.parseInt(opt("volume", "30"));
        standby = Integer.parseInt(opt("standby", "1"));
        input = Integer.parseInt(opt("input", "0"));
        source = Integer.parseInt(opt("source", "" + USB));
        playState = Integer.parseInt(opt("play", "1"));
        fwVersion = opt("fw", "5000.2.EU");
        env.put("Model", opt("model", "NorthStar"));
        env.put("LEDControl", opt("led", "1"));
        opts.putIfAbsent("ddms", "DDMS-" + name);
        env.put("ddms_SSID", opts.get("ddms"));
        env.put("ddms_password", "");
        String[] ledItems = {"LED_DEVICE", "01", "LED_AMBER", "00", "LED_RGB", "FF8800", "LED_INTENSITY", "80",
                "LED_WHITE", "80", "LED_FLASHING", "OFF"};
        for (int i = 0; i < ledItems.length; i += 2) {
            led.put(ledItems[i], ledItems[i + 1]);
        }
    }

    String opt(String key, String otherwise) {
        return opts.containsKey(key) ? opts.get(key) : otherwise;
    }

    /** What it holds now, by field name (volume, state, env, led, treble, ...), for tests to read. */
    public synchronized Object held(String field) throws ReflectiveOperationException {
        return Speaker.class.getDeclaredField(field).get(this);
    }

    /** Starts a stand-in: the address, then key=value options as for main. */
    public static Speaker start(String address, String... options) throws IOException {
        Speaker speaker = new Speaker(address, options);
        speaker.start();
        return speaker;
    }

    public static void main(String[] args) throws Exception {
        Speaker speaker = start(args[0], Arrays.copyOfRange(args, 1, args.length));
        System.out.println("stand-in speaker '" + speaker.name + "' on " + speaker.address);
        Thread.currentThread().join();
    }

    void start() throws IOException {
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true); // the app's own LSSDP socket holds 0.0.0.0:1800
        udp.bind(new InetSocketAddress(address, LSSDP_PORT));
        open.add(udp);
        listen(LUCI_PORT, this::serveLuci);
        listen(MCU_PORT, this::serveMcu);
        web = new SpeakerWeb(this);
        web.start();
        daemon(this::serveLssdp).start();
        timer.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
        renderer = SpeakerRenderer.start(this);
    }

    public void stop() {
        timer.shutdownNow();
        web.stop();
        if (renderer != null) renderer.stop();
        for (Closeable c : open) {
            close(c);
        }
    }

    static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        return t;
    }

    static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    interface Serve {
        void serve(Socket socket) throws IOException;
    }

    ServerSocket listen(int port, Serve serve) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, port));
        open.add(server);
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    socket.setTcpNoDelay(true);
                    open.add(socket);
                    daemon(() -> {
                        try {
                            serve.serve(socket);
                        } catch (IOException ignored) {
                        } finally {
                            close(socket);
                            open.remove(socket);
                        }
                    }).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        return server;
    }

    // ---- LSSDP

    void serveLssdp() {
        byte[] buf = new byte[1024];
        while (!udp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(packet);
            } catch (IOException e) {
                return;
            }
            String text = new String(packet.getData(), 0, packet.getLength(), UTF_8);
            if (text.startsWith("M-SEARCH") && text.contains("urn:schemas-upnp-org:device:DDMSServer:1")) {
                searcher = packet.getSocketAddress();
                sendLssdp("HTTP/1.1 200 OK", false);
            }
        }
    }

    /** Sends a reply or NOTIFY to the last searcher; firstNotify tells it the speaker restarted. */
    void sendLssdp(String startLine, boolean firstNotify) {
        SocketAddress to = searcher;
        if (to == null) {
            return;
        }
        String text;
        synchronized (this) {
            text = startLine + "\r\nUSN: uuid:stand-in-" + address + "\r\nDeviceName: " + name + "\r\nState: " + state
                    + "\r\nNETMODE: " + netMode + "\r\nDDMSConcurrentSSID: " + env.get("ddms_SSID") + "\r\nZoneID: " + zone
                    + "\r\nSPEAKERTYPE: " + speakerType + "\r\nFWVERSION: " + fwVersion + "\r\nCAST_FWVERSION: 1.0\r\nFN: "
                    + (firstNotify ? 1 : 0) + "\r\nWIFIBAND: " + band + "\r\nPORT: " + LSSDP_PORT + "\r\nTCPPORT: " + LUCI_PORT
                    + "\r\nSOURCE_LIST: " + env.get("Model") + "::0xFFFFFFF\r\n\r\n";
        }
        byte[] bytes = text.getBytes(UTF_8);
        try {
            udp.send(new DatagramPacket(bytes, bytes.length, to));
        } catch (IOException ignored) {
        }
    }

    void notifyChange() {
        sendLssdp("NOTIFY * HTTP/1.1", false);
    }

    /** Renamed on the speaker itself or by another controller; the app hears of it by NOTIFY. */
    public synchronized void rename(String newName) {
        name = newName;
        notifyChange();
    }

    /** Drops the app's connections, then comes back and says so with a first NOTIFY. */
    synchronized void reboot() {
        for (Luci client : clients) {
            close(client.socket);
        }
        for (ServerSocket tunnel : tunnels.values()) {
            close(tunnel);
        }
        tunnels.clear();
        timer.schedule(() -> sendLssdp("NOTIFY * HTTP/1.1", true), 1, TimeUnit.SECONDS);
    }

    // ---- LUCI

    /** One LUCI connection. Frames go out as the app's decoder reads them: box in 3-4 and length in 8-9, low byte first. */
    class Luci {
        final Socket socket;
        final OutputStream out;

        Luci(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(int box, String payload) {
            send(box, 1, payload);
        }

        synchronized void send(int box, int type, String payload) {
            byte[] p = payload.getBytes(UTF_8);
            byte[] frame = new byte[10 + p.length];
            frame[2] = (byte) type;
            frame[3] = (byte) box;
            frame[4] = (byte) (box >> 8);
            frame[5] = 1;
            frame[8] = (byte) p.length;
            frame[9] = (byte) (p.length >> 8);
            System.arraycopy(p, 0, frame, 10, p.length);
            try {
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close(socket);
            }
        }
    }

    void serveLuci(Socket socket) throws IOException {
        Luci client = new Luci(socket);
        clients.add(client);
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] h = new byte[10];
            while (true) {
                in.readFully(h);
                // box and length low byte first, as the app writes and reads them
                byte[] payload = new byte[(h[8] & 0xFF) | (h[9] & 0xFF) << 8];
                in.readFully(payload);
                luci(client, (h[3] & 0xFF) | (h[4] & 0xFF) << 8, h[2], new String(payload, UTF_8));
            }
        } finally {
            clients.remove(client);
        }
    }

    /** To every connected app. */
    void all(int box, int type, String payload) {
        for (Luci client : clients) {
            client.send(box, type, payload);
        }
    }

    void all(int box, String payload) {
        all(box, 1, payload);
    }

    /** A GET is answered to its asker; a SET's new value goes to every app. */
    void answer(Luci client, boolean set, int box, String payload) {
        if (set) {
            all(box, payload);
        } else {
            client.send(box, payload);
        }
    }

    synchronized void luci(Luci client, int box, int type, String p) {
        boolean set = type == 2;
        switch (box) {
            case 3: // register: the app then asks for the values
                client.send(3, p);
                break;
            case 64:
                if (set) volume = Integer.parseInt(p);
                answer(client, set, 64, "" + volume);
                break;
            case 219:
                if (set) zoneVolume = Integer.parseInt(p);
                answer(client, set, 219, "" + zoneVolume);
                break;
            case 90: // a new name is announced with a NOTIFY and a type 2 notice, which the app answers with a GET
                if (set) {
                    rename(p);
                    all(90, 2, "");
                } else {
                    client.send(90, name);
                }
                break;
            case 107: // a new scene name is told with a type 2 notice, which the app answers with a GET
                if (set) {
                    opts.put("scene", p);
                    all(107, 2, "");
                } else {
                    client.send(107, opt("scene", name));
                }
                break;
            case 151:
                client.send(151, "" + rssi);
                break;
            case 208:
                env(client, p);
                break;
            case 207:
                iot(client, p);
                break;
            case 104:
                if (set) zone = p;
                else client.send(104, zone);
                break;
            case 105: // a read answers the SSID and an 8-character tail, the form the group network screen cuts
                if (set) env.put("ddms_SSID", p);
                else client.send(105, env.get("ddms_SSID") + "\0\0\0\0\0\0\0\0");
                break;
            case 100:
                ddms(p.equals("SETMASTER") ? 'M' : p.equals("SETSLAVE") ? 'S' : 'F', speakerType);
                break;
            case 106:
                ddms(state, p.equals("SETLEFT") ? 1 : p.equals("SETRIGHT") ? 2 : 0);
                break;
            case 103:
                client.send(103, ddmsQuery());
                break;
            case 40:
                play(p);
                break;
            case 41:
                browse(client, p);
                break;
            case 50:
                client.send(50, "" + source);
                break;
            case 38: // USB disk attached
                client.send(38, "1");
                break;
            case 95: // AUX in
            case 96:
                setSource(box == 95 ? LINE_IN : USB);
                all(box, p);
                break;
            case 209:
                if (!p.equals("CLEARALL")) setSource(p.equals("ON") ? BLUETOOTH : USB);
                all(209, p);
                break;
            case 65: // Internet,<address>,0,0: update from the catalogue written to fwdownload_xml
                startUpdate(env.get("fwdownload_xml"));
                break;
            case 111:
                openTunnel(client, Integer.parseInt(p.trim()));
                break;
            case 115: // reboot
            case 142: // join the network set by 125
                reboot();
                break;
            case 125:
                env.put("network", p);
                break;
            case 214:
                env.put("share", p);
                break;
            case 215:
                env.put("pair", p);
                break;
            default:
                break;
        }
    }

    void env(Luci client, String p) {
        if (p.startsWith("READ_")) {
            String key = p.substring(5);
            client.send(208, key + ":" + (env.containsKey(key) ? env.get(key) : ""));
        } else if (p.startsWith("WRITE_") && p.indexOf(',') > 6) {
            env.put(p.substring(6, p.indexOf(',')), p.substring(p.indexOf(',') + 1));
        }
    }

    void iot(Luci client, String p) {
        if (p.equals("GET_DEVICE_STATUS")) {
            StringBuilder json = new StringBuilder("{\"Title\":\"LED_DEVICE_STATUS\",\"Window CONTENTS\":{");
            for (Map.Entry<String, String> item : led.entrySet()) {
                json.append(json.charAt(json.length() - 1) == '{' ? "" : ",").append(quote(item.getKey())).append(':')
                        .append(quote(item.getValue()));
            }
            client.send(207, json.append("}}").toString());
            return;
        }
        if (p.contains(":")) {
            led.put(p.substring(0, p.indexOf(':')), p.substring(p.indexOf(':') + 1));
        } else if (p.equals("BTON") || p.equals("BTOFF")) {
            setSource(p.equals("BTON") ? BLUETOOTH : USB);
        }
        all(207, p);
    }

    void ddms(char newState, int newType) {
        if (newState != 'S') { // a master or free speaker has its own DDMS SSID; a slave takes its master's
            env.put("ddms_SSID", opts.get("ddms"));
        }
        if (newState == 'F') {
            zone = DEFAULT_ZONE;
        }
        state = newState;
        speakerType = newType;
        notifyChange();
        all(103, ddmsQuery());
    }

    String ddmsQuery() {
        return (state == 'M' ? "MASTER" : state == 'S' ? "SLAVE" : "FREE") + ","
                + (speakerType == 1 ? "LEFT" : speakerType == 2 ? "RIGHT" : "STEREO") + ","
                + (netMode.equals("WLAN") ? env.get("ddms_SSID") : zone);
    }

    // ---- playback and the USB disk

    /** A folder's items as browsed; the disk's are none when no disk is in. */
    List<String> items(String folder) {
        boolean noDisk = folder.startsWith("USB/") && opt("usb", "1").equals("0");
        return noDisk ? new ArrayList<>() : DISK.getOrDefault(folder, new ArrayList<>());
    }

    List<String> files(String folder) {
        List<String> files = new ArrayList<>();
        for (String item : DISK.get(folder)) {
            if (!item.endsWith("/")) files.add(item);
        }
        return files;
    }

    String playView() {
        if (source == SpeakerRenderer.DMR) return renderer.playView();
        String trackName = files(queueFolder).get(track);
        return "{\"CMD ID\":3,\"Title\":\"PlayView\",\"Window CONTENTS\":{\"TrackName\":" + quote(trackName.replace(".mp3", ""))
                + ",\"Album\":" + quote(new java.io.File(queueFolder).getName()) + ",\"CoverArtUrl\":\"\""
                + ",\"PlayUrl\":" + quote(queueFolder + trackName) + ",\"Artist\":\"Stand-in\",\"Genre\":\"\""
                + ",\"Current_time\":" + position + ",\"TotalTime\":" + TRACK_MS + ",\"PlayState\":" + playState
                + ",\"Current Source\":" + source + ",\"Repeat\":" + repeat + ",\"Shuffle\":" + shuffle + ",\"Favourite\":false}}";
    }

    String browseView() {
        List<String> items = items(folder);
        StringBuilder list = new StringBuilder();
        for (int i = index; i < Math.min(items.size(), index + PAGE); i++) {
            String item = items.get(i);
            list.append(list.length() == 0 ? "" : ",").append("{\"Item ID\":").append(i).append(",\"ItemType\":")
                    .append(item.endsWith("/") ? "\"Folder\"" : "\"File\"").append(",\"Name\":")
                    .append(quote(item.replace("/", ""))).append('}');
        }
        return "{\"CMD ID\":1,\"Title\":\"Browse\",\"Window CONTENTS\":{\"Browser\":\"USB\",\"Index\":" + index
                + ",\"Item Count\":" + items.size() + ",\"ItemList\":[" + list + "]}}";
    }

    /** GETUI and the USB disk's browse commands; a chosen file plays, with the files beside it as the queue. */
    void browse(Luci client, String p) {
        List<String> items = items(folder);
        if (p.equals("GETUI:PLAY")) {
            client.send(42, playView());
            return;
        } else if (p.equals("GETUI:HOME")) {
            folder = "";
            index = 0;
        } else if (p.equals("BACK")) {
            folder = folder.substring(0, folder.lastIndexOf('/', folder.length() - 2) + 1);
            index = 0;
        } else if (p.equals("SCROLLDOWN")) {
            if (index + PAGE < items.size()) index += PAGE;
        } else if (p.equals("SCROLLUP")) {
            index = Math.max(0, index - PAGE);
        } else if (p.startsWith("SELECTITEM:")) {
            String item = items.get(Integer.parseInt(p.substring("SELECTITEM:".length())));
            if (item.endsWith("/")) {
                folder += item;
                index = 0;
            } else {
                queueFolder = folder;
                track = files(folder).indexOf(item);
                position = 0;
                playState = 0;
                source = USB;
                all(42, playView());
                all(51, "0");
                all(50, "" + source);
                return;
            }
        }
        client.send(42, browseView());
    }

    void setSource(int newSource) {
        source = newSource;
        all(50, "" + source);
    }

    void play(String p) {
        if (source == SpeakerRenderer.DMR && renderer.luci(p)) return;
        int tracks = files(queueFolder).size();
        if (p.equals("PLAY") || p.equals("RESUME")) {
            playState = 0;
        } else if (p.equals("PAUSE")) {
            playState = 2;
        } else if (p.equals("STOP")) {
            playState = 1;
            position = 0;
        } else if (p.equals("NEXT") || p.equals("PREV")) {
            int next = track + (p.equals("NEXT") ? 1 : -1);
            next = repeat == 2 ? (next + tracks) % tracks : next;
            if (next < 0 || next >= tracks) {
                all(54, next < 0 ? "error_noprevsong" : "error_nonextsong");
                return;
            }
            track = next;
            position = 0;
        } else if (p.startsWith("SEEK:")) {
            position = Integer.parseInt(p.substring(5));
            all(49, "" + position);
        } else if (p.startsWith("SHUFFLE:")) {
            shuffle = p.endsWith("ON") ? 1 : 0;
        } else if (p.startsWith("REPEAT:")) {
            repeat = p.endsWith("ONE") ? 1 : p.endsWith("ALL") ? 2 : 0;
        }
        all(42, playView());
        all(51, "" + playState);
    }

    /** Once a second while playing: the elapsed time, and at a track's end the next one. */
    synchronized void tick() {
        if (renderer != null && renderer.tick()) return;
        if (playState != 0) {
            return;
        }
        position += 1000;
        if (position < TRACK_MS) {
            all(49, "" + position);
            return;
        }
        int next = repeat == 1 ? track : repeat == 2 ? (track + 1) % files(queueFolder).size() : track + 1;
        position = 0;
        if (next < files(queueFolder).size()) {
            track = next;
        } else {
            playState = 1;
        }
        all(42, playView());
        all(51, "" + playState);
    }

    // ---- firmware update and web pages (served by SpeakerWeb)

    void startUpdate(String catalogue) {
        fwPhase = 1;
        fwPercent = 0;
        daemon(() -> {
            String version = null;
            try (InputStream in = new URL(catalogue).openStream()) {
                Matcher m = Pattern.compile("<fw_version>\\s*([^<\\s]+)").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                version = m.find() ? m.group(1) : null;
            } catch (Exception e) {
                System.err.println("stand-in: no firmware catalogue at " + catalogue);
            }
            synchronized (this) {
                fwTarget = version;
            }
        }).start();
    }

    /** The page at uri, or null; form holds a POST's fields. Firmware progress moves on each time it is read. */
    synchronized String page(String uri, Map<String, String> form) {
        switch (uri) {
            case "/":
                return "<html><body>" + html(name) + "</body></html>";
            case "/devicename.asp":
                return html(name);
            case "/scanresult.asp":
                StringBuilder items = new StringBuilder();
                for (String network : opt("wifi", "HomeWifi:WPA-PSK,Guest & Friends:NONE").split(",")) {
                    String[] n = network.split(":");
                    items.append(items.length() == 0 ? "" : ",").append("{\"SSID\":").append(quote(html(n[0])))
                            .append(",\"Security\":").append(quote(n[1])).append('}');
                }
                return "{\"Items\":[" + items + "]}";
            case "/goform/HandleSACConfiguration":
                env.put("ssid", form.get("SSID"));
                env.put("passphrase", form.get("Passphrase"));
                String newName = form.get("Devicename");
                if (newName != null && !newName.isEmpty() && !newName.equals(name)) {
                    rename(newName);
                }
                return "<html><body>Saved</body></html>";
            case "/downloading.asp":
                if (fwPhase == 1) {
                    fwPercent += 25;
                    if (fwPercent == 100) {
                        fwPhase = 2;
                        fwPercent = 0;
                        return "<b>Download is in progress...100% completed</b>";
                    }
                }
                return "<b>Download is in progress..." + fwPercent + "% completed</b>";
            case "/status.asp":
                if (fwPhase == 2) {
                    fwPercent += 25;
                    if (fwPercent == 100) {
                        fwPhase = 0;
                        if (fwTarget != null) fwVersion = fwTarget + fwVersion.substring(fwVersion.indexOf('.'));
                        reboot();
                        return "Updating host image and rebooting to Application";
                    }
                }
                return fwPhase == 0 ? "Firmware upload status: idle"
                        : "Firmware upload status: " + (fwPhase == 1 ? 0 : fwPercent) + "% completed";
            case CATALOGUE:
                return "<?xml version=\"1.0\"?><info><fw_version>" + opt("latest", "5001") + "</fw_version><mcu_version>3"
                        + "</mcu_version><firmware>http://" + address + "/northstar.bin</firmware></info>";
            default:
                return null;
        }
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    // ---- OS440 MCU, on port 30001 and through tunnels

    void openTunnel(Luci client, int port) {
        try {
            if (!tunnels.containsKey(port)) {
                tunnels.put(port, listen(port, this::serveMcu));
            }
            client.send(111, "" + port);
        } catch (IOException e) {
            System.err.println("stand-in: no tunnel on port " + port + ": " + e);
        }
    }

    /** Packets of len (2 bytes, big-endian, counting what follows), checksum, command (2), value; one reply per write. */
    void serveMcu(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        while (true) {
            byte[] packet = new byte[in.readUnsignedShort()];
            in.readFully(packet);
            byte[] reply = mcu(packet);
            if (reply != null) {
                out.write(reply);
                out.flush();
                try {
                    Thread.sleep(50); // the app reads each packet on its own
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    synchronized byte[] mcu(byte[] p) {
        int command = (p[1] & 0xFF) << 8 | (p[2] & 0xFF);
        int value = p.length > 3 ? p[3] : 0;
        if (standby == 2 && command != 0x20 && command % 2 == 0) {
            return null; // asleep, it takes no setting (their commands are even) until woken
        }
        switch (command) {
            case 0x01: return mcuReply(command, treble);
            case 0x02: treble = value; break;
            case 0x03: return mcuReply(command, bass);
            case 0x04: bass = value; break;
            case 0x05: return mcuReply(command, input);
            case 0x06: input = value; return mcuReply(command, 1);
            case 0x08: volume = value * 4; all(64, "" + volume); break;
            case 0x1d: return mcuReply(command, chMode);
            case 0x1e: chMode = value; break;
            case 0x1f: return mcuReply(command, standby);
            case 0x20: standby = value; break;
            default: break;
        }
        return null;
    }

    static byte[] mcuReply(int command, int value) {
        return new byte[]{0, 4, (byte) (command + value), 0, (byte) command, (byte) value};
    }
}
