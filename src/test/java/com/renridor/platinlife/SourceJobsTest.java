package com.renridor.platinlife;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ch.ielse.view.SwitchView;

import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.lssdp.StandIns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Speaker;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.renridor.librecontroller.lssdp.StandIns.await;
import static com.renridor.librecontroller.lssdp.StandIns.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The content jobs of the source list (J15), the speaker's USB disk (J16) and a media server's folders (J17). */
@RunWith(RobolectricTestRunner.class)
public class SourceJobsTest extends SpeakerScreens {

    /** Chooses the player on the device list that the screen's title bar opens. */
    void choose(Activity screen, String name) throws Exception {
        // The title bar's right button opens the device list on top of this screen.
        click(screen.findViewById(R.id.btnTitleBarRight));
        Activity devices = next(screen);
        // While the device list is on top this screen is paused and stopped; cover records that,
        // so tearDown does not pause it a second time.
        cover(screen);
        // Tapping a row closes the device list and returns to this screen, hence the uncover.
        click(row(devices, R.id.listDevice, name));
        uncover(screen);
    }

    /** The screen that a row of the list opens. */
    Activity open(Activity screen, String name) throws Exception {
        click(row(screen, R.id.listContent, name));
        Activity opened = next(screen);
        // As in choose, the opened screen now sits on top of this one.
        cover(screen);
        return opened;
    }

    /**
     * Rows are compared as sets where the test fixes which rows show but not their order.
     */
    static HashSet<String> set(String... items) {
        return new HashSet<>(Arrays.asList(items));
    }

    static boolean opened(View row, int id) {
        return ((SwitchView) row.findViewById(id)).isOpened();
    }

