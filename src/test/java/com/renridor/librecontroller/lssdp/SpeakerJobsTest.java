/*
 * Runs librecontroller's speaker jobs against speakers that StandIns starts on loopback addresses:
 * discovery, volume, power and LED, grouping, the MCU tunnel and the Netty TCP client. Each test
 * starts its speakers, calls discover, and drives DdmsNode, ApmsUtil or LuciController. It then
 * polls with await, which pumps the main looper between checks so that main-thread callbacks run.
 * The events field records EventBus posts in order for the checks. tearDown unregisters it,
 * disposes the scanner and stops every speaker, so the next test starts empty.
 */
package com.renridor.librecontroller.lssdp;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renridor.librecontroller.event.DdmsNodeEvent;
import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.event.TunnelConnectionEvent;
import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.librecontroller.model.DdmsScene;
import com.renridor.librecontroller.util.ApmsUtil;
import com.renridor.netty.IHandlerMessage;
import com.renridor.netty.TcpClient;
import com.renridor.socketlib.CommandUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Speaker;

import static com.renridor.librecontroller.lssdp.StandIns.await;
import static com.renridor.librecontroller.lssdp.StandIns.discover;
import static com.renridor.librecontroller.lssdp.StandIns.node;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The speaker jobs of librecontroller against stand-in speakers on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeakerJobsTest {

    /**
     * Registers with EventBus in its constructor, so it records from the moment the test instance
     * exists, before any scan.
     */
    StandIns.Events events = new StandIns.Events();

    @After
    public void tearDown() {
        // This is unregistered before stopAll, so anything posted while the scanner is disposed is
        // not recorded.
        events.close();
        StandIns.stopAll();
    }

    @Test
    public void discoversAMasterAndItsSlaveWithTheirValuesAndFollowsANotify() throws Exception {
        // Options are key=value strings. Both speakers share ddms=Home, with Living Room as master
        // and Kitchen as slave.
        Speaker living = StandIns.start("127.0.0.2", "name=Living Room", "state=M", "ddms=Home", "volume=40");
        Speaker kitchen = StandIns.start("127.0.0.3", "name=Kitchen", "state=S", "ddms=Home", "model=Cube", "led=0");
        discover();

        // There is one DdmsNodeEvent for each speaker found.
        assertEquals(2, events.of(DdmsNodeEvent.class).size());
        DdmsNode master = node(living);
        assertEquals("Living Room", master.name);
        assertEquals(LuciDefines.DdmsState.MASTER, master.ddmsState);
        assertEquals("NorthStar", master.modelType);
        assertEquals(40, master.volume);
        assertEquals("Living Room", master.sceneName);
        assertEquals("FF8800", master.ledStatus.getRgbHex());
        assertEquals(-50, master.rssi);
        assertEquals("One", master.metadata.trackName);
        assertEquals(LuciDefines.PlayState.Stopped, master.metadata.playState);
        // Kitchen, started with state=S in the same ddms=Home, is the master's only slave.
        assertEquals(Arrays.asList(node(kitchen)), DdmsScanner.INSTANCE.getSlaveNodes(master));
        assertEquals("Cube", node(kitchen).modelType);

        // renamed on the speaker, it tells the app by NOTIFY
        living.rename("Den");
        // The two discovery events come first, so the third is the one the rename caused.
        await("the NOTIFY", () -> events.of(DdmsNodeEvent.class).size() == 3);
        DdmsNodeEvent updated = events.of(DdmsNodeEvent.class).get(2);
        assertEquals(DdmsNodeEvent.Type.Updated, updated.type);
        assertEquals("Den", updated.node.name);
        // The update changes the existing node in place rather than handing over a new one.
        assertSame(master, updated.node);
        assertEquals("Den", master.name);
    }

    @Test
    public void volumeAndZoneVolumeAreSetAndReadBack() throws Exception {
        DdmsNode node = node0();
        node.seekVolume(25);
        node.seekZoneVolume(60);
        // The fields are zeroed after the seek calls, so the await below passes only when the
        // replies to the two reads sent next write the values back. Values the seek calls may have
        // left in the fields cannot pass it.
        node.volume = 0;
        node.zoneVolume = 0;
        LuciController.send(new LuciMessage((short) 64, (byte) 1), node);
        LuciController.send(new LuciMessage((short) 219, (byte) 1), node);
        await("the volumes", () -> node.volume == 25 && node.zoneVolume == 60);
    }

    @Test
    public void powerAndLedSwitchesAreSetAndReadBack() throws Exception {
        DdmsNode node = node0();
        assertTrue(node.isPowerOn());
        assertTrue(node.isLedOn());
        node.powerSwitchTrigger();
        node.ledSwitch(false);
        await("power and LED off", () -> !node.isPowerOn() && !node.isLedOn());
        // Cleared so that the next await waits for a fresh reply to requestLedStatus.
        node.ledStatus = null;
        node.requestLedStatus();
        await("the LED status", () -> node.ledStatus != null);
        // The status read from the speaker agrees that power and LED are off.
        assertFalse(node.isPowerOn());
        assertFalse(node.isLedOn());
        node.ledSwitch(true);
        await("LED on", () -> node.isLedOn());
    }

    @Test
    public void groupsAreMadeChangedAndReleased() throws Exception {
        // A has the strongest signal but is on 2G. Of the 5G speakers, C at -40 beats B at -60, so
        // C is expected to become master.
        Speaker a = StandIns.start("127.0.0.2", "band=2G", "rssi=-30");
        Speaker b = StandIns.start("127.0.0.3", "band=5G", "rssi=-60");
        Speaker c = StandIns.start("127.0.0.4", "band=5G", "rssi=-40");
        discover();
        final DdmsNode nodeA = node(a), nodeB = node(b), nodeC = node(c);
        final List<Integer> results = new ArrayList<>();
        Handler callback = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) { results.add(msg.what); }
        };

        // the strongest 5 GHz speaker becomes the master, the others its slaves
        ApmsUtil.createGroup(new ArrayList<>(Arrays.asList(nodeA, nodeB, nodeC)), callback);
        // A single callback message marks the end of createGroup, and by then both other nodes
        // must carry C's DDMS id.
        await("the group", () -> results.size() == 1 && isSlaveOf(nodeA, nodeC) && isSlaveOf(nodeB, nodeC));
        assertEquals(ApmsUtil.Messages.OK, (int) results.get(0));
        assertEquals(LuciDefines.DdmsState.MASTER, nodeC.ddmsState);

        // B is left out of the scene, then joined again from the device list; A is freed
        DdmsScene scene = new DdmsScene(nodeC);
        scene.refreshSlaves();
        // B is missing from the new list, so updateGroup frees it, and the second callback message
        // marks that.
        ApmsUtil.updateGroup(scene, Arrays.asList(nodeC, nodeA), callback);
        await("B freed", () -> results.size() == 2 && nodeB.ddmsState == LuciDefines.DdmsState.FREE);
        nodeB.toBeSlaveOfMaster(nodeC);
        nodeA.toBeFree();
        await("B joined, A freed", () -> isSlaveOf(nodeB, nodeC) && nodeA.ddmsState == LuciDefines.DdmsState.FREE);

        // a master that does not answer, and no speakers at all
        a.stop();
        ApmsUtil.createGroup(new ArrayList<>(Arrays.asList(nodeA)), callback);
        ApmsUtil.createGroup(new ArrayList<DdmsNode>(), callback);
        // The wait for both errors is bounded at 8 s instead of the default 20 s.
        await("two errors", 8000, () -> results.size() == 4);
        assertEquals(Arrays.asList(ApmsUtil.Messages.ERROR, ApmsUtil.Messages.ERROR), results.subList(2, 4));
        // The failed attempt leaves A free.
        assertEquals(LuciDefines.DdmsState.FREE, nodeA.ddmsState);
    }

    /**
     * A slave carries its master's DDMS id, so state SLAVE together with an equal id means
     * membership.
     */
    static boolean isSlaveOf(DdmsNode slave, DdmsNode master) {
        return slave.ddmsState == LuciDefines.DdmsState.SLAVE && slave.getDdmsId().equals(master.getDdmsId());
    }

    @Test
    public void tunnelCarriesMcuCommands() throws Exception {
        DdmsNode node = node0();
        node.requestTunnelingStart(4040);
        // A reply on box 111 is the sign that the tunnel port is open, and only then is the
        // connection made.
        await("the tunnel port", () -> !messages(111).isEmpty());
        node.createTunnelConnection(4040);
        await("the tunnel", node::isTunnelConnected);
        // Two packets go out in one call, and a single TunnelMessageEvent is expected back.
        LuciController.sendTunnel(new byte[][]{
                CommandUtils.getPacket(new byte[]{0x00, 0x04}, (byte) 12), CommandUtils.getPacket(new byte[]{0x00, 0x03})}, node);
        await("the bass", () -> events.of(TunnelMessageEvent.class).size() == 1);
        TunnelMessageEvent reply = events.of(TunnelMessageEvent.class).get(0);
        assertEquals("127.0.0.2", reply.address);
        // The reply to the second packet carries 12, the value the first packet sent, so both
        // packets reached the speaker in order.
        assertArrayEquals(CommandUtils.getPacket(new byte[]{0x00, 0x03}, (byte) 12), reply.bytes);
        assertEquals(TunnelConnectionEvent.Type.Connected, events.of(TunnelConnectionEvent.class).get(0).type);

        // a tunnel whose far end drops and is back only after the first retry: the retries go on
        ServerSocket far = new ServerSocket(4041, 1, InetAddress.getByName("127.0.0.2"));
        // Bounds accept so that a tunnel which never connects fails the test instead of hanging
        // it.
        far.setSoTimeout(20000);
        node.createTunnelConnection(4041);
        far.accept().close();
        far.close();
        await("the drop", () -> !node.isTunnelConnected());
        // Waits past the first retry before reopening the port, so the reconnect below shows that
        // later retries still run.
        Thread.sleep(2500);
        far = new ServerSocket(4041, 1, InetAddress.getByName("127.0.0.2"));
        await("the tunnel again", node::isTunnelConnected);
        far.close();
    }

    @Test
    public void nettyClientExchangesFramedPackets() throws Exception {
        StandIns.start("127.0.0.2", "model=MSE AUDIO OS440");
        // Message.obtain copies each message, because the Looper recycles the original after
        // handleMessage returns.
        final List<Message> received = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) { received.add(Message.obtain(msg)); }
        };
        // The IHandlerMessage maps the client's connected, disconnected, error and received events
        // to the what codes 1 to 4 of the messages it posts to handler.
        TcpClient client = new TcpClient("mcu", "127.0.0.2", 30001, handler, new IHandlerMessage() {
            public int connected() { return 1; }
            public int disconnected() { return 2; }
            public int error() { return 3; }
            public int received() { return 4; }
        });
        client.connect();
        await("connected", () -> client.isConnected());
        client.write(CommandUtils.getPacket(new byte[]{0x00, 0x06}, (byte) 2));
        client.write(CommandUtils.getPacket(new byte[]{0x00, 0x05}));
        // Three messages are expected: the connect notice, whose obj is the client, and one reply
        // for each packet.
        await("two replies", () -> received.size() == 3);
        assertSame(client, received.get(0).obj);
        // Replies arrive as byte arrays in the message's data bundle, under MSG_BUNDLE_DATA.
        assertArrayEquals(CommandUtils.getPacket(new byte[]{0x00, 0x06}, (byte) 1), received.get(1).getData().getByteArray(TcpClient.MSG_BUNDLE_DATA));
        assertArrayEquals(CommandUtils.getPacket(new byte[]{0x00, 0x05}, (byte) 2), received.get(2).getData().getByteArray(TcpClient.MSG_BUNDLE_DATA));
        client.shutdown();
    }

    /**
     * Collects the recorded MessageEvents whose box id matches, in the order they were posted.
     */
    List<MessageEvent> messages(int box) {
        List<MessageEvent> result = new ArrayList<>();
        for (MessageEvent event : events.of(MessageEvent.class)) {
            if (event.message.messageBoxId == box) {
                result.add(event);
            }
        }
        return result;
    }

    /** One stand-in, found by the app. */
    DdmsNode node0() throws Exception {
        // Starts a single master at 127.0.0.2. discover returns once its node holds the values
        // asked for after register.
        Speaker speaker = StandIns.start("127.0.0.2", "state=M");
        discover();
        return node(speaker);
    }
}
