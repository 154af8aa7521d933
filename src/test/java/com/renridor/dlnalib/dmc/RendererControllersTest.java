package com.renridor.dlnalib.dmc;

import android.content.Context;
import android.media.AudioManager;

import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.dms.model.DIDLPlayable;
import com.renridor.dlnalib.dsms.ShareMediaServer;
import com.renridor.librecontroller.lssdp.StandIns;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlaybackListener;
import com.renridor.playbacklib.PlayShuffle;
import com.renridor.playbacklib.PlaybackState;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.MusicTrack;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Speaker;

import static com.renridor.dlnalib.dmc.MediaPlayerControllerTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * J21 over the network: the renderer controllers drive a stand-in speaker's renderer, found by
 * SSDP, with SOAP actions and its GENA LastChange events; SharePlaybackController drives a
 * ShareMediaServer on another UPnP stack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RendererControllersTest {
    /**
     * A copy-on-write list, because callbacks arrive on UPnP threads while the test thread reads
     * the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Speaker speaker;
    private UpnpService upnp;
    private HsDevice renderer;
    /**
     * Entries in calls are action names, with an argument where the renderer logs one, such as
     * "SetAVTransportURI <uri>" or "SetVolume 50".
     */
    private List<String> calls;

    @Before
    public void setUp() throws Exception {
        speaker = Speaker.start("127.0.0.3", "name=Study");
        calls = speaker.renderer.calls;
        upnp = new UpnpServiceImpl();
        // The renderer is looked up on the test's own stack by the device name "MediaRenderer".
        renderer = StandIns.find(upnp, "MediaRenderer");
    }

    @After
    public void tearDown() throws Exception {
        // The control point is shut down before the Speaker is stopped.
        upnp.shutdown();
        speaker.stop();
        // The private static field shareMediaServer is set back to null by reflection, so a
        // ShareMediaServer created in one test is not left in that field for the next.
        Field instance = ShareMediaServer.class.getDeclaredField("shareMediaServer");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static DIDLPlayable track(String name) {
        MusicTrack track = new MusicTrack();
        track.setId(name);
        track.setParentID("0");
        track.setTitle(name);
        // The duration is "0:03:00", three minutes, so the track cannot end during the test. It is
        // a plain DIDLPlayable with no MediaInfo registered.
        track.getResources().add(new Res("audio/mpeg", 1000L, "0:03:00", 0L, "http://127.0.0.1/" + name + ".mp3"));
        return new DIDLPlayable("phone", track);
    }

    private void listen(BaseMediaController controller) {
        controller.addListener((IPlaybackListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IPlaybackListener.class}, (proxy, method, args) -> {
                    // A callback whose first argument is a number is logged with that number. For
                    // example, a position report of 61 becomes "OnPositionChanged 61", which is
                    // what await matches on.
                    events.add(method.getName() + (args != null && args[0] instanceof Number ? " " + args[0] : ""));
                    return null;
                }));
    }

    private void await(String what) {
        // The condition checks both logs, so one helper can wait for a listener callback or for an
        // action the renderer received.
        StandIns.await(what, () -> events.contains(what) || calls.contains(what));
    }

    @Test
    public void playbackControllerPlaysPausesSeeksAndSetsTheVolume() throws Exception {
        List<IPlayable> tracks = Arrays.<IPlayable>asList(track("One"), track("Two"));
        PlaybackController controller = new PlaybackController(upnp.getControlPoint(), renderer, PlayShuffle.NORMAL, tracks);
        listen(controller);
        assertTrue(controller.setURI(tracks.get(0)));
        await("OnPlaying");
        // The comparison is exact, so it fixes both the order and the count of actions: the
        // controller stops the renderer before setting the URI, then plays.
        assertEquals(Arrays.asList("Stop", "SetAVTransportURI " + tracks.get(0).getURI(), "Play"), calls);

        controller.pause();
        await("OnPaused");
        // Clearing events makes the next await("OnPlaying") wait for a fresh callback rather than
        // match the one from the start.
        events.clear();
        controller.play();
        await("OnPlaying");
        assertTrue(controller.seek(60));
        // After seeking to 60, the test waits for a reported position of 61.
        await("OnPositionChanged 61");

        // a volume asked for while one is being set goes once that one is done
        controller.setVolume(40);
        controller.setVolume(50);
        await("SetVolume 50");
        // The renderer having received SetVolume 50 is not enough. This also waits until the
        // controller's own getVolume reports 50.
        StandIns.await("volume 50", () -> controller.getVolume() == 50);

        controller.stop();
        await("OnStopped");

        // a URI the renderer refuses (it can't parse it) is told to the listeners
        controller.setURI(track("Two Words"));
        await("OnFailure");
        controller.dispose();
    }

    @Test
    public void servicePlaybackControllerSetsPlaysPausesAndStops() throws Exception {
        List<IPlayable> tracks = Arrays.<IPlayable>asList(track("One"));
        ServicePlaybackController controller = new ServicePlaybackController(upnp.getControlPoint(), renderer, PlayShuffle.NORMAL, tracks);
        listen(controller);
        assertTrue(controller.setURI(tracks.get(0)));
        await("Play");
        assertTrue(calls.containsAll(Arrays.asList("Stop", "SetAVTransportURI " + tracks.get(0).getURI())));
        controller.pause();
        await("Pause");
        // Clearing calls makes await("Stop") wait for the new Stop and not match the one sent
        // before SetAVTransportURI.
        calls.clear();
        controller.stop();
        await("Stop");
        controller.setURI(track("Two Words"));
        await("OnFailure");
    }

    @Test
    public void internetPlaybackControllerPreparesTheTrackAndTheNext() throws Exception {
        // These tracks start unready, so the controller must prepare the first before sending its
        // URI. The check on second shows the next track was prepared as well.
        DIDLPlayable first = MediaPlayerControllerTest.track("stream1", false), second = MediaPlayerControllerTest.track("stream2", false);
        PlaybackController controller = new InternetPlaybackController(upnp.getControlPoint(), renderer, PlayShuffle.NORMAL,
                Arrays.<IPlayable>asList(first, second));
        assertTrue(controller.setURI(first));
        await("Play");
        assertTrue(calls.contains("SetAVTransportURI " + first.getURI()));
        assertTrue(second.isReady());
        controller.dispose();
    }

    @Test
    public void sharePlaybackControllerDrivesAShareMediaServerOnAnotherStack() throws Exception {
        // The second stack hosts the ShareMediaServer, whose playback is a local
        // MediaPlayerController. The controller under test sits on the first stack and reaches
        // that server over UPnP.
        UpnpService other = new UpnpServiceImpl();
        ShareMediaServer.create(RuntimeEnvironment.getApplication(), other);
        List<IPlayable> tracks = Arrays.<IPlayable>asList(MediaPlayerControllerTest.track("shared1", true),
                MediaPlayerControllerTest.track("shared2", true));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        MediaPlayerController playback = new MediaPlayerController(audio, PlayShuffle.NORMAL, tracks);
        ShareMediaServer.getInstance().setPlayback(playback);

        SharePlaybackController controller = new SharePlaybackController(upnp.getControlPoint(), renderer, PlayShuffle.NORMAL, tracks);
        // The server is found on the test's stack under the name "ShareMediaServer".
        controller.setShareMediaServer(StandIns.find(upnp, "ShareMediaServer"));
        controller.setShareLock(false);
        // The playlist is moved to index 1 so that it agrees with the track passed to setURI.
        controller.getPlaylist().setCurrentNo(1);
        assertTrue(controller.setURI(tracks.get(1)));
        StandIns.await("shared2 playing", () -> {
            // Each check advances the main looper by 100 ms, which lets the shared MediaPlayer
            // pass its preparation delay while the test waits.
            idle(100);
            return playback.getPlaybackState() == PlaybackState.PLAYING;
        });
        assertSame(tracks.get(1), playback.getPlayable());
        assertTrue(controller.pause());
        StandIns.await("paused", () -> playback.getPlaybackState() == PlaybackState.PAUSED);
        assertTrue(controller.play());
        StandIns.await("playing", () -> playback.getPlaybackState() == PlaybackState.PLAYING);
        assertTrue(controller.stop());
        StandIns.await("stopped", () -> playback.getPlaybackState() == PlaybackState.STOPPED);
        // An empty calls log shows that play, pause and stop all went to the ShareMediaServer, and
        // none reached the Speaker's renderer.
        assertTrue(calls.isEmpty());
        // Both controllers are disposed before the second stack is shut down.
        controller.dispose();
        playback.dispose();
        other.shutdown();
    }
}