    @Test
    public void sourceListShowsTheServersAndTheRowsOfTheModelWhoseSwitchesReachTheSpeaker() throws Exception {
        // The model option decides the rows added for a chosen player: inputs for the OS440, USB
        // disk and Bluetooth for the MasterBox.
        master = StandIns.start("127.0.0.2", "name=Kitchen", "state=M", "model=MasterBox");
        Speaker amp = StandIns.start("127.0.0.3", "name=Amp", "state=M", "model=MSE AUDIO OS440");
        StandIns.discover();
        // start returns the device list that the source list opens at once; leaving it shows the
        // source list with no player chosen.
        leave(start());
        uncover(sources);
        // no player chosen: the phone's own server and those on the network
        await("the servers", () -> set("This phone", "Kitchen media", "Amp media").equals(new HashSet<>(shown(sources, R.id.listContent))));

        // an OS440: its inputs; the first tap finds no connection to the amplifier yet, and makes one
        choose(sources, "Amp");
        assertEquals(set("This phone", "Kitchen media", "Amp media", "RCA"), new HashSet<>(shown(sources, R.id.listContent)));
        // The amplifier has no TCP client yet, so this tap only starts one and the input stays 0.
        click(row(sources, R.id.listContent, "RCA").findViewById(R.id.switchView));
        assertEquals("Connecting to the speaker, please try again", ShadowToast.getTextOfLatestToast());
        await("the amplifier", () -> os440Clients().containsKey(amp.address));
        assertEquals(0, held(amp, "input"));
        // Choosing the player again rebuilds the rows, which now read the input from the connected
        // amplifier.
        choose(sources, "Amp");
        View inputs = row(sources, R.id.listContent, "RCA");
        assertFalse(opened(inputs, R.id.switchView)); // its answer: no input chosen
        // The three switches of the RCA row set inputs 1, 2 and 3.
        click(inputs.findViewById(R.id.switchView));
        awaitHeld(amp, 1, "input");
        click(inputs.findViewById(R.id.switchView1));
        awaitHeld(amp, 2, "input");
        click(inputs.findViewById(R.id.switchView2));
        awaitHeld(amp, 3, "input");
        await("the answer closes the wait", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The switches act as one choice: only the last one set stays open.
        assertTrue(opened(inputs, R.id.switchView2));
        assertFalse(opened(inputs, R.id.switchView1));
        choose(sources, "Amp");
        await("the input read back", () -> opened(row(sources, R.id.listContent, "RCA"), R.id.switchView2));
        assertEquals("Bluetooth", text(sources, R.id.txtMiniPlaySubtitle));
        // Tapping the open switch again clears the input to 0.
        click(row(sources, R.id.listContent, "RCA").findViewById(R.id.switchView2));
        awaitHeld(amp, 0, "input");

        // a MasterBox: its USB disk, and its AUX in and Bluetooth switches
        choose(sources, "Kitchen");
        assertEquals(set("This phone", "Kitchen media", "Amp media", "USB disk", "Bluetooth"), new HashSet<>(shown(sources, R.id.listContent)));
        View bt = row(sources, R.id.listContent, "Bluetooth");
        assertEquals("AUX in", text(bt, R.id.txtTitle1));
        // AUX in sets source 14 and Bluetooth 19, each closing the other; turning the open
        // Bluetooth switch off sets 5.
        click(bt.findViewById(R.id.switchView1));
        awaitHeld(master, 14, "source");
        click(bt.findViewById(R.id.switchView));
        awaitHeld(master, 19, "source");
        assertTrue(opened(bt, R.id.switchView));
        assertFalse(opened(bt, R.id.switchView1));
        click(bt.findViewById(R.id.switchView));
        awaitHeld(master, 5, "source");
        assertFalse(opened(bt, R.id.switchView));
    }

    /** The USB disk row's browser. */
    Activity usb() throws Exception {
        return open(sources, "USB disk");
    }

    /** Lays the list out as a phone shows it. */
    static void layOut(RecyclerView list) {
        // A RecyclerView has no child rows until measured and laid out; 800 pixels holds one
        // screen of rows, unlike the 4000 of rows().
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Lays the list out at the row, and flings it on. */
    static void fling(RecyclerView list, int position) {
        layOut(list);
        // scrollToPosition takes effect at the next layout, hence the second layOut.
        list.scrollToPosition(position);
        layOut(list);
        // The fling carries the list past its last row, which is what asks for the next page.
        list.fling(0, 5000);
    }

    @Test
    public void usbRowBrowsesTheSpeakersDiskOpensAFolderScrollsPlaysAFileAndGoesBack() throws Exception {
        master = StandIns.start("127.0.0.2", "name=Kitchen", "state=M", "model=MasterBox");
        // With usb=0 the Den has no disk ready.
        StandIns.start("127.0.0.3", "name=Den", "state=M", "model=Cube", "usb=0");
        StandIns.discover();
        Activity list = start();
        // no disk in the chosen speaker: the browser says so and closes
        click(row(list, R.id.listDevice, "Den"));
        uncover(sources);
        Activity none = usb();
        await("the browser closed", none::isFinishing);
        assertEquals("The USB disk is not ready", ShadowToast.getTextOfLatestToast());
        // The browser finished itself without being left, so its lifecycle is ended here.
        controller(none).pause().stop().destroy();
        uncover(sources);

        choose(sources, "Kitchen");
        Activity disk = usb();
        List<String> top = Arrays.asList("Music", "Loops", "Intro.mp3");
        await("the disk", () -> top.equals(shown(disk, R.id.listContent)));
        assertEquals("USB", text(disk, R.id.txtTitleBarTitle));
        click(row(disk, R.id.listContent, "Loops"));
        RecyclerView rows = disk.findViewById(R.id.listContent);
        // The folder holds more than a page: the first 50 rows come first.
        await("a page of the folder", () -> rows.getAdapter().getItemCount() == 50);
        fling(rows, 49);
        await("the next page", () -> rows.getAdapter().getItemCount() == 60);
        // The next page is asked for from index 50 and brings 10 more, so row 59 is Loop 60.mp3.
        assertEquals(50, held(master, "index"));
        assertEquals("Loop 60.mp3", shown(rows).get(59));

        // Inside a folder, back steps up within the same screen rather than closing it.
        click(disk.findViewById(R.id.btnTitleBarLeft));
        await("back on the disk", () -> top.equals(shown(disk, R.id.listContent)));
        click(row(disk, R.id.listContent, "Music"));
        await("the folder", () -> Arrays.asList("One.mp3", "Two.mp3", "Three.mp3").equals(shown(disk, R.id.listContent)));
        click(row(disk, R.id.listContent, "Two.mp3"));
        awaitHeld(master, 0, "playState");
        // Two.mp3 is the second file of the folder, so the track held, counted from 0, is 1.
        assertEquals(1, held(master, "track"));
        // the speaker turns to what it plays; the browser steps back out of the folder
        await("back on the disk", () -> top.equals(shown(disk, R.id.listContent)));
        assertEquals("Two", node(master).metadata.trackName);
        // At the disk's top, back closes the browser.
        click(disk.findViewById(R.id.btnTitleBarLeft));
        assertTrue(disk.isFinishing());
    }

    /** The last part of the URI of each track that the renderer was given. */
    static List<String> given(Speaker speaker) {
        List<String> given = new ArrayList<>();
        for (String call : speaker.renderer.calls) {
            // A call whose URI ends in /2 adds "2".
            if (call.startsWith("SetAVTransportURI ")) given.add(call.substring(call.lastIndexOf('/') + 1));
        }
        return given;
    }

    @Test
    public void sourceDetailBrowsesThePhonesAndTheSpeakersServersPagesOnAndPlaysOnTheChosenSpeaker() throws Exception {
        master = StandIns.start("127.0.0.2", "name=Kitchen", "state=M");
        // Den's server holds 10010 tracks and a subfolder named Live.
        StandIns.start("127.0.0.3", "name=Den", "state=M", "tracks=10010", "subfolder=Live");
        StandIns.discover();
        leave(start());
        uncover(sources);
        // containsAll, since This phone and any other server show too.
        await("the servers", () -> shown(sources, R.id.listContent).containsAll(Arrays.asList("Kitchen media", "Den media")));

        Activity phone = open(sources, "This phone");
        await("the phone's folders", () -> shown(phone, R.id.listContent).contains("All Tracks"));
        Activity tracks = open(phone, "All Tracks");
        await("its tracks", () -> Arrays.asList("Blue", "Green", "Red").equals(shown(tracks, R.id.listContent)));
        // no speaker chosen: it says so, and opens the device list
        click(row(tracks, R.id.listContent, "Green"));
        // The dialog's positive button opens the device list.
        answer(BUTTON_POSITIVE);
        Activity devices = next(tracks);
        cover(tracks);
        // a speaker just switched on, chosen before it tells what it plays: its play button waits for that
        Speaker attic = StandIns.start("127.0.0.4", "name=Attic", "state=M");
        // Attic starts after the first discovery, so a new scan is needed to list it.
        DdmsScanner.INSTANCE.startScan();
        await("the new speaker", () -> shown(devices, R.id.listDevice).contains("Attic"));
        click(row(devices, R.id.listDevice, "Attic"));
        uncover(tracks);
        assertEquals(null, node(attic).metadata);
        // The play button is tapped while Attic's metadata is still null; nothing from it may
        // reach Kitchen's renderer once Kitchen is chosen.
        click(tracks.findViewById(R.id.imbMiniPlayPause));
        choose(tracks, "Kitchen");
        assertTrue(master.renderer.calls.isEmpty());
        click(row(tracks, R.id.listContent, "Green"));
        // the tapped track, then the ones after it, round to the first
        await("three tracks played", () -> given(master).size() >= 3);
        // Green is the second of the three, so the URIs end 2, 3, then 1; freshProcess sets the
        // play mode to REPEAT_ALL before each test.
        assertEquals(Arrays.asList("2", "3", "1"), given(master).subList(0, 3));
        await("the mini player", () -> Arrays.asList("Blue", "Green", "Red").contains(text(tracks, R.id.txtMiniPlaySubtitle)));
        // Each screen is left and the one below it uncovered, down to the source list.
        leave(tracks);
        uncover(phone);
        leave(phone);
        uncover(sources);

        // the speaker's server: a folder larger than the first page, its own folder opened and left first
        Activity den = open(sources, "Den media");
        await("its folder", () -> Arrays.asList("Music").equals(shown(den, R.id.listContent)));
        Activity music = open(den, "Music");
        RecyclerView rows = music.findViewById(R.id.listContent);
        // 10010 tracks and the Live folder make 10011 rows; the first page stops at 9999.
        await("the first page", () -> rows.getAdapter().getItemCount() == 9999);
        // getChildAt needs laid-out rows; row 0 is the Live folder.
        layOut(rows);
        click(rows.getChildAt(0));
        Activity live = next(music);
        cover(music);
        // The inner folder's browse is over once its progress bar is gone.
        await("the inner folder", () -> live.findViewById(R.id.progressBarBrowse).getVisibility() == View.GONE);
        leave(live);
        uncover(music);
        // Flinging from row 6000 reaches the end of the first page and loads the last 12 rows.
        fling(rows, 6000);
        await("the next page", () -> rows.getAdapter().getItemCount() == 10011);
        assertEquals(View.GONE, music.findViewById(R.id.progressBarBrowse).getVisibility());
    }
}
