/*
 * Runs MediaPlayerController and InternetMediaPlayerController under Robolectric. The shadow
 * MediaPlayer plays each track from registered media info: 3 s long, and ready 100 ms after it is
 * prepared. start builds a controller, logs its listener callbacks by method name into events,
 * sets the current playable and advances the main looper. idle then moves simulated time forward
 * so that preparation, seeking and the end of a track happen when a test needs them.
 */
package com.renridor.dlnalib.dmc;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.renridor.dlnalib.dms.model.DIDLPlayable;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlayablePrepareListener;
import com.renridor.playbacklib.IPlaybackListener;
import com.renridor.playbacklib.PlayShuffle;
import com.renridor.playbacklib.PlaybackState;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.MusicTrack;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J21, the phone's own player: a list played on the host's MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaPlayerControllerTest {

    /**
     * This list is synchronized because the position callbacks can be added from the controller's
     * position thread while the test thread reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private MediaPlayerController controller;

    /** A track of 3 s served at the given URL, known to the host's MediaPlayer. */
    public static DIDLPlayable track(String name, final boolean ready) {
        String url = "http://127.0.0.1/" + name + ".mp3";
        // ShadowMediaPlayer answers from this registered info instead of fetching the URL, so the
        // loopback address needs no server. MediaInfo(3000, 100) gives a 3000 ms duration and a
        // 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 100));
        MusicTrack track = new MusicTrack();
        track.setId(name);
        track.setParentID("0");
        track.setTitle(name);
        track.getResources().add(new Res("audio/mpeg", 1000L, "0:00:03", 0L, url));
        // The anonymous subclass makes readiness controllable. With ready false, isReady stays
        // false until prepare is called, and prepare then reports onPrepared at once, on the
        // caller's thread.
        return new DIDLPlayable("phone", track) {
            boolean prepared = ready;

            @Override
            public boolean isReady() {
                return prepared;
            }

            @Override
            public void prepare(IPlayablePrepareListener listener) {
                prepared = true;
                listener.onPrepared();
            }
        };
    }

    MediaPlayerController start(boolean internet, IPlayable... playables) {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        List<IPlayable> list = Arrays.asList(playables);
        // internet chooses InternetMediaPlayerController, the variant the second test expects to
        // prepare playables that are not ready.
        controller = internet ? new InternetMediaPlayerController(audio, PlayShuffle.NORMAL, list)
                : new MediaPlayerController(audio, PlayShuffle.NORMAL, list);
        controller.addListener((IPlaybackListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IPlaybackListener.class}, (proxy, method, args) -> {
                    // Position reports of 0 are left out, so an OnPositionChanged entry means the
                    // player had actually moved.
                    if (!method.getName().equals("OnPositionChanged")) events.add(method.getName());
                    else if ((Long) args[0] > 0) events.add("OnPositionChanged");
                    return null;
                }));
        assertTrue(controller.setURI(controller.getPlaylist().currentPlayable()));
        // 200 ms of looper time covers the 100 ms preparation delay, so the track is playing by
        // the time start returns.
        idle(200);
        return controller;
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock and runs whatever falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @After
    public void dispose() {
        // dispose relies on the controller field that start sets, so every test must call start
        // first.
        controller.dispose();
    }

    @Test
    public void playsPausesSeeksAndGoesOnToTheNext() throws Exception {
        DIDLPlayable first = track("first", true), second = track("second", true);
        start(false, first, second);
        assertEquals(PlaybackState.PLAYING, controller.getPlaybackState());
        assertEquals(Arrays.asList("OnSwitching", "OnSetURI", "OnPlaying"), events);

        assertTrue(controller.pause());
        assertEquals(PlaybackState.PAUSED, controller.getPlaybackState());
        assertTrue(controller.play());
        // After the seek to 1 s, idle(100) lets the shadow player finish the seek before the
        // position is read.
        assertTrue(controller.seek("00:00:01"));
        idle(100);
        assertSame(first, controller.getPlayable());

        // The position thread reports the player's position once a second.
        for (int i = 0; i < 30 && !events.contains("OnPositionChanged"); i++) Thread.sleep(100);
        // Elapsed time is in whole seconds here: 1 matches the seek to "00:00:01".
        assertEquals(1, controller.getElapsed());

        // At the end of the first track the second one starts; the controller, the first listener,
        // sets it before the others hear of the completion.
        idle(2500);
        assertSame(second, controller.getPlayable());
        assertEquals(PlaybackState.PLAYING, controller.getPlaybackState());
        assertEquals(Arrays.asList("OnSwitching", "OnSetURI", "OnPlaying", "OnPaused", "OnPlaying",
                "OnPositionChanged", "OnSwitching", "OnSetURI", "OnCompletion", "OnPlaying"), events);

        assertTrue(controller.stop());
        assertEquals(PlaybackState.STOPPED, controller.getPlaybackState());
    }

    @Test
    public void internetPlayerPreparesWhatIsNotReady() {
        // Both tracks start unready, so the controller has to call prepare on each before it can
        // play it.
        DIDLPlayable first = track("stream1", false), second = track("stream2", false);
        start(true, first, second);
        assertTrue(first.isReady());
        // The next one is prepared as soon as the first is set.
        assertTrue(second.isReady());
        assertEquals(PlaybackState.PLAYING, controller.getPlaybackState());

        // The move to the second track is checked by the playable and state that follow. idle(200)
        // covers its preparation delay.
        assertTrue(controller.next(true, true));
        idle(200);
        assertSame(second, controller.getPlayable());
        assertEquals(PlaybackState.PLAYING, controller.getPlaybackState());
    }
}
