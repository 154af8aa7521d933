/*
 * Drives the device list, group and source screens through Robolectric against speakers started by
 * StandIns, using helpers of SpeakerScreens. speakers and start set up the speakers and screens,
 * shown and row read and find list rows, click taps, answer replies to dialogs, and held and
 * awaitHeld read values back from a Speaker. Most tests use the master Kitchen, its slave Patio
 * and the free speaker Den. The checks compare row texts in list order and the values the speakers
 * hold after each tap, drag, key press or dialog answer.
 */
package com.renridor.platinlife;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.lssdp.StandIns;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.libreplayer.PlaybackManager;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Speaker;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.renridor.librecontroller.lssdp.StandIns.await;
import static com.renridor.librecontroller.lssdp.StandIns.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device list's jobs (J02 to J06) against a master, its slave and free speakers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListJobsTest extends SpeakerScreens {

    @Test
    public void listsEachMasterWithItsSlavesAndTheFreeSpeakersAndPullRescans() throws Exception {
        speakers();
        Activity list = start();
        // divider, the scene's header, master, slave, divider, the free speaker, closing divider
        assertEquals(Arrays.asList("Kitchen", "Kitchen", "Patio", "Den"), shown(list, R.id.listDevice));
        // There are seven rows in all: the four named ones plus three dividers.
        assertEquals(7, rows((RecyclerView) list.findViewById(R.id.listDevice)).size());

        // a speaker switched on later is found by pulling the list down
        StandIns.start("127.0.0.5", "name=Hall");
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeRefreshLayout);
        // The listener is called directly, taken by reflection from mListener, so the spinner is
        // switched on by hand the way a pull would.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
        await("the new speaker", () -> shown(list, R.id.listDevice).contains("Hall"));
        // 2.2 s of main-looper time is enough for the list to end the refresh.
        ShadowLooper.idleMainLooper(2200, TimeUnit.MILLISECONDS);
        assertFalse(swipe.isRefreshing());
        // The newly found free speaker is listed after Den.
        assertEquals(Arrays.asList("Kitchen", "Kitchen", "Patio", "Den", "Hall"), shown(list, R.id.listDevice));
    }

    @Test
    public void aMasterRowChoosesThePlayerThatTheMiniPlayerShowsAndDrives() throws Exception {
        speakers();
        leave(start());
        uncover(sources);
        // no player chosen yet: the mini player's button does nothing
        click(sources.findViewById(R.id.imbMiniPlayPause));
        click(sources.findViewById(R.id.btnTitleBarRight));
        Activity list = next(sources);
        cover(sources);

        // Choosing the master row ends the list with result code 1 and makes Kitchen's scene the
        // current playback.
        click(row(list, R.id.listDevice, "Kitchen"));
        assertTrue(list.isFinishing());
        assertEquals(1, shadowOf(list).getResultCode());
        assertSame(node(master), PlaybackManager.INSTANCE.currentPlayback.ddmsScene().master);
        assertEquals(1, held(master, "playState")); // stopped
        uncover(sources);
        assertEquals("Kitchen", text(sources, R.id.txtMiniPlayTitle));
        assertEquals("Nothing playing", text(sources, R.id.txtMiniPlaySubtitle));
        assertEquals(R.drawable.ic_play, icon(sources.findViewById(R.id.imbMiniPlayPause)));

        // Play and then pause: the speaker's playState goes to 0 and then to 2, and the button
        // icon follows each change.
        click(sources.findViewById(R.id.imbMiniPlayPause));
        awaitHeld(master, 0, "playState");
        await("playing shown", () -> icon(sources.findViewById(R.id.imbMiniPlayPause)) == R.drawable.ic_pause);
        assertEquals("One", text(sources, R.id.txtMiniPlaySubtitle));
        click(sources.findViewById(R.id.imbMiniPlayPause));
        awaitHeld(master, 2, "playState");
        await("paused shown", () -> icon(sources.findViewById(R.id.imbMiniPlayPause)) == R.drawable.ic_play);
    }

    /**
     * Returns the resource id the ImageView's drawable was created from. Any other view type
     * throws ClassCastException.
     */
    static int icon(View image) {
        return shadowOf(((android.widget.ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void memberAndSceneVolumeBarsAndTheVolumeKeysReachTheSpeakers() throws Exception {
        speakers();
        Activity list = start();
        // the master row's LED, play and power controls leave its volume bar room to drag
        SeekBar bar = row(list, R.id.listDevice, "Kitchen").findViewById(R.id.seekDeviceVolume);
        // A layout pass plus 100 ms of looper time give the bar its real width.
        bar.requestLayout();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Once the padding is taken off, the bar has room for at least three thumb widths.
        assertTrue(bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight() >= 3 * bar.getThumb().getIntrinsicWidth());
        // Patio's bar sets that speaker's own volume.
        drag((SeekBar) row(list, R.id.listDevice, "Patio").findViewById(R.id.seekDeviceVolume), 45);
        // the master of a scene with slaves sets the scene's zone volume
        drag((SeekBar) row(list, R.id.listDevice, "Kitchen").findViewById(R.id.seekDeviceVolume), 60);
        awaitHeld(slave, 45, "volume");
        awaitHeld(master, 60, "zoneVolume");
        // The master's own volume stays at 30 while the zone volume moves.
        assertEquals(30, held(master, "volume"));

        // with no player chosen the keys are left to the phone
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse(list.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
        click(row(list, R.id.listDevice, "Kitchen"));
        uncover(sources);
        // Once a player is chosen, the source screen handles the key: 60 + 5 = 65 on the zone
        // volume.
        assertTrue(sources.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
        awaitHeld(master, 65, "zoneVolume");
        // The progress bar in the volume toast shows the new zone volume.
        ProgressBar toast = ShadowToast.getLatestToast().getView().findViewById(R.id.progressBarVolume);
        assertEquals(65, toast.getProgress());
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(sources.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        assertTrue(sources.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        // Two presses down give 65 − 5 − 5 = 55.
        awaitHeld(master, 55, "zoneVolume");
    }

    @Test
    public void aSlavesVolumeBarRestsWhileItsMasterCastsAndComesBackWhenTheCastPauses() throws Exception {
        // Kitchen starts with source=24 and play=0, which leaves Patio's bar disabled.
        master = StandIns.start("127.0.0.2", "name=Kitchen", "state=M", "ddms=Home", "source=24", "play=0");
        slave = StandIns.start("127.0.0.3", "name=Patio", "state=S", "ddms=Home");
        StandIns.discover();
        Activity list = start();
        assertFalse(row(list, R.id.listDevice, "Patio").findViewById(R.id.seekDeviceVolume).isEnabled());
        // the casting app pauses it
        LuciController.send(new LuciMessage("PAUSE", (short) 40, (byte) 2), node(master));
        awaitHeld(master, 2, "playState");
        await("the bar back", () -> row(list, R.id.listDevice, "Patio").findViewById(R.id.seekDeviceVolume).isEnabled());
    }

    @Test
    public void powerAndLedSwitchFromTheMasterRow() throws Exception {
        speakers();
        Activity list = start();
        // power off asks first; cancelled, nothing goes out
        click(row(list, R.id.listDevice, "Kitchen").findViewById(R.id.btnDevicePower));
        answer(BUTTON_NEGATIVE);
        click(row(list, R.id.listDevice, "Kitchen").findViewById(R.id.btnDevicePower));
        answer(BUTTON_POSITIVE);
        // Only the confirmed press reaches the speaker, whose LED_AMBER value becomes 01.
        awaitHeld(master, "01", "led", "LED_AMBER");
        await("off shown", () -> text(row(list, R.id.listDevice, "Kitchen"), R.id.btnDevicePower).equals("Power: off"));
        click(row(list, R.id.listDevice, "Kitchen").findViewById(R.id.btnDevicePower));
        answer(BUTTON_NEGATIVE); // the notice that it powers on
        awaitHeld(master, "00", "led", "LED_AMBER");
        await("on shown", () -> text(row(list, R.id.listDevice, "Kitchen"), R.id.btnDevicePower).equals("Power: on"));
        // Counts the LED_AMBER messages posted. There are two, one per power change, so the
        // cancelled press sent nothing.
        int amber = 0;
        for (MessageEvent event : events.of(MessageEvent.class)) {
            if (new String(event.message.payload).startsWith("LED_AMBER")) amber++;
        }
        assertEquals(2, amber);

        // a long press switches the LEDs of the whole scene
        row(list, R.id.listDevice, "Kitchen").findViewById(R.id.imbDeviceLed).performLongClick();
        awaitHeld(slave, "00", "led", "LED_WHITE");
        awaitHeld(master, "00", "led", "LED_WHITE");
        // Switching the LEDs off also sets the master's LED_INTENSITY to 00.
        assertEquals("00", held(master, "led", "LED_INTENSITY"));
        await("LEDs off shown", () -> icon(row(list, R.id.listDevice, "Kitchen").findViewById(R.id.imbDeviceLed)) == R.drawable.ic_bulb);
        row(list, R.id.listDevice, "Kitchen").findViewById(R.id.imbDeviceLed).performLongClick();
        awaitHeld(slave, "FF", "led", "LED_WHITE");
        awaitHeld(master, "FF", "led", "LED_WHITE");
        await("LEDs on shown", () -> icon(row(list, R.id.listDevice, "Kitchen").findViewById(R.id.imbDeviceLed)) == R.drawable.ic_bulb_highlighted);
    }

    @Test
    public void groupsAreMadeAndReleasedAndRowsMakeMastersSlavesAndFreeSpeakers() throws Exception {
        // Hall at -40 is stronger than the other speakers at -60, so it is expected to become
        // master of the new group.
        Speaker hall = StandIns.start("127.0.0.5", "name=Hall", "rssi=-40");
        speakers("rssi=-60");
        Activity list = start();

        // a group of the chosen free speakers; the strongest becomes its master
        click(list.findViewById(R.id.newgroup));
        Activity group = next(list);
        // The group screen offers only the free speakers.
        assertEquals(Arrays.asList("Den", "Hall"), shown(group, R.id.listDevice));
        click(group.findViewById(R.id.btnNext));
        // Pressing Next with no speaker chosen only shows this toast.
        assertEquals("Select at least one speaker", ShadowToast.getTextOfLatestToast());
        click(row(group, R.id.listDevice, "Den"));
        click(row(group, R.id.listDevice, "Hall"));
        assertEquals(View.VISIBLE, row(group, R.id.listDevice, "Hall").findViewById(R.id.imgCheck).getVisibility());
        click(group.findViewById(R.id.btnNext));
        await("the group made", () -> group.isFinishing());
        // Den becomes a slave and Hall the master, and Den's group SSID is DDMS- followed by the
        // master's name.
        awaitHeld(free, 'S', "state");
        assertEquals('M', held(hall, "state"));
        assertEquals("DDMS-Hall", held(free, "env", "ddms_SSID"));
        await("the new scene listed", () -> shown(list, R.id.listDevice).equals(
                Arrays.asList("Hall", "Hall", "Den", "Kitchen", "Kitchen", "Patio")));

        // released from its master's group settings
        click(list.findViewById(R.id.btnTitleBarRight)); // edit
        // In edit mode, the master row's trigger opens its group settings.
        click(row(list, R.id.listDevice, "Hall").findViewById(R.id.imbDdmsTrigger));
        Activity release = next(list);
        // The release screen lists the scene's master and its slave.
        assertEquals(Arrays.asList("Hall", "Den"), shown(release, R.id.listDevice));
        click(row(release, R.id.listDevice, "Hall"));
        answer(BUTTON_POSITIVE);
        // Lets the release finish on the main looper before the screen's state is checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(release.isFinishing());
        awaitHeld(free, 'F', "state");
        awaitHeld(hall, 'F', "state");
        await("both free again", () -> shown(list, R.id.listDevice).equals(
                Arrays.asList("Kitchen", "Kitchen", "Patio", "Den", "Hall")));

        // a slave row of the chosen scene frees it, its free row joins it again
        View patio = row(list, R.id.listDevice, "Patio").findViewById(R.id.imbDdmsTrigger);
        assertEquals(View.VISIBLE, patio.getVisibility());
        // Patio's trigger frees it. Tapped again on its free row, it rejoins Kitchen's scene with
        // SSID Home.
        click(patio);
        awaitHeld(slave, 'F', "state");
        await("Patio free", () -> shown(list, R.id.listDevice).equals(Arrays.asList("Kitchen", "Kitchen", "Den", "Hall", "Patio")));
        click(row(list, R.id.listDevice, "Patio").findViewById(R.id.imbDdmsTrigger));
        awaitHeld(slave, 'S', "state");
        assertEquals("Home", held(slave, "env", "ddms_SSID"));
        await("Patio joined", () -> shown(list, R.id.listDevice).equals(Arrays.asList("Kitchen", "Kitchen", "Patio", "Den", "Hall")));

        // a free row makes its speaker the master of a new scene, once confirmed
        click(list.findViewById(R.id.btnTitleBarRight)); // done
        // The first tap is cancelled and changes nothing. The confirmed tap makes Den a master.
        click(row(list, R.id.listDevice, "Den"));
        answer(BUTTON_NEGATIVE);
        click(row(list, R.id.listDevice, "Den"));
        answer(BUTTON_POSITIVE);
        awaitHeld(free, 'M', "state");
        await("Den's scene", () -> shown(list, R.id.listDevice).equals(
                Arrays.asList("Den", "Den", "Kitchen", "Kitchen", "Patio", "Hall")));

        // Kitchen's group settings while another phone releases that group: its speakers are
        // listed once, as free ones, and the chosen ones form a group again
        click(list.findViewById(R.id.btnTitleBarRight)); // edit
        click(row(list, R.id.listDevice, "Kitchen").findViewById(R.id.imbDdmsTrigger));
        Activity kitchen = next(list);
        assertEquals(Arrays.asList("Kitchen", "Patio", "Hall"), shown(kitchen, R.id.listDevice));
        // Released directly on the nodes, as another phone would do, while Kitchen's settings
        // screen is open.
        node(slave).toBeFree();
        node(master).toBeFree();
        // Kitchen and Patio now appear only as free speakers, each listed once.
        await("released elsewhere", () -> shown(kitchen, R.id.listDevice).equals(Arrays.asList("Hall", "Kitchen", "Patio")));
        click(kitchen.findViewById(R.id.btnNext));
        // Either speaker may become master, so the check accepts M and S in any order.
        await("grouped again", () -> kitchen.isFinishing()
                && Arrays.asList(held(master, "state"), held(slave, "state")).containsAll(Arrays.asList('M', 'S')));
    }
}
