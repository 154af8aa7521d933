/*
 * Puts ShareMediaServer on a fresh UpnpServiceImpl, gives it a MediaPlayerController over two
 * tracks, and drives it as a remote control point would. The playlist is set and read back over
 * SOAP through the SharePlaylist service. A GENA subscription to ShareMediaController then feeds
 * each LastChange string into lastChanges. Each SetURI, Pause, Play and Stop must change the
 * controller's PlaybackState and raise one event with the current playable index and renderer key.
 * Unsharing at the end must raise an event with index 0 and an empty key, and must clear the
 * server's playback.
 */
package com.renridor.dlnalib.dsms;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.dmc.MediaPlayerController;
import com.renridor.dlnalib.dsms.model.MetadataJsonHelper;
import com.renridor.dlnalib.dsms.service.callback.Pause;
import com.renridor.dlnalib.dsms.service.callback.Play;
import com.renridor.dlnalib.dsms.service.callback.SetURI;
import com.renridor.dlnalib.dsms.service.callback.Stop;
import com.renridor.dlnalib.dsms.service.lastchange.ShareMediaControllerLastChangeParser;
import com.renridor.dlnalib.dsms.service.lastchange.ShareMediaControllerVariable;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.PlayShuffle;
import com.renridor.playbacklib.PlaybackState;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.support.lastchange.LastChange;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.renridor.dlnalib.dmc.MediaPlayerControllerTest.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J22: the share-playback server on a UPnP stack; its controller's actions reach the playback it
 * was given and their LastChange events tell where it is; its playlist service answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareMediaServerTest {

    /**
     * Fed by the subscription: the LastChange XML of each event, or the failure message if the
     * subscription fails.
     */
    private final BlockingQueue<String> lastChanges = new LinkedBlockingQueue<>();

    private static ActionInvocation run(UpnpService upnp, ActionCallback callback) throws Exception {
        // Blocks up to 5 s for the action to finish; a timeout throws from get.
        upnp.getControlPoint().execute(callback).get(5, TimeUnit.SECONDS);
        // A failed action leaves a failure on the invocation, which is shown as the assertion
        // message.
        assertNull(String.valueOf(callback.getActionInvocation().getFailure()), callback.getActionInvocation().getFailure());
        return callback.getActionInvocation();
    }

    private static ActionInvocation call(UpnpService upnp, Service service, String action, String playlist) throws Exception {
        ActionInvocation invocation = new ActionInvocation(service.getAction(action));
        // Only SetPlaylist takes an input; GetPlaylist is called with null and sends none.
        if (playlist != null) invocation.setInput("Playlist", playlist);
        // The callback bodies are empty because run inspects the invocation itself after the
        // future completes.
        return run(upnp, new ActionCallback(invocation) {
            public void success(ActionInvocation invocation) {
            }

            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }
        });
    }

    private void assertEvent(int playableNo, String rendererKey) throws Exception {
        // Each call consumes one event, so the assertEvent calls must match the events raised one
        // for one.
        LastChange lastChange = new LastChange(new ShareMediaControllerLastChangeParser(), lastChanges.poll(5, TimeUnit.SECONDS));
        // Instance 0 is read, and two getValue calls are needed to reach the number inside
        // CurrentPlayableNo.
        assertEquals(playableNo, lastChange.getEventedValue(0, ShareMediaControllerVariable.CurrentPlayableNo.class).getValue().getValue().intValue());
        assertEquals(rendererKey, lastChange.getEventedValue(0, ShareMediaControllerVariable.RendererKey.class).getValue());
    }

    @Test
    public void controllerActionsReachThePlaybackAndAreEvented() throws Exception {
        // Uses the loopback interface, as in MediaServerTest, set before the stack below starts.
        System.setProperty("platinlife.interface", "lo");
        UpnpService upnp = new UpnpServiceImpl();
        // create registers the server's device in upnp's registry, and the next lines read it back
        // from there as a local device.
        ShareMediaServer.create(RuntimeEnvironment.getApplication(), upnp);
        ShareMediaServer server = ShareMediaServer.getInstance();
        Device device = upnp.getRegistry().getLocalDevices().iterator().next();
        HsDevice hsDevice = new HsDevice(device);
        assertTrue(hsDevice.isSdms());

        List<IPlayable> tracks = Arrays.<IPlayable>asList(track("shared1", true), track("shared2", true));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        MediaPlayerController playback = new MediaPlayerController(audio, PlayShuffle.NORMAL, tracks);
        server.setPlayback(playback);

        Service playlistService = device.findService(new ServiceType("schemas-upnp-org", "SharePlaylist"));
        // Sends the two tracks as the JSON the dsms MetadataJsonHelper writes. GetPlaylist returns
        // it, and the same helper decodes it.
        call(upnp, playlistService, "SetPlaylist", MetadataJsonHelper.toJsonString(tracks));
        String playlist = call(upnp, playlistService, "GetPlaylist", null).getOutput("Playlist").toString();
        List<IPlayable> shared = MetadataJsonHelper.toPlaylist(playlist);
        assertEquals("shared2", shared.get(1).getTitle());
        // The server's own playlist holds the same tracks, checked by URI at index 1.
        assertEquals(tracks.get(1).getURI(), server.getPlaylist().getPlayable(1).getURI());

        Service controller = device.findService(new ServiceType("schemas-upnp-org", "ShareMediaController"));
        // A failed subscription puts its message in the queue, so the next assertEvent fails on it
        // instead of waiting 5 s.
        upnp.getControlPoint().execute(new SubscriptionCallback(controller) {
            protected void failed(GENASubscription s, UpnpResponse r, Exception e, String msg) {
                lastChanges.add(msg);
            }

            protected void established(GENASubscription s) {
            }

            protected void ended(GENASubscription s, CancelReason reason, UpnpResponse r) {
            }

            protected void eventReceived(GENASubscription s) {
                lastChanges.add(s.getCurrentValues().get("LastChange").toString());
            }

            protected void eventsMissed(GENASubscription s, int missed) {
            }
        });
        assertEvent(0, "MediaPlayerController"); // a new subscriber's first event tells where it is

        // The empty braces make an anonymous subclass of each callback; the index 1 picks shared2.
        run(upnp, new SetURI(controller, 1) {
        });
        // Advances the main looper by 200 ms so playback work posted there runs before the state
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(PlaybackState.PLAYING, playback.getPlaybackState());
        assertEquals(tracks.get(1), playback.getPlayable());
        assertEquals(1, server.getPlaylist().getCurrentNo());
        // Starting index 1 raises an event with that index. The pause, play and stop below each
        // raise one more event with the same index.
        assertEvent(1, "MediaPlayerController");

        run(upnp, new Pause(controller) {
        });
        assertEquals(PlaybackState.PAUSED, playback.getPlaybackState());
        assertEvent(1, "MediaPlayerController");
        run(upnp, new Play(controller) {
        });
        assertEquals(PlaybackState.PLAYING, playback.getPlaybackState());
        assertEvent(1, "MediaPlayerController");
        run(upnp, new Stop(controller) {
        });
        assertEquals(PlaybackState.STOPPED, playback.getPlaybackState());
        assertEvent(1, "MediaPlayerController");

        // The HsDevice is set before unsharing. After that, the event carries index 0 with an
        // empty renderer key, and getPlayback returns null.
        server.setShareMediaDevice(hsDevice);
        server.unSharePlayback();
        assertEvent(0, "");
        assertNull(server.getPlayback());
        // The controller is disposed here after the server has let go of it, and then the stack is
        // shut down.
        playback.dispose();
        upnp.shutdown();
    }
}
