package com.renridor.librecontroller.lssdp;

import android.os.Looper;

import com.renridor.dlnalib.HsDevice;
import com.renridor.librecontroller.event.DdmsNodeEvent;
import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.event.TunnelConnectionEvent;
import com.renridor.librecontroller.event.TunnelMessageEvent;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.model.meta.Device;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Speaker;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in speakers (stubs/standin) for a test, found by the app as it finds speakers at start. The
 * pom points the app's settings at 127.0.0.2 to 127.0.0.5.
 */
public class StandIns {
    /**
     * Static and shared by every test in the run; only stopAll clears it, and discover waits on
     * every speaker in it.
     */
    static final List<Speaker> speakers = new ArrayList<>();

    public static Speaker start(String address, String... options) throws IOException {
        Speaker speaker = Speaker.start(address, options);
        speakers.add(speaker);
        return speaker;
    }

    /**
     * Scans as the app does (on the main thread; the scanner opens its sockets unless the app has),
     * then waits until each stand-in's node holds the values the app asks for after register.
     */
    public static void discover() {
        DdmsScanner.INSTANCE.startScan();
        for (final Speaker speaker : speakers) {
            await("the values of " + speaker.address, () -> {
                DdmsNode node = DdmsScanner.INSTANCE.getNode(speaker.address);
                // An RSSI of Integer.MIN_VALUE means not read yet; the LED status is awaited only
                // for nodes with an LED controller.
                return node != null && node.rssi != Integer.MIN_VALUE && node.metadata != null
                        && (node.ledStatus != null || !node.ledController);
            });
        }
    }

    public static DdmsNode node(Speaker speaker) {
        return DdmsScanner.INSTANCE.getNode(speaker.address);
    }

    /** Searches as a UPnP control point does until the stack has found a device of that type (e.g. MediaRenderer). */
    public static HsDevice find(UpnpService upnp, String type) {
        upnp.getControlPoint().search();
        // Devices appear as the stack hears them, so the search is followed by polling the
        // registry.
        await(type, () -> device(upnp, type) != null);
        return device(upnp, type);
    }

    private static HsDevice device(UpnpService upnp, String type) {
        for (Device device : upnp.getRegistry().getRemoteDevices()) {
            // The type is compared exactly, and a new HsDevice wraps the device on each call.
            if (device.getType().getType().equals(type)) return new HsDevice(device);
        }
        return null;
    }

    /** Runs the main looper until done holds; fails after 20 s. */
    public static void await(String what, Callable<Boolean> done) {
        await(what, 20000, done);
    }

    public static void await(String what, long millis, Callable<Boolean> done) {
        long end = System.currentTimeMillis() + millis;
        // The AssertionError on timeout is not an Exception and passes through as it is; anything
        // thrown by done or the sleep comes out wrapped in a RuntimeException.
        try {
            // done is checked before the looper first runs, so a condition already true returns at
            // once.
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                // Callbacks posted to the main looper run only here; the sleep gives the network
                // threads time.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Closes the scanner and its nodes, and stops the stand-ins. */
    public static void stopAll() {
        DdmsScanner.INSTANCE.dispose();
        // Sticky events would otherwise be delivered to the next test's subscribers as soon as
        // they register.
        EventBus.getDefault().removeAllStickyEvents();
        for (Speaker speaker : speakers) {
            speaker.stop();
        }
        speakers.clear();
    }

    /** What the app posts on its EventBus, in order. */
    public static class Events {
        /**
         * Events may be posted from other threads while of() iterates, which a copy-on-write list
         * allows.
         */
        public final List<Object> seen = new CopyOnWriteArrayList<>();

        public Events() {
            EventBus.getDefault().register(this);
        }

        @Subscribe public void onNode(DdmsNodeEvent event) { seen.add(event); }
        @Subscribe public void onMessage(MessageEvent event) { seen.add(event); }
        @Subscribe public void onTunnel(TunnelMessageEvent event) { seen.add(event); }
        @Subscribe public void onTunnelConnection(TunnelConnectionEvent event) { seen.add(event); }
        /**
         * A subscriber that throws then shows up in seen as well.
         */
        @Subscribe public void onFailure(SubscriberExceptionEvent event) { seen.add(event); }

        public <T> List<T> of(Class<T> type) {
            List<T> result = new ArrayList<>();
            for (Object event : seen) {
                if (type.isInstance(event)) {
                    result.add(type.cast(event));
                }
            }
            return result;
        }

        public void close() {
            EventBus.getDefault().unregister(this);
        }
    }
}
