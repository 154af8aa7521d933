/*
 * Discovers DDMS devices on the local network over an SSDP-like protocol on port 1800. M-SEARCH
 * requests go out from a UDP socket, and replies arrive on three paths: the multicast socket, the
 * unicast UDP socket, and a TCP ResponseServer bound to the same port. All three paths end in
 * receiveLssdpPacket. Each new sender becomes a DdmsNode in allNodes, gets a connection, and is
 * announced as a sticky Added event. createSockets must succeed, which sets running, before
 * anything is sent; it also starts the listener threads and a repeating 30 s scan, and dispose
 * tears all of it down.
 */
package com.renridor.librecontroller.lssdp;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.renridor.librecontroller.event.DdmsNodeEvent;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.librecontroller.util.NetworkUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public enum DdmsScanner {

    INSTANCE;

    interface Constant {
        int LSSDP_PORT = 1800;
        String MULTICAST_ADDRESS = "239.255.255.250"; // private address space 239.0.0.0 to 239.255.255.255
        String MSEARCH_PAYLOAD =
                "M-SEARCH * HTTP/1.1\r\n" +
                "MX: 10\r\n" +
                "ST: urn:schemas-upnp-org:device:DDMSServer:1\r\n" +
                "HOST: 239.255.255.250:1800\r\n" +
                "MAN: \"ssdp:discover\"\r\n" +
                "\r\n";
        /**
         * Receive buffer size for both UDP sockets; DatagramSocket.receive drops whatever does not
         * fit, so headers past 512 bytes are lost.
         */
        int MAX_PACKET_SIZE = 512;
        /**
         * Milliseconds between periodic M-SEARCHes in startScaningLoop, and also the wait before
         * the first one.
         */
        int MSEARCH_TIMEOUT = 30*1000;
        String SL_MSEARCH = "M-SEARCH * HTTP/1.1";
        /**
         * receiveLssdpPacket accepts a packet only when its first line equals SL_OK or SL_NOTIFY
         * exactly, so M-SEARCH requests from other controllers are ignored.
         */
        String SL_OK = "HTTP/1.1 200 OK";
        String SL_NOTIFY = "NOTIFY * HTTP/1.1";

        boolean LOG_DISCOVERY_PACKET = false;
        boolean LOG_LUCI_PACKET = true;
    }
    static final String TAG = "DdmsScanner";

    /**
     * Known nodes keyed by node.address; every access in this class holds allNodesLock, because
     * three receiving threads and callers touch it concurrently.
     */
    Map<String, DdmsNode> allNodes = new HashMap<>();
    protected final Object allNodesLock = new Object();

    public List<DdmsNode> getAllNodes() {
        return getAllNodes(false);
    }
    /**
     * Copies the values under the lock so callers can iterate without holding it; sorting uses
     * String.compareTo on names, which is case-sensitive, so "Zeta" comes before "alpha".
     */
    public List<DdmsNode> getAllNodes(boolean sort) {
        synchronized (allNodesLock) {
            List<DdmsNode> result = new ArrayList<>(allNodes.values());
            if (sort) {
                Collections.sort(result, new Comparator<DdmsNode>() {
                    @Override public int compare(DdmsNode o1, DdmsNode o2) {
                        return o1.name.compareTo(o2.name);
                    }
                });
            }
            return result;
        }
    }

    /**
     * Holds at most one entry, the master IP last passed to setGroupByIP mapped to its slaves,
     * because setGroupByIP clears the map first.
     */
    Map<String, List> mListMap=new HashMap<>();
    /**
     * Collects the nodes in SLAVE state whose DDMS id matches the master's ignoring case; the
     * master itself is left out unless its own state is SLAVE.
     */
    public void setGroupByIP(String strIP){
        //获取所有设备
           List<DdmsNode> ddmsNodes=getAllNodes();
           List<DdmsNode> ddmsSlaves=new ArrayList<>();
           mListMap.clear();
           //获取对应主设备
           DdmsNode ddmsMaster=getNode(strIP);
           //从all列表中获取对应的slave
        for(DdmsNode ddmsNode:ddmsNodes){
            if(ddmsNode.getDdmsId().equalsIgnoreCase(ddmsMaster.getDdmsId())
              && ddmsNode.ddmsState == LuciDefines.DdmsState.SLAVE
            )
            {
                    ddmsSlaves.add(ddmsNode);
            }
        }
        mListMap.put(strIP,ddmsSlaves);
    }
    /**
     * Returns null for any IP other than the one last given to setGroupByIP.
     */
    public List<DdmsNode> getGroupByIp(String strIp){
        return mListMap.get(strIp);
    }


    /**
     * Unlike setGroupByIP, compares ids case-sensitively and keeps no result.
     */
    public List<DdmsNode> getSlaveNodes(DdmsNode master) {
        synchronized (allNodesLock) {
            List<DdmsNode> result = new ArrayList<>();
            for (DdmsNode node : allNodes.values()) {
                if (node.ddmsState.equals(LuciDefines.DdmsState.SLAVE) && node.getDdmsId().equals(master.getDdmsId())) {
                    result.add(node);
                }
            }
            return result;
        }
    }

    public DdmsNode getNode(String address) {
        synchronized (allNodesLock) {
            return allNodes.get(address);
        }
    }

    public String getUniqueZoneID() {
        int maxPort = DdmsNode.Constant.DEFAULT_ZONE_PORT_NUMBER;
        List<DdmsNode> all = getAllNodes(false);
        for (DdmsNode node : all) {
            if (node.ddmsState.equals(LuciDefines.DdmsState.MASTER)) {
                // zoneId is expected as "host:port"; a zone with no port yields -1 from
                // URL.getPort, and a malformed one yields 0.
                int port = getPortFromUrl(String.format("http://%s", node.zoneId));
                if (maxPort <= port) {
                    maxPort = port + DdmsNode.Constant.INCREASE_ZONE_PORT_NUMBER;
                }
            }
        }
        return "239.255.255.251:" + maxPort;
    }

    private int getPortFromUrl(String urlString) {
        int port = 0;
        try {
            URL url = new URL(urlString);
            port = url.getPort();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return port;
    }

    /**
     * Volatile because the listener threads and the Handler loop read it. It becomes true only
     * after every socket in createSockets succeeds.
     */
    volatile boolean running;
    ResponseServer tcpServer;
    MulticastSocket notifySocket; // listen to the DDMS notification message and MSEARCH
    DatagramSocket udpSocket; // we use udp only to broadcast and receive unicast
    Thread listenMulticast;
    Thread listenUnicast;

    /**
     * running is cleared before the sockets close. Receive on a closed socket throws, and the
     * listeners swallow that exception, so they exit only if they then find running false. No
     * removal events are posted for the cleared nodes.
     */
    public void dispose() {
        running = false;
        if (tcpServer != null) {
            tcpServer.stop();
        }
        if (notifySocket != null && !notifySocket.isClosed()) {
            notifySocket.close();
        }
        if (udpSocket != null && !udpSocket.isClosed()) {
            udpSocket.close();
        }

        synchronized (allNodesLock) {
            for (DdmsNode node : allNodes.values()) {
                node.closeConnection();
            }
            allNodes.clear();
        }
    }

    /**
     * Creates the sockets lazily and returns silently if that fails. It sends three M-SEARCHes, at
     * 0, 0.5 and 1.5 s, on a worker thread, because Android forbids network I/O on the main
     * thread. Repeating the send covers lost UDP datagrams.
     */
    public  void startScan() {
        if (!running) {
            createSockets();
            if (!running) {
                return;
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buff = Constant.MSEARCH_PAYLOAD.getBytes();
                try {
                    sendMsearch(buff);
                    Thread.sleep(500);
                    sendMsearch(buff);
                    Thread.sleep(1000);
                    sendMsearch(buff);
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //request modelType from added devices
    public void requestModelType(){
        // Snapshots the nodes under the lock and sends outside it, so slow sends do not block
        // incoming packets from being recorded.
        LuciMessage model = new LuciMessage("READ_Model", LuciDefines.MID_ENV_ITEM, LuciDefines.COMMAND_TYPE_SET);

        List<DdmsNode> result;
        synchronized (allNodesLock) {
            result = new ArrayList<>(allNodes.values());
        }
        for (DdmsNode node : result) {
            LuciController.send(model,node);
        }
    }

    /**
     * Differs from startScan by closing and forgetting every node first, so each responder is
     * added again and posts a fresh Added event.
     */
    public void startRescan() {
        if (!running) {
            createSockets();
            if (!running) {
                return;
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (allNodesLock) {
                    for (DdmsNode node : allNodes.values()) {
                        node.closeConnection();
                    }
                    allNodes.clear();
                }

                byte[] buff = Constant.MSEARCH_PAYLOAD.getBytes();
                try {
                    sendMsearch(buff);
                    Thread.sleep(500);
                    sendMsearch(buff);
                    Thread.sleep(1000);
                    sendMsearch(buff);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends the M-SEARCH to each host:port of the setting platinlife.lssdp.target (comma
     * separated), the LSSDP multicast group by default.
     */
    private void sendMsearch(byte[] buff) throws IOException {
        String targets = System.getProperty("platinlife.lssdp.target", Constant.MULTICAST_ADDRESS + ":" + Constant.LSSDP_PORT);
        for (String target : targets.split(",")) {
            String[] hostPort = target.trim().split(":");
            udpSocket.send(new DatagramPacket(buff, buff.length, InetAddress.getByName(hostPort[0]), Integer.parseInt(hostPort[1])));
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * On failure running stays false, which is what the scan methods check. notifySocket is closed
     * on a later failure, so port 1800 is free for the next attempt.
     */
    public void createSockets() {
        if (NetworkUtil.getActiveNetworkInterface() == null) {
            Log.w(TAG, "network interface is null");
            return;
        }

        if (!createNotifySocket()) {
            return;
        }
        // The UDP socket and the TCP server share this port, so a device can answer a search by
        // either UDP or TCP.
        int port = NetworkUtil.findAvailableServerPort();
        if (port == -1) {
            notifySocket.close();
            return;
        }
        if (!createUdpSocket(port)) {
            notifySocket.close();
            return;
        }
        if (!createServerSocket(port)) {
            return;
        }

        running = true;
        startListening();
        // new Handler() binds to the calling thread's Looper, so createSockets must run on a
        // thread that has one.
        Handler handler = new Handler();
        startScaningLoop(handler);
    }

    /**
     * Nodes stay in the map; only their state is released.
     */
    public void dropAll() {
        synchronized (allNodesLock) {
            for (DdmsNode node : allNodes.values()) {
                if (!node.ddmsState.equals(LuciDefines.DdmsState.FREE)) {
                    node.toBeFree();
                }
            }
        }
    }

    /**
     * Reposts itself every MSEARCH_TIMEOUT and stops at the first tick after running turns false.
     */
    private void startScaningLoop(final Handler handler) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }

                scanOnce();
                handler.postDelayed(this, Constant.MSEARCH_TIMEOUT);
            }
        }, Constant.MSEARCH_TIMEOUT);
    }

    private void scanOnce() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buff = Constant.MSEARCH_PAYLOAD.getBytes();
                try {
                    sendMsearch(buff);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void startListening() {
        listenMulticast = new Thread(new ListeningMulticast());
        listenMulticast.start();
        listenUnicast = new Thread(new ListeningUnicast());
        listenUnicast.start();
    }

    private boolean createNotifySocket() {
        try {
            // Binding port 1800 and joining the group receives both NOTIFYs and responses sent to
            // the group port. A timeout of 0 blocks forever, so only closing the socket ends a
            // waiting receive.
            notifySocket = new MulticastSocket(Constant.LSSDP_PORT);
            notifySocket.setLoopbackMode(false); // true - disable, false -enable loopback
            notifySocket.setTrafficClass(0x10);
            notifySocket.setReuseAddress(true);
            notifySocket.setSoTimeout(0);
            notifySocket.joinGroup(InetAddress.getByName(Constant.MULTICAST_ADDRESS));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private boolean createUdpSocket(int port) {
        try {
            udpSocket = new DatagramSocket(port);
            udpSocket.setTrafficClass(0x10);
            udpSocket.setReuseAddress(true);
        } catch (SocketException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private boolean createServerSocket(int port) {
        tcpServer = new ResponseServer(port);
        new Thread(tcpServer).start();
        return true;
    }

    private DatagramPacket receiveMulticast() throws IOException {
        // A fresh buffer per packet keeps earlier packets intact while they are being parsed.
        byte[] buf = new byte[Constant.MAX_PACKET_SIZE];
        DatagramPacket dp = new DatagramPacket(buf, buf.length);
        notifySocket.receive(dp);
        return dp;
    }

    class ListeningMulticast implements Runnable {

        @Override
        public void run() {
            while (running) {
                try {
                    DatagramPacket dp = receiveMulticast();
                    String remoteIp = dp.getAddress().getHostAddress();
                    // Length-bounded so the unused buffer tail is excluded; bytes are decoded with
                    // the platform default charset.
                    String data = new String(dp.getData(), 0, dp.getLength());
                    receiveLssdpPacket(remoteIp, data);
                } catch (IOException e) {
                }
            }
        }
    }

    private DatagramPacket receiveUnicast() throws IOException {
        byte[] buf = new byte[Constant.MAX_PACKET_SIZE];
        DatagramPacket dp = new DatagramPacket(buf, buf.length);
        udpSocket.receive(dp);
        return dp;
    }

    class ListeningUnicast implements Runnable {

        @Override
        public void run() {
            while (running) {
                try {
                    DatagramPacket dp = receiveUnicast();
                    String host = dp.getAddress().getHostAddress();
                    String data = new String(dp.getData(), 0, dp.getLength());
                    receiveLssdpPacket(host, data);
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Called from the multicast, unicast and TCP threads. The whole lookup-and-insert runs under
     * the lock, so the same address cannot be added twice. A node is built from every packet, but
     * it only refreshes an existing entry. Only a new address opens a connection and posts the
     * event. The event is sticky, so a late subscriber still receives the most recent Added event.
     */
    void receiveLssdpPacket(String remoteIp, String data) {
        if (!TextUtils.isEmpty(remoteIp) && !TextUtils.isEmpty(data)) {
            String sl = LssdpParser.parseStartLine(data);
            if (sl.equals(Constant.SL_OK) || sl.equals(Constant.SL_NOTIFY)) {
                synchronized (allNodesLock) {
                    DdmsNode node = new DdmsNode(remoteIp, data);
                    DdmsNode existing = allNodes.get(node.address);
                    if (existing != null) {
                        existing.update(node);
                    } else {
                        allNodes.put(node.address, node);
                        node.createConnection();
                        EventBus.getDefault().postSticky(new DdmsNodeEvent(DdmsNodeEvent.Type.Added, node));
                    }
                }
            }
        }
    }
}
