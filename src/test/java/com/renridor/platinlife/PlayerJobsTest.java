/*
 * Tests the now-playing, playlist, scene list, preset and about screens against speakers started
 * by StandIns on loopback addresses and found with StandIns.discover. Each test moves through
 * screens with helpers it inherits from SpeakerScreens, using inherited fields such as master,
 * slave, sources and app. It checks both what the screens show (text, shown, icon, marked) and
 * what the speakers report holding (held, awaitHeld). await polls where a change arrives
 * asynchronously, such as after a click sent to a speaker.
 */
package com.renridor.platinlife;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renridor.librecontroller.lssdp.StandIns;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.platinlife.activity.about.AboutActivity;
import com.renridor.platinlife.activity.preset.PresetActivity;
import com.renridor.platinlife.activity.scenelist.SceneListActivity;
import com.renridor.platinlife.activity.sourcelist.SourceListActivity;
import com.renridor.platinlife.service.UpnpService;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static com.renridor.librecontroller.lssdp.StandIns.await;
import static com.renridor.platinlife.DeviceListJobsTest.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's screens: now playing (J13), the playlist (J14), and the scene list, presets and about (J18). */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest extends SpeakerScreens {

    /** The screen a view of another opens; the other is then covered. */
    Activity via(Activity screen, View view) throws Exception {
        // next can only take the activity after the click has started it, so the click comes
        // first; the caller is covered once the opened screen exists.
        click(view);
        Activity opened = next(screen);
        cover(screen);
        return opened;
    }

    Activity nowPlaying() throws Exception {
        // In these tests now playing is reached from the source list's mini player bar, so sources
        // must be the screen in front.
        return via(sources, sources.findViewById(R.id.layoutMiniPlayer));
    }

    @Test
    public void nowPlayingShowsTheTrackAndSourceDrivesThePlayerAndSetsTheVolumesOfTheScene() throws Exception {
        // Kitchen leads the Home scene and Patio joins it. Kitchen's input setting is the one the
        // checks below expect to read as Optical on the mini player and OPT on now playing.
        master = StandIns.start("127.0.0.2", "name=Kitchen", "state=M", "ddms=Home", "model=MSE AUDIO OS440", "input=2");
        slave = StandIns.start("127.0.0.3", "name=Patio", "state=S", "ddms=Home");
        StandIns.discover();
        // The screen start() returns is left and the source list uncovered before now playing is
        // opened from it.
        leave(start());
        uncover(sources);
        // no speaker chosen: nothing to drive
        Activity none = nowPlaying();
        assertEquals("No speaker selected", text(none, R.id.txtTitleBarTitle));
        // With no speaker chosen the test only needs this click to throw nothing.
        click(none.findViewById(R.id.imbPlayPause));
        leave(none);
        uncover(sources);

        // The title bar's right button opens the device list; choosing Kitchen there selects its
        // scene for the source list.
        click(sources.findViewById(R.id.btnTitleBarRight));
        Activity devices = next(sources);
        cover(sources);
        click(row(devices, R.id.listDevice, "Kitchen"));
        uncover(sources);
        // the amplifier reached, its input told (once: a later answer would show over the track)
        await("the amplifier's input", () -> text(sources, R.id.txtMiniPlaySubtitle).equals("Optical"));
        Activity playing = nowPlaying();
        assertEquals("Kitchen", text(playing, R.id.txtTitleBarTitle));
        // the amplifier's input
        await("the input shown", () -> text(playing, R.id.txtNowPlayingTitle).equals("OPT"));
        assertEquals(R.mipmap.icon_optical, icon(playing.findViewById(R.id.imbSource)));
        // the playlist button is not squeezed below its own width by the transport buttons
        TextView playlist = playing.findViewById(R.id.imbPlaylist);
        assertTrue(playlist.getWidth() >= playlist.getMinWidth());
        // Before any transport click the master holds playState 1; the pause further down moves it
        // to 2.
        assertEquals(1, held(master, "playState"));

        // The first play/pause turns from the input to the track list: title One, a 03:00 duration
        // and the music icon replace OPT and the optical icon.
        click(playing.findViewById(R.id.imbPlayPause));
        await("the track", () -> text(playing, R.id.txtNowPlayingTitle).equals("One"));
        assertEquals("Stand-in - Music", text(playing, R.id.txtNowPlayingSubtitle));
        assertEquals("03:00", text(playing, R.id.txtDuration));
        assertEquals(R.drawable.ic_music, icon(playing.findViewById(R.id.imbSource)));
        await("playing", () -> icon(playing.findViewById(R.id.imbPlayPause)) == R.drawable.ic_pause);
        // Elapsed has to move off 00:00, so position updates reach the screen while playing.
        await("the time going on", () -> !text(playing, R.id.txtElapsed).equals("00:00"));
        click(playing.findViewById(R.id.imbSkipNext));
        await("the next track", () -> text(playing, R.id.txtNowPlayingTitle).equals("Two"));
        click(playing.findViewById(R.id.imbSkipPrevious));
        await("the previous track", () -> text(playing, R.id.txtNowPlayingTitle).equals("One"));
        // After next then previous, the master's track index is back at 0.
        assertEquals(0, held(master, "track"));
        // Dragging to 90 seeks to 90 seconds. The speaker then holds at least 90000 ms (>= because
        // playback may go on), and elapsed reads 01:3x, since 90 s is 01:30.
        drag((SeekBar) playing.findViewById(R.id.seekPlayback), 90);
        await("sought", () -> (int) held(master, "position") >= 90000);
        await("the time shown", () -> text(playing, R.id.txtElapsed).startsWith("01:3"));
        click(playing.findViewById(R.id.imbPlayPause));
        // The second play/pause pauses: playState 2, and the button shows the play icon again.
        awaitHeld(master, 2, "playState");
        await("paused", () -> icon(playing.findViewById(R.id.imbPlayPause)) == R.drawable.ic_play);

        // the art turns to the volumes: the scene's, then each member's
        click(playing.findViewById(R.id.imgNowPlayingAlbumArt));
        assertEquals(View.VISIBLE, playing.findViewById(R.id.layoutVolumeList).getVisibility());
        // Kitchen is listed twice, for the scene and then for its master as a member. The Kitchen
        // row found here drives the master's zoneVolume, while Patio's row sets the slave's own
        // volume.
        assertEquals(Arrays.asList("Kitchen", "Kitchen", "Patio"), shown(playing, R.id.listVolume));
        drag((SeekBar) row(playing, R.id.listVolume, "Kitchen").findViewById(R.id.seekVolume), 70);
        awaitHeld(master, 70, "zoneVolume");
        drag((SeekBar) row(playing, R.id.listVolume, "Patio").findViewById(R.id.seekVolume), 20);
        awaitHeld(slave, 20, "volume");
        await("the volume shown", () -> text(row(playing, R.id.listVolume, "Patio"), R.id.txtVolumeValue).equals("20"));
    }

    @Test
    public void nowPlayingFreesTheControlsACastTookWhenTheSpeakerTurnsAwayAndASourceAppMissingWithItsStoreIsNoCrash() throws Exception {
        // Kitchen's source setting is the one the screen shows as casting. Den's is the one the
        // later part treats as Spotify.
        master = StandIns.start("127.0.0.2", "name=Kitchen", "state=M", "source=24");
        StandIns.start("127.0.0.4", "name=Den", "state=M", "source=4");
        StandIns.discover();
        click(row(start(), R.id.listDevice, "Kitchen"));
        uncover(sources);
        Activity playing = nowPlaying();
        click(playing.findViewById(R.id.imbPlayPause));
        await("the cast", () -> text(playing, R.id.txtNowPlayingTitle).equals(app.getString(R.string.txt_casting)));
        // While casting, the seek bar is disabled.
        assertFalse(playing.findViewById(R.id.seekPlayback).isEnabled());
        // the speaker turns to its AUX in, as its own button does
        LuciController.send(new LuciMessage("", (short) 95, (byte) 2), StandIns.node(master));
        // Both the seek bar and the album art must be enabled again; either one still disabled
        // keeps the wait going.
        await("the time and art free again", () -> playing.findViewById(R.id.seekPlayback).isEnabled()
                && playing.findViewById(R.id.imgNowPlayingAlbumArt).isEnabled());
        leave(playing);
        uncover(sources);

        // Spotify, with neither its app nor a store on the phone: the source buttons stay put
        shadowOf(app).checkActivities(true);
        click(sources.findViewById(R.id.btnTitleBarRight));
        Activity devices = next(sources);
        cover(sources);
        click(row(devices, R.id.listDevice, "Den"));
        uncover(sources);
        Activity spotify = nowPlaying();
        click(spotify.findViewById(R.id.imbSource));
        // The screen still not finishing shows the failed launch neither crashed the test nor
        // closed the screen.
        assertFalse(spotify.isFinishing());
        Activity scenes = open(new Intent(app, SceneListActivity.class));
        // Den's scene row is titled with the no-metadata text; its source button must fail the
        // same way without finishing the scene list.
        click(row(scenes, R.id.listScene, app.getString(R.string.txt_content_playback_metadata_none)).findViewById(R.id.imbSceneSource));
        assertFalse(scenes.isFinishing());
    }

    /**
     * Selected rows are marked with a plain color background; any other drawable, or none, counts
     * as unmarked.
     */
    static boolean marked(View row) {
        return row.getBackground() instanceof ColorDrawable;
    }

    @Test
    public void playlistMarksThePlayingTrackPlaysAChosenOneAndCyclesShuffleAndRepeat() throws Exception {
        master = StandIns.start("127.0.0.2", "name=Kitchen", "state=M");
        StandIns.discover();
        click(row(start(), R.id.listDevice, "Kitchen"));
        uncover(sources);
        // nothing played from the app yet: an empty playlist
        Activity playing = nowPlaying();
        Activity empty = via(playing, playing.findViewById(R.id.imbPlaylist));
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.listPlaylist)).getAdapter().getItemCount());
        leave(empty);
        uncover(playing);
        leave(playing);
        uncover(sources);

        await("the speaker's server", () -> shown(sources, R.id.listContent).contains("Kitchen media"));
        Activity server = via(sources, row(sources, R.id.listContent, "Kitchen media"));
        await("its folder", () -> shown(server, R.id.listContent).contains("Music"));
        Activity music = via(server, row(server, R.id.listContent, "Music"));
        // The Music folder holds exactly three tracks. Choosing Sunrise sends Play to the
        // speaker's renderer and fills the playlist in folder order.
        await("its tracks", () -> shown(music, R.id.listContent).size() == 3);
        click(row(music, R.id.listContent, "Sunrise"));
        await("playing", () -> master.renderer.calls.contains("Play"));
        playing = via(music, music.findViewById(R.id.layoutMiniPlayer));
        Activity playlist = via(playing, playing.findViewById(R.id.imbPlaylist));
        assertEquals(Arrays.asList("Sunrise", "Daylight", "Sunset"), shown(playlist, R.id.listPlaylist));
        // Only the playing track is marked. Choosing Sunset moves the mark once its URI has been
        // set on the renderer.
        assertTrue(marked(row(playlist, R.id.listPlaylist, "Sunrise")));
        assertFalse(marked(row(playlist, R.id.listPlaylist, "Sunset")));
        click(row(playlist, R.id.listPlaylist, "Sunset"));
        await("the chosen track", () -> master.renderer.calls.contains("SetAVTransportURI http://127.0.0.2/dlna/Sunset.mp3"));
        assertTrue(marked(row(playlist, R.id.listPlaylist, "Sunset")));
        assertFalse(marked(row(playlist, R.id.listPlaylist, "Sunrise")));

        // repeat all as it opens, then repeat one, shuffle, and repeat all again
        awaitHeld(master, 2, "repeat");
        View mode = playlist.findViewById(R.id.btnTitleBarRight);
        click(mode);
        awaitHeld(master, 1, "repeat");
        // The mode icon is the end compound drawable, index 2 of left, top, right and bottom.
        assertEquals(R.drawable.ic_action_repeat_one, shadowOf(((android.widget.TextView) mode).getCompoundDrawables()[2]).getCreatedFromResId());
        click(mode);
        awaitHeld(master, 1, "shuffle");
        click(mode);
        awaitHeld(master, 2, "repeat");
        // After a full cycle the app's own playlist agrees with the speaker: repeat 2 pairs with
        // REPEAT_ALL.
        assertEquals(com.renridor.playbacklib.PlayShuffle.REPEAT_ALL, PlaybackManager.INSTANCE.currentPlayback.getPlaylist().getPlayShuffle());
    }

    @Test
    public void scenesPresetsAndAboutOpenByIntentAndDriveTheirScenes() throws Exception {
        master = StandIns.start("127.0.0.2", "name=Kitchen", "state=M", "ddms=Home");
        slave = StandIns.start("127.0.0.3", "name=Patio", "state=S", "ddms=Home");
        // before any speaker is found the presets offer to set one up
        Activity presets = open(new Intent(app, PresetActivity.class));
        // 2.5 s of main-looper time lets the preset screen's delayed work run before its
        // empty-state text is checked.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, presets.findViewById(R.id.txtNoScene).getVisibility());
        assertEquals("v1.0.1", text(presets, R.id.txtAppVersion));
        click(presets.findViewById(R.id.btnSetupScene));
        // Setup finishes the presets and starts the source list with JUMP_TO_DEVICE_LIST set to
        // true.
        assertTrue(presets.isFinishing());
        Intent setup = shadowOf(presets).getNextStartedActivity();
        assertEquals(SourceListActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra("JUMP_TO_DEVICE_LIST", false));

        StandIns.discover();
        Activity found = open(new Intent(app, PresetActivity.class));
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        // After discovery the list has a Scenes header and one row for the Home scene, titled by
        // its master Kitchen; the slave adds no row.
        assertEquals(Arrays.asList("Scenes", "Kitchen"), shown(found, R.id.listScene));
        click(row(found, R.id.listScene, "Kitchen"));
        assertTrue(found.isFinishing());
        // Choosing a preset makes that scene the current playback, addressed by its master.
        assertEquals(master.address, PlaybackManager.INSTANCE.currentPlayback.address());
        // the source list it opens drives the chosen scene
        shadowOf(app).grantPermissions(ScreensTest.STORAGE);
        // Storage is granted and the UPnP service run here, since no launcher has started it,
        // before the source list that the preset started is built.
        runUpnpService(new Intent(app, UpnpService.class));
        sources = next(found);
        // The source list in turn starts another screen, which is left at once so the source
        // list's mini player can be checked.
        leave(next(sources));
        assertEquals("Kitchen", text(sources, R.id.txtMiniPlayTitle));
        click(sources.findViewById(R.id.imbMiniPlayPause));
        // The mini player's play/pause sets the master's playState to 0; the scene row's button
        // below sets 2.
        awaitHeld(master, 0, "playState");

        Activity scenes = open(new Intent(app, SceneListActivity.class));
        // Scene rows are titled by the current track, so after each skip the row is looked up
        // again by its new title.
        assertEquals(Arrays.asList("Kitchen", "One"), shown(scenes, R.id.listScene));
        View scene = row(scenes, R.id.listScene, "One");
        assertEquals("Stand-in - Music", text(scene, R.id.txtSceneSubtitle));
        click(scene.findViewById(R.id.imbScenePlayPause));
        awaitHeld(master, 2, "playState");
        click(row(scenes, R.id.listScene, "One").findViewById(R.id.imbSceneNext));
        await("the next track", () -> shown(scenes, R.id.listScene).contains("Two"));
        click(row(scenes, R.id.listScene, "Two").findViewById(R.id.imbScenePrevious));
        await("the previous track", () -> shown(scenes, R.id.listScene).contains("One"));
        // Dragging the scene row's slider to 40 sets the master's zoneVolume to 40; mute brings it
        // to 0.
        drag((SeekBar) row(scenes, R.id.listScene, "One").findViewById(R.id.seekSceneVolume), 40);
        awaitHeld(master, 40, "zoneVolume");
        await("the volume shown", () -> text(row(scenes, R.id.listScene, "One"), R.id.txtSceneVolume).equals("40"));
        click(row(scenes, R.id.listScene, "One").findViewById(R.id.imbSceneMute));
        awaitHeld(master, 0, "zoneVolume");
        // all devices: a player chosen there closes the scene list
        click(scenes.findViewById(R.id.btnAllDevices));
        // The device list was started for a result, so the request is peeked first. Robolectric
        // does not deliver the result by itself; it is handed back with the device list's result
        // code.
        Intent forResult = shadowOf(scenes).peekNextStartedActivityForResult().intent;
        Activity devices = next(scenes);
        cover(scenes);
        click(row(devices, R.id.listDevice, "Kitchen"));
        shadowOf(scenes).receiveResult(forResult, shadowOf(devices).getResultCode(), null);
        assertTrue(scenes.isFinishing());

        // a preset's edit button: the device list it leads to edits that scene
        Activity edit = open(new Intent(app, PresetActivity.class));
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        click(row(edit, R.id.listScene, "Kitchen").findViewById(R.id.imbEdit));
        // The edit button starts a screen that starts the device list, so next is taken twice.
        // That list edits the scene: Done in its title bar, and the master marked as chosen.
        Activity editing = next(next(edit));
        assertEquals("Done", text(editing, R.id.btnTitleBarRight));
        assertTrue(marked(row(editing, R.id.listDevice, "Kitchen")));

        Activity about = open(new Intent(app, AboutActivity.class));
        assertEquals("About", text(about, R.id.txtTitleBarTitle));
        assertEquals("v1.0.1", text(about, R.id.txtAppVersion));
        click(about.findViewById(R.id.btnTitleBarLeft));
        assertTrue(about.isFinishing());
    }
}
