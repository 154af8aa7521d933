package com.renridor.platinlife.service;

import android.content.Intent;

import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.HsUpnpHandler;
import com.renridor.dlnalib.HsUpnpService;
import com.renridor.dlnalib.dms.MediaServer;
import com.renridor.dlnalib.dms.MediaServerTest;
import com.renridor.librecontroller.lssdp.StandIns;
import com.renridor.libreplayer.PlaybackManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20: the app's UpnpService finds a stand-in speaker's renderer and media server on the network,
 * lists the server, hands the renderer to PlaybackManager, tells of the server coming and going by
 * broadcast, and drops both once the speaker no longer answers.
 */
@RunWith(RobolectricTestRunner.class)
public class UpnpServiceTest {
    /**
     * This is held in a field so that tearDown can shut down what the test started.
     */
    private HsUpnpHandler upnp;

    /** The app's UpnpService as the launcher starts it. It is never destroyed here: that ends the process. */
    public static HsUpnpHandler start() {
        // The provider is registered under the "media" authority before the service is created, so
        // the media server it starts can list from it.
        Robolectric.setupContentProvider(MediaServerTest.MediaStoreProvider.class, "media");
        // The binder returned by onBind is the handler itself. No intent is needed to get it.
        return (HsUpnpHandler) Robolectric.buildService(UpnpService.class).create().get().onBind(null);
    }

    /** Its stack and media server go, as they would with the process. */
    public static void stop(HsUpnpHandler upnp) {
        upnp.getControlPoint().getUpnpService().shutdown();
        MediaServer.dispose();
    }

    /** The first media server on the network, or null. */
    public static HsDevice server(HsUpnpHandler upnp) {
        for (HsDevice device : upnp.getDeviceHandler().getDms()) {
            // The phone's own media server is local, so skipping local devices leaves the
            // speaker's.
            if (!device.isLocal()) return device;
        }
        return null;
    }

    @After
    public void tearDown() {
        stop(upnp);
        StandIns.stopAll();
    }

    private static List<String> broadcasts() {
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The action prefix is stripped. This gives entries such as "DEVICE_ADD <key>",
            // matched with contains.
            sent.add(intent.getAction().replace("com.renridor.dlnalib.HsUpnpService.ACTION_UPNP_", "") + " "
                    + intent.getStringExtra(HsUpnpService.BUNDLE_UPNP_DEVICE_KEY));
        }
        return sent;
    }

    @Test
    public void findsListsAndDropsASpeakersRendererAndServer() throws Exception {
        Speaker speaker = StandIns.start("127.0.0.5", "name=Den", "state=M");
        upnp = start();
        // The renderer takes its name "Den" from the "name=Den" start argument. The server is
        // named "Den media".
        StandIns.await("the speaker's renderer and server", () -> PlaybackManager.INSTANCE.getRenderer("127.0.0.5") != null
                && "Den".equals(PlaybackManager.INSTANCE.getRenderer("127.0.0.5").getName())
                && server(upnp) != null && !upnp.getDeviceHandler().getLocal().isEmpty());
        assertTrue(PlaybackManager.INSTANCE.getRenderer("127.0.0.5").isDmr());
        HsDevice server = server(upnp);
        assertEquals("Den media", server.getName());
        HsDevice phone = upnp.getDeviceHandler().getLocal().get(0);
        assertTrue(phone.isDms());
        // The broadcasts can arrive after the devices are listed, so they are awaited. One is for
        // the speaker's server and one for the phone's own.
        StandIns.await("the broadcasts", () -> broadcasts().contains("DEVICE_ADD " + server.getKey())
                && broadcasts().contains("DEVICE_ADD " + phone.getKey()));

        speaker.stop();
        upnp.getControlPoint().search(); // as the service does every 30 s
        upnp.getControlPoint().search();
        StandIns.await("the server gone", () -> server(upnp) == null);
        assertTrue(broadcasts().contains("DEVICE_REMOVE " + server.getKey()));
        // The renderer is awaited on its own, as its removal need not coincide with the server's.
        StandIns.await("the renderer gone", () -> PlaybackManager.INSTANCE.getRenderer("127.0.0.5") == null);
    }
}
