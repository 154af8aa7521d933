/*
 * Drives the speaker settings screens the way a user would and checks each change twice: once in
 * what the started speakers hold, and once in what the screens show. Each test starts its speakers
 * with StandIns, usually runs discovery, and then calls the inherited start() to get the device
 * list. Screens are opened from device-list rows through fromRow, or from an intent through open.
 * Taps, drags and Done-key edits follow, and awaitHeld or await polls until the result arrives.
 * The opened controllers and the message recorder are inherited and are shared within a test. The
 * base class's teardown closes them, so each test builds its own screens.
 */
package com.renridor.platinlife;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.StandIns;
import com.renridor.platinlife.activity.devicelist.DeviceListActivity;
import com.renridor.platinlife.activity.fwupdate.FwUpdateActivity;
import com.renridor.platinlife.activity.groupsetting.DdmsSettingActivity;
import com.renridor.platinlife.activity.groupsetting.GroupNetworkSettingActivity;
import com.renridor.platinlife.mvp.model.TcpClientManager;
import com.renridor.platinlife.util.FirmwareHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Speaker;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.renridor.librecontroller.lssdp.StandIns.await;
import static com.renridor.librecontroller.lssdp.StandIns.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speaker settings jobs (J07 to J12) through the screens the device list opens. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerSettingsJobsTest extends SpeakerScreens {

    /**
     * A row counts as checked when it has a right-hand compound drawable (index 2 in left, top,
     * right, bottom order). A row with no drawable there counts as unchecked.
     */
    static boolean checked(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCompoundDrawables()[2] != null;
    }

    /**
     * Sets the text and then fires the editor action, so the screen's Done-key handler runs as the
     * keyboard's Done key would run it.
     */
    static void imeDone(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** The amplifier's MCU connected as the screens connect it, with the source list listening. */
    void connectOs440(String address) {
        // Starts the manager's connection and then polls the inherited client map until it has
        // this address. Tests that touch the amplifier block call this after start().
        TcpClientManager.getINstance().connectTcp();
        await("the MCU of " + address, () -> os440Clients().containsKey(address));
    }

    /** Whether a LUCI message that which accepts has come in. */
    boolean heard(Predicate<MessageEvent> which) {
        // Scans every MessageEvent the inherited recorder has collected. It stops at the first
        // match and returns false when nothing matches or nothing has arrived.
        for (MessageEvent event : events.of(MessageEvent.class)) {
            if (which.test(event)) return true;
        }
        return false;
    }

    /** The device list in edit mode, and the screen that a button of the row of name opens. */
    Activity fromRow(Activity list, String name, int button) throws Exception {
        // Enters edit mode only when the title button does not already read Done. Repeated calls
        // on the same list therefore stay in edit mode instead of toggling it off.
        if (!text(list, R.id.btnTitleBarRight).equals("Done")) click(list.findViewById(R.id.btnTitleBarRight));
        // The list is not covered here, so later fromRow calls can keep using it while the opened
        // screen stays on top.
        click(row(list, R.id.listDevice, name).findViewById(button));
        return next(list);
    }

    @Test
    public void deviceSettingsRenameSetOutputAndTheOs440BlockAndOpenFirmwareDdmsAndSceneSettings() throws Exception {
        // The options go only to the free speaker, Den, making it an OS440 with standby 2. Later
        // in this test, standby 2 means asleep and 1 means awake.
        speakers("model=MSE AUDIO OS440", "standby=2");
        Activity list = start();
        connectOs440(free.address);
        // The firmware check on the settings screen needs the catalogue loaded first.
        await("the firmware catalogue", () -> FirmwareHelper.INSTANCE.northStartInfo != null);

        // The scene rename is checked in two places: the master's held scene option and the scene
        // name of the discovered node.
        Activity scene = fromRow(list, "Kitchen", R.id.btnSceneSettings);
        assertEquals("Kitchen", text(scene, R.id.editName));
        imeDone(scene, R.id.editName, "Dining");
        awaitHeld(master, "Dining", "opts", "scene");
        await("the scene name", () -> "Dining".equals(node(master).sceneName));
        leave(scene);

        Activity settings = fromRow(list, "Kitchen", R.id.imbDeviceEdit);
        assertEquals("127.0.0.2", text(settings, R.id.txtDeviceAddress));
        assertEquals(View.GONE, settings.findViewById(R.id.os440).getVisibility());
        // A name of only a space is refused, so the node keeps "Kitchen".
        imeDone(settings, R.id.editName, " ");
        assertEquals("Kitchen", node(master).name);
        imeDone(settings, R.id.editName, "Pantry");
        awaitHeld(master, "Pantry", "name");
        // Tapping the left channel sets speakerType to 1, and that row becomes the only checked
        // one of the two asserted.
        click(settings.findViewById(R.id.txtDeviceAudioLeft));
        awaitHeld(master, 1, "speakerType");
        assertTrue(checked(settings, R.id.txtDeviceAudioLeft));
        assertFalse(checked(settings, R.id.txtDeviceAudioStereo));
        click(settings.findViewById(R.id.clearBT));
        // Only the message box id and the payload text are compared. The payload bytes are turned
        // into a String to make that comparison.
        await("Bluetooth cleared", () -> heard(event -> event.message.messageBoxId == 209 && new String(event.message.payload).equals("CLEARALL")));
        // 5000.2.EU, and the catalogue offers 5001: the version opens the update
        assertEquals("5000.2.EU", text(settings, R.id.txtFirmwareVersion));
        assertTrue(checked(settings, R.id.txtFirmwareVersion));
        click(settings.findViewById(R.id.txtFirmwareVersion));
        // Only the class of the started intent is checked; the update screen itself is not opened
        // here.
        assertEquals(FwUpdateActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings.findViewById(R.id.ddmssetting));
        Intent ddms = shadowOf(settings).getNextStartedActivity();
        assertEquals(DdmsSettingActivity.class.getName(), ddms.getComponent().getClassName());
        // The DDMS intent carries the row's address under the "Address" extra.
        assertEquals("127.0.0.2", ddms.getStringExtra("Address"));
        leave(settings);

        // the OS440 amplifier, asleep: woken, its tone and channel mode set
        Activity amp = fromRow(list, "Den", R.id.imbDeviceEdit);
        // The OS440 block is shown for Den and hidden for Kitchen, so its visibility follows the
        // model option.
        assertEquals(View.VISIBLE, amp.findViewById(R.id.os440).getVisibility());
        await("asleep shown", () -> checked(amp, R.id.sleep));
        click(amp.findViewById(R.id.wakeup));
        awaitHeld(free, 1, "standby");
        await("awake shown", () -> checked(amp, R.id.wakeup) && !checked(amp, R.id.sleep));
        // All three settings are sent before any of them is awaited, so they can reach the
        // amplifier in any order. The assertions pair drag 5 with a held 14 and "+4db", and drag 1
        // with a held 6 and "-4db".
        drag((SeekBar) amp.findViewById(R.id.sb_treble), 5);
        drag((SeekBar) amp.findViewById(R.id.sb_bass), 1);
        click(amp.findViewById(R.id.tv_ch2));
        awaitHeld(free, 14, "treble");
        awaitHeld(free, 6, "bass");
        awaitHeld(free, 1, "chMode");
        assertEquals("+4db", text(amp, R.id.tv_trebleNo));
        assertEquals("-4db", text(amp, R.id.tv_bassNo));
        assertTrue(checked(amp, R.id.tv_ch2));
        click(amp.findViewById(R.id.sleep));
        awaitHeld(free, 2, "standby");
        await("asleep shown", () -> checked(amp, R.id.sleep) && !checked(amp, R.id.wakeup));
    }

    @Test
    public void eqScreenWakesAnOs440SpeakerAndReadsAndSetsItsTrebleAndBass() throws Exception {
        // A single OS440 that starts asleep, with no scene around it.
        free = StandIns.start("127.0.0.4", "name=Amp", "model=MSE AUDIO OS440", "standby=2");
        StandIns.discover();
        Activity list = start();
        connectOs440(free.address);

        Activity eq = fromRow(list, "Amp", R.id.imbDeviceEQ);
        assertEquals("0db", text(eq, R.id.tv_trebleNo));
        SeekBar treble = eq.findViewById(R.id.sb_treble);
        // asleep, it takes no setting: the screen offers to wake it, then reads the treble again
        drag(treble, 5);
        // The positive button accepts the offer to wake the amplifier.
        answer(BUTTON_POSITIVE);
        awaitHeld(free, 1, "standby");
        // After waking, the screen reads the treble again. Progress 3 pairs with a held 10, which
        // was shown as "0db" before, so the drag made while asleep changed nothing.
        await("the treble read again", () -> treble.getProgress() == 3);
        assertEquals(10, held(free, "treble"));
        drag(treble, 5);
        drag((SeekBar) eq.findViewById(R.id.sb_bass), 1);
        awaitHeld(free, 14, "treble");
        awaitHeld(free, 6, "bass");
        leave(eq);

        // A fresh EQ screen must read the stored tone back from the amplifier, not carry it over
        // from the closed one.
        Activity again = fromRow(list, "Amp", R.id.imbDeviceEQ);
        await("the tone read back", () -> text(again, R.id.tv_trebleNo).equals("+4db") && text(again, R.id.tv_bassNo).equals("-4db"));
        assertEquals(1, ((SeekBar) again.findViewById(R.id.sb_bass)).getProgress());
    }

    @Test
    public void ledScenariosColourIntensityAndFlashingForAWholeSceneAndForOneSpeaker() throws Exception {
        speakers();
        Activity list = start();
        // the scene's bulb opens its LED scenarios
        click(row(list, R.id.listDevice, "Kitchen").findViewById(R.id.imbDeviceLed));
        Activity led = next(list);
        // The seven scenarios are listed in this order.
        assertEquals(Arrays.asList("White", "Red", "Green", "Blue", "Sunset", "Ocean", "Party"), shown(led, R.id.listScenario));
        click(row(led, R.id.listScenario, "Blue"));
        // A scene-wide scenario goes to the master and to its slave.
        awaitHeld(master, "0000FF", "led", "LED_RGB");
        awaitHeld(slave, "0000FF", "led", "LED_RGB");
        // a scenario's flashing, as its switch shows it before the speakers answer, is what they do
        row(led, R.id.listScenario, "Party").performClick();
        boolean flashing = ((CompoundButton) led.findViewById(R.id.switchFlashing)).isChecked();
        awaitHeld(master, "FF00FF", "led", "LED_RGB");
        assertEquals(flashing ? "ON" : "OFF", held(master, "led", "LED_FLASHING"));

        // a colour of its own: the left of the wheel is cyan
        click(led.findViewById(R.id.btnTitleBarRight));
        assertEquals(View.VISIBLE, led.findViewById(R.id.layoutColorPicker).getVisibility());
        ColorPickerView wheel = led.findViewById(R.id.colorPickerView);
        // The wheel is given a 300 by 300 layout so the touch coordinates map onto it.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 300);
        long now = SystemClock.uptimeMillis();
        // Down at the centre (150, 150), up at the left edge (0, 150). The expected colour is
        // 00FFFF.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 150, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 150, 0));
        awaitHeld(master, "00FFFF", "led", "LED_RGB");
        awaitHeld(slave, "00FFFF", "led", "LED_RGB");
        // Progress 128 is 80 in hex, and it is held as the two-digit string "80", like the RGB
        // strings.
        drag((SeekBar) led.findViewById(R.id.seekIntensity), 128);
        click(led.findViewById(R.id.switchFlashing));
        awaitHeld(master, "80", "led", "LED_INTENSITY");
        awaitHeld(slave, "80", "led", "LED_INTENSITY");
        awaitHeld(master, "ON", "led", "LED_FLASHING");
        awaitHeld(slave, "ON", "led", "LED_FLASHING");
        leave(led);

        // one speaker, from its row in the now playing screen's volume list
        click(row(list, R.id.listDevice, "Kitchen"));
        uncover(sources);
        click(sources.findViewById(R.id.layoutMiniPlayer));
        Activity playing = next(sources);
        // The switch button shows the per-speaker volume list, whose rows carry their own LED
        // buttons.
        click(playing.findViewById(R.id.imbSwitchView));
        click(row(playing, R.id.listVolume, "Patio").findViewById(R.id.imbVolumeLed));
        Activity one = next(playing);
        click(row(one, R.id.listScenario, "Green"));
        awaitHeld(slave, "00FF00", "led", "LED_RGB");
        // The one-speaker screen changes Patio only, and Kitchen keeps the cyan set earlier for
        // the whole scene.
        assertEquals("00FFFF", held(master, "led", "LED_RGB"));
    }

    @Test
    public void firmwareUpdateShowsItsVersionsAndRunsItsFourStepsToDone() throws Exception {
        // The fw and latest options give the installed version and the version the catalogue
        // offers.
        master = StandIns.start("127.0.0.2", "name=Kitchen", "state=M", "fw=5000.2.EU", "latest=5001");
        StandIns.discover();
        Activity list = start();
        await("the firmware catalogue", () -> FirmwareHelper.INSTANCE.northStartInfo != null);
        Activity settings = fromRow(list, "Kitchen", R.id.imbDeviceEdit);
        click(settings.findViewById(R.id.txtFirmwareVersion));
        Activity update = next(settings);
        assertEquals("Current version: 5000.2.EU", text(update, R.id.txtCurrentVersion));
        assertEquals("Latest version: 5001.3.EU", text(update, R.id.txtLatestVersion));

        click(update.findViewById(R.id.btnFwUpdateStart));
        await("downloading", () -> text(update, R.id.txtUpdateDownload).startsWith("Downloading "));
        // A back press during the update leaves the screen open.
        update.onBackPressed(); // refused while updating
        assertFalse(update.isFinishing());
        // Download and install take longer than the default wait, so this overload of await is
        // given 60000.
        await("updating", 60000, () -> text(update, R.id.txtUpdateUpdate).startsWith("Updating "));
        await("done", 60000, () -> text(update, R.id.btnFwUpdateCancel).equals("Done"));
        assertEquals("Current version: 5001.3.EU", text(update, R.id.txtCurrentVersion));
        assertTrue(checked(update, R.id.txtUpdateApply));
        // The screen's version and the version the speaker holds are asserted separately; they are
        // different strings.
        assertEquals("5001.2.EU", held(master, "fwVersion"));
        click(update.findViewById(R.id.btnFwUpdateCancel));
        assertTrue(update.isFinishing());

        // up to date now: the version no longer offers an update
        leave(settings);
        Activity latest = fromRow(list, "Kitchen", R.id.imbDeviceEdit);
        // Once the speaker runs the offered version, the version row no longer takes a click.
        assertFalse(latest.findViewById(R.id.txtFirmwareVersion).isClickable());
    }

    @Test
    public void deviceSetupLoadsTheSetupPageAndSavesTheChosenNetworkOrReportsAFailedLoad() throws Exception {
        // No discovery is run for this speaker. Its wifi option lists two networks, HomeWifi first
        // and then Guest.
        Speaker newSpeaker = StandIns.start("127.0.0.2", "name=New Speaker", "wifi=HomeWifi:WPA-PSK,Guest:NONE");
        Activity list = start();
        click(list.findViewById(R.id.btnSetupNewDevice));
        Activity setup = next(list);
        click(setup.findViewById(R.id.btnOpenWifiSettings)); // to join the speaker's own network
        // Only the action of the started intent is checked; the system Wi-Fi settings are not
        // opened.
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(setup).getNextStartedActivity().getAction());
        assertTrue(PlatinLifeApplication.ISSACMOD);
        click(setup.findViewById(R.id.btnPhoneNext));
        await("the setup page", () -> setup.findViewById(R.id.scrollContent).getVisibility() == View.VISIBLE);
        assertEquals("New Speaker", text(setup, R.id.editName));
        Spinner networks = setup.findViewById(R.id.spinnerWifi);
        // The spinner holds the speaker's two networks in the option's order, so position 1 is
        // Guest.
        assertEquals(2, networks.getCount());
        assertEquals("Guest", networks.getItemAtPosition(1).toString());

        ((TextView) setup.findViewById(R.id.editName)).setText("");
        // Saving with an empty name is refused with a toast, and nothing is sent.
        click(setup.findViewById(R.id.btnNetworkSave));
        assertEquals("Enter a device name", ShadowToast.getTextOfLatestToast());
        ((TextView) setup.findViewById(R.id.editName)).setText("Bedroom");
        ((TextView) setup.findViewById(R.id.editPassword)).setText("secret");
        click(setup.findViewById(R.id.btnNetworkSave));
        await("saved", () -> text(setup, R.id.txtDeviceSetupLoad).equals("The speaker is joining the network."));
        // The spinner is still on position 0, so HomeWifi is the network saved.
        assertEquals("HomeWifi", held(newSpeaker, "env", "ssid"));
        assertEquals("secret", held(newSpeaker, "env", "passphrase"));
        assertEquals("Bedroom", held(newSpeaker, "name"));

        // another setup, its screen gone while the speaker saves: the answer finds no screen to show
        click(list.findViewById(R.id.btnSetupNewDevice));
        Activity gone = next(list);
        click(gone.findViewById(R.id.btnPhoneNext));
        await("its setup page", () -> gone.findViewById(R.id.scrollContent).getVisibility() == View.VISIBLE);
        // The default handler collects uncaught exceptions from any thread during the three
        // seconds after the screen is destroyed. The old handler is put back before the assertion,
        // so a failure here does not leave the collector installed for later tests.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        click(gone.findViewById(R.id.btnNetworkSave));
        controller(gone).pause().stop().destroy();
        Thread.sleep(3000);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(Collections.emptyList(), crashes);

        // another one, but the phone has not joined it: its setup page can't be had
        newSpeaker.stop();
        click(setup.findViewById(R.id.btnNetworkSetupMore));
        click(setup.findViewById(R.id.btnPhoneNext));
        await("the failure", () -> text(setup, R.id.txtDeviceSetupLoad).startsWith("Could not reach the speaker"));
        // The setup form stays invisible when the load fails.
        assertEquals(View.INVISIBLE, setup.findViewById(R.id.scrollContent).getVisibility());
        // On failure, the save button closes the screen.
        click(setup.findViewById(R.id.btnNetworkSave)); // Close
        assertTrue(setup.isFinishing());
    }

    @Test
    public void ddmsSettingsPairAndShareAndGroupNetworkSettingsSaveToTheGroupAndRescan() throws Exception {
        speakers();
        Activity list = start();
        Activity settings = fromRow(list, "Kitchen", R.id.imbDeviceEdit);
        click(settings.findViewById(R.id.ddmssetting));
        Activity ddms = next(settings);
        await("the DDMS SSID", () -> text(ddms, R.id.ddmsssid).equals("Home"));
        click(ddms.findViewById(R.id.ddmsPair));
        assertEquals("Pair command sent", ShadowToast.getTextOfLatestToast());
        // Sending the pair command closes the DDMS screen at once.
        assertTrue(ddms.isFinishing());
        awaitHeld(master, "1", "env", "pair");
        leave(settings);

        // no screen opens it: the host starts it for the master
        Intent group = new Intent(app, GroupNetworkSettingActivity.class).putExtra("masterip", master.address);
        Activity network = open(group);
        // the master's 105 answer, read in its own form, shows its DDMS SSID
        await("the master's 105 answer", () -> heard(event -> event.message.messageBoxId == 105 && event.address.equals(master.address)));
        // The main looper is idled so the subscribers handle the answer. An exception thrown
        // inside a subscriber would show up as a SubscriberExceptionEvent.
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.emptyList(), events.of(SubscriberExceptionEvent.class));
        assertEquals("Home", text(network, R.id.ddmsssid));
        Spinner wifi = network.findViewById(R.id.wifispinner);
        await("the Wi-Fi list", () -> wifi.getCount() == 2);
        assertEquals("Guest & Friends", wifi.getItemAtPosition(0).toString());
        // Position 1 is HomeWifi, the network the members are then expected to hold.
        wifi.setSelection(1);
        ((TextView) network.findViewById(R.id.editPassWord)).setText("secret");
        // The node is kept so that rediscovery can be detected as a different node object.
        DdmsNode before = node(master);
        click(network.findViewById(R.id.btnSaveWifipassword));
        long asked = System.nanoTime();
        answer(BUTTON_POSITIVE); // at once
        // the screen is not held while the members get their settings, a second apart
        assertTrue(System.nanoTime() - asked < TimeUnit.SECONDS.toNanos(1));
        awaitHeld(slave, "HomeWifi,secret", "env", "network");
        awaitHeld(master, "HomeWifi,secret", "env", "network");
        // Advancing the main looper by five seconds runs the posts that show the result toast and
        // finish the screen.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("successful", ShadowToast.getTextOfLatestToast());
        assertTrue(network.isFinishing());
        assertEquals(DeviceListActivity.class.getName(), shadowOf(network).getNextStartedActivity().getComponent().getClassName());
        // Found again means a new master node, different from the one before the save, with LED
        // status filled in for both master and slave.
        await("found again", () -> node(master) != null && node(master) != before && node(master).ledStatus != null
                && node(slave) != null && node(slave).ledStatus != null);

        // the group's DDMS credentials, kept for its next start
        Activity credentials = open(group);
        await("its Wi-Fi list and DDMS SSID", () -> ((Spinner) credentials.findViewById(R.id.wifispinner)).getCount() == 2
                && text(credentials, R.id.ddmsssid).equals("Home"));
        ((TextView) credentials.findViewById(R.id.ddmsssid)).setText("Loft");
        ((TextView) credentials.findViewById(R.id.ddmsPassword)).setText("open sesame");
        click(credentials.findViewById(R.id.btnSaveDdmsPassword));
        // The negative button still saves the credentials, and both members receive them.
        answer(BUTTON_NEGATIVE); // not at once
        awaitHeld(slave, "open sesame", "env", "ddms_password");
        awaitHeld(master, "open sesame", "env", "ddms_password");
        assertEquals("Loft", held(master, "env", "ddms_SSID"));

        // its own DDMS credentials set, then sharing restarts the speaker in its new mode
        Activity again = fromRow(list, "Kitchen", R.id.imbDeviceEdit);
        click(again.findViewById(R.id.ddmssetting));
        Activity share = next(again);
        await("its DDMS credentials", () -> text(share, R.id.ddmsPassword).equals("open sesame"));
        ((TextView) share.findViewById(R.id.ddmsssid)).setText("Attic");
        ((TextView) share.findViewById(R.id.ddmsPassword)).setText("hush");
        click(share.findViewById(R.id.set));
        awaitHeld(master, "hush", "env", "ddms_password");
        assertEquals("Attic", held(master, "env", "ddms_SSID"));
        // The share screen sets the master's own credentials only, so the slave keeps "Loft".
        assertEquals("Loft", held(slave, "env", "ddms_SSID"));
        click(share.findViewById(R.id.ddmsShare));
        assertEquals("Share command sent", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
        // Sharing ends with this share value held in the master's env.
        awaitHeld(master, "SHARE_MODE_INVALID", "env", "share");

        // a master that can't be reached: its Wi-Fi list fails, the loader closes, no Wi-Fi to save
        master.stop();
        Activity unreached = open(group);
        // When the master cannot be reached, the Wi-Fi list fails and the loading dialog closes.
        await("the loader closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(unreached.findViewById(R.id.btnSaveWifipassword));
        // With no Wi-Fi list, the save button opens no dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
