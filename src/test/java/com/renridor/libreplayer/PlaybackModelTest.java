package com.renridor.libreplayer;

import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.HsUpnpHandler;
import com.renridor.dlnalib.dms.IMediaBrowser;
import com.renridor.dlnalib.dms.MediaBrowser;
import com.renridor.dlnalib.dms.model.DIDLPlayable;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.StandIns;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.model.DdmsScene;
import com.renridor.platinlife.service.UpnpServiceTest;
import com.renridor.playbacklib.IPlayable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.item.Item;
import org.fourthline.cling.support.model.item.MusicTrack;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Speaker;

import static com.renridor.platinlife.service.UpnpServiceTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J17's core: PlaybackManager plays the tracks of a media server on the scene of a stand-in
 * speaker through its renderer (Stop, SetAVTransportURI with the track's metadata, Play), seeks,
 * and goes on to the next track when the speaker says "dmrplayback_complete".
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackModelTest {
    /**
     * Kept in a field so that tearDown can stop it.
     */
    private HsUpnpHandler upnp;

    @After
    public void tearDown() {
        // PlaybackManager.INSTANCE outlives the test, so its current playback is cleared before
        // the next test.
        PlaybackManager.INSTANCE.currentPlayback = null;
        UpnpServiceTest.stop(upnp);
        StandIns.stopAll();
    }

    @Test
    public void playsAServersTracksOnTheSpeakerOneAfterTheOther() throws Exception {
        // Two-second tracks let the speaker report completion within the waits below.
        Speaker speaker = StandIns.start("127.0.0.4", "name=Lounge", "state=M", "trackseconds=2");
        StandIns.discover();
        upnp = UpnpServiceTest.start();
        StandIns.await("the renderer and server", () -> PlaybackManager.INSTANCE.getRenderer("127.0.0.4") != null && server(upnp) != null);
        PlaybackManager.INSTANCE.playbackMap.clear(); // models of other tests' scenes
        DdmsNode node = StandIns.node(speaker);
        PlaybackManager.INSTANCE.didSelectDdmsScene(new DdmsScene(node));

        // the server's tracks, as the source detail screen hands them on
        HsDevice server = server(upnp);
        // Browse results arrive through the listener, and the queue hands them over to the test
        // thread.
        BlockingQueue<DIDLContent> browsed = new LinkedBlockingQueue<>();
        MediaBrowser browser = new MediaBrowser(server, upnp.getControlPoint());
        browser.setListener(new IMediaBrowser.IMediaBrowserListener() {
            public void onBrowseSuccess(String cookie, String mediaId, String title, DIDLContent result, long offset, boolean needMore) {
                browsed.add(result);
            }

            public void onBrowseFail(String cookie, String mediaId, String title, String msg, long offset) {
            }
        });
        browser.browse(null, "1", "Music");
        List<IPlayable> tracks = new ArrayList<>();
        // poll returns null if no result arrives within 5 s, and getItems then throws, which fails
        // the test.
        for (Item item : browsed.poll(5, TimeUnit.SECONDS).getItems()) {
            // Each item is cast to MusicTrack, so any other kind of item throws
            // ClassCastException.
            tracks.add(new DIDLPlayable(server.getKey(), (MusicTrack) item));
        }

        // Playback starts at index 0, the first browsed track.
        PlaybackManager.INSTANCE.playContent(tracks, 0);
        List<String> calls = speaker.renderer.calls;
        StandIns.await("Play", () -> calls.contains("Play"));
        // The list is compared exactly at the moment Play appears, so nothing else reached the
        // renderer before it.
        assertEquals(Arrays.asList("Stop", "SetAVTransportURI " + tracks.get(0).getURI(), "Play"), calls);
        // the speaker tells what plays, read from the metadata sent with the URI
        StandIns.await("Sunrise playing from DMR", () -> node.metadata.playSource == LuciDefines.PlaySource.DMR
                && node.metadata.trackName.equals("Sunrise") && node.metadata.durationSeconds == 2);

        // seek takes seconds, and 1 goes out as the time string 00:00:01.
        assertTrue(PlaybackManager.INSTANCE.currentPlayback.seek(1));
        StandIns.await("Seek", () -> calls.contains("Seek 00:00:01"));
        // Once the two-second track ends, the next URI follows without any call from the test.
        StandIns.await("the next track", () -> calls.contains("SetAVTransportURI " + tracks.get(1).getURI()));
        StandIns.await("Daylight playing", () -> node.metadata.trackName.equals("Daylight"));
    }
}
