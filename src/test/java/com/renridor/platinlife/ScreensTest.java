/*
 * Checks that each screen can be built under Robolectric and shows its title when given the state
 * its caller would hand it. That state is passed as Intent extras or set beforehand on the
 * application's mainPresenter, PlaybackManager or FirmwareHelper. Two tests walk the launcher
 * start, one on Wi-Fi asking for storage and one without Wi-Fi with storage already held; the
 * others open screens directly. Every activity built through open is recorded, so tearDown can
 * shut them down in reverse order and reset the shared singletons before the next test.
 */
package com.renridor.platinlife;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renridor.dlnalib.HsUpnpHandler;
import com.renridor.dlnalib.dms.MediaBrowser;
import com.renridor.dlnalib.dms.MediaServer;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.lssdp.Speakers;
import com.renridor.librecontroller.model.DdmsScene;
import com.renridor.librecontroller.model.FirmwareInfo;
import com.renridor.librecontroller.model.LedStatus;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.platinlife.activity.about.AboutActivity;
import com.renridor.platinlife.activity.apmssettings.ApmsSettingsActivity;
import com.renridor.platinlife.activity.browser.BrowseActivity;
import com.renridor.platinlife.activity.devicelist.DeviceListActivity;
import com.renridor.platinlife.activity.devicesettings.DeviceSettingsActivity;
import com.renridor.platinlife.activity.devicesettings.SceneSettingsActivity;
import com.renridor.platinlife.activity.devicesetup.DeviceSetupActivity;
import com.renridor.platinlife.activity.eqsetting.EQSettingActivity;
import com.renridor.platinlife.activity.groupsetting.GroupNetworkSettingActivity;
import com.renridor.platinlife.activity.launcher.LauncherActivity;
import com.renridor.platinlife.activity.ledscenario.LedScenarioActivity;
import com.renridor.platinlife.activity.nowplaying.NowPlayingActivity;
import com.renridor.platinlife.activity.playlist.PlaylistActivity;
import com.renridor.platinlife.activity.preset.PresetActivity;
import com.renridor.platinlife.activity.scenelist.SceneListActivity;
import com.renridor.platinlife.activity.sourcedetail.SourceDetailActivity;
import com.renridor.platinlife.service.UpnpService;
import com.renridor.platinlife.util.FirmwareHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app in its host: J01's start from the launcher to the device list, and every other screen
 * opened by Intent with the state its caller hands it, showing its title.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The two storage permissions, in the order the launcher requests them; PlayerJobsTest grants
     * the same array.
     */
    static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    final PlatinLifeApplication app = (PlatinLifeApplication) RuntimeEnvironment.getApplication();
    /**
     * Controllers of every activity built through open, in build order.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();
    @After
    public void tearDown() {
        // Screens are destroyed last-opened first. Then the singletons the tests fill (current
        // playback, UPnP services, media server, DDMS scanner) are reset, so the next test starts
        // without them.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        PlaybackManager.INSTANCE.currentPlayback = null;
        SpeakerScreens.stopUpnpServices();
        MediaServer.dispose();
        DdmsScanner.INSTANCE.dispose();
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component, so an intent a screen started can be opened
        // as it stands, extras included.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<?> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return (Activity) controller.get();
    }

    private Activity open(Class<? extends Activity> screen, String... extras) throws Exception {
        Intent intent = new Intent(app, screen);
        // Extras must alternate key and value; with an odd count the last key has no value and
        // indexing past the array's end throws.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return open(intent);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txtTitleBarTitle)).getText().toString();
    }

    /** The rows a list holds; those on screen are laid out by their adapter delegates. */
    private static int rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A list with no child views fails here even if its adapter reports items. The count
        // returned is the adapter's, which can exceed the rows on screen.
        assertTrue(list.getChildCount() > 0);
        return list.getAdapter().getItemCount();
    }

    /** After its delays the launcher opens the source list, which opens the device list. */
    private void movesOn(LauncherActivity launcher) throws Exception {
        // The launcher started the UPnP service during setup; it is taken and run before the
        // looper idles.
        SpeakerScreens.runUpnpService(shadowOf(app).getNextStartedService());
        // Four seconds of main-looper time lets the launcher's posted delays pass, so it finishes
        // and starts the source list.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(launcher.isFinishing());
        Activity sources = open(shadowOf(launcher).getNextStartedActivity());
        assertEquals("Library", title(sources));
        assertEquals("Devices", ((TextView) sources.findViewById(R.id.btnTitleBarRight)).getText().toString());
        // The source list itself starts the device list, titled My devices.
        assertEquals("My devices", title(open(shadowOf(sources).getNextStartedActivity())));
    }

    @Test
    public void startOnWifiAsksForStorageScansAndMovesOnToTheDeviceList() throws Exception {
        // A UDP socket on a free loopback port receives the app's discovery search once the system
        // properties below point the interface and LSSDP target at it.
        DatagramSocket lssdp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        // receive gives up after five seconds with SocketTimeoutException, failing the test if no
        // search is sent.
        lssdp.setSoTimeout(5000);
        System.setProperty("platinlife.interface", "lo");
        // setProperty returns the earlier value, kept so it can be put back once the search has
        // arrived.
        String targets = System.setProperty("platinlife.lssdp.target", "127.0.0.1:" + lssdp.getLocalPort());
        // A connected Wi-Fi network with SSID Home is what the launcher reads into ISWIFI and
        // current_SSID.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);

        LauncherActivity launcher = (LauncherActivity) open(LauncherActivity.class);
        assertTrue(PlatinLifeApplication.ISWIFI);
        assertEquals(wifi.getSSID(), PlatinLifeApplication.current_SSID);
        assertEquals("v1.0.1", ((TextView) launcher.findViewById(R.id.textviewversion)).getText().toString());
        DatagramPacket search = new DatagramPacket(new byte[512], 512);
        lssdp.receive(search);
        lssdp.close();
        System.setProperty("platinlife.lssdp.target", targets);
        // Only the start of the datagram is checked: it must open with the M-SEARCH request line.
        assertTrue(new String(search.getData(), 0, search.getLength()).startsWith("M-SEARCH * HTTP/1.1"));

        ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        // Any activity the launcher started before the grant is discarded. No service has started
        // yet, because the UPnP service waits for the storage grant.
        shadowOf(launcher).getNextStartedActivity();
        assertEquals(null, shadowOf(app).peekNextStartedService());
        shadowOf(app).grantPermissions(STORAGE);
        // The shadow already holds the permissions; the callback reports both results as 0, which
        // is PERMISSION_GRANTED.
        launcher.onRequestPermissionsResult(asked.requestCode, STORAGE, new int[]{0, 0});
        movesOn(launcher);
    }

    @Test
    public void startWithStorageGrantedBeforeMovesOnToo() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        LauncherActivity launcher = (LauncherActivity) open(LauncherActivity.class);
        // With no network set, ISWIFI is false and the launcher shows the connectwifi toast. With
        // storage already held it requests nothing, yet moves on the same way.
        assertFalse(PlatinLifeApplication.ISWIFI);
        assertEquals(app.getString(R.string.connectwifi), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(launcher).getLastRequestedPermission());
        movesOn(launcher);
    }

    @Test
    public void speakerScreensOpenOnTheSpeakerTheirCallerHands() throws Exception {
        DdmsNode master = Speakers.found("127.0.0.2", "Kitchen", "M");
        Speakers.found("127.0.0.3", "Kitchen", "S");
        master.modelType = "NorthStar";
        // divider, the scene's header, its master and slave, closing divider
        assertEquals(5, rows(open(DeviceListActivity.class), R.id.listDevice));
        // The master gets an LED status, the LED controller flag and a NorthStar model, and
        // FirmwareHelper gets firmware info, before the settings screens read them.
        master.ledStatus = new LedStatus(new JSONObject(
                "{LED_DEVICE:'01',LED_AMBER:'00',LED_RGB:'FF8000',LED_INTENSITY:'80',LED_WHITE:'00',LED_FLASHING:'OFF'}"));
        master.setLedController(true);
        FirmwareHelper.INSTANCE.northStartInfo = FirmwareInfo.parseFromXml("<fw><fw_version>2.0</fw_version></fw>", null);

        // the device list hands the node; its settings open the firmware update and DDMS settings
        app.mainPresenter.settingsDdmsNode = master;
        Activity settings = open(DeviceSettingsActivity.class);
        assertEquals("Device settings", title(settings));
        // performClick only starts the next screen; that screen is built from the shadow's started
        // intent to check its title.
        settings.findViewById(R.id.txtFirmwareVersion).performClick();
        assertEquals("Firmware update", title(open(shadowOf(settings).getNextStartedActivity())));
        settings.findViewById(R.id.ddmssetting).performClick();
        assertEquals("DDMS settings", title(open(shadowOf(settings).getNextStartedActivity())));
        // Idling runs the work the DDMS settings screen posted before the back button is pressed.
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.btnTitleBarLeft).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("Scene settings", title(open(SceneSettingsActivity.class)));

        app.mainPresenter.setEQSettingDdmsNode(master);
        assertEquals("EQ", title(open(EQSettingActivity.class)));
        app.mainPresenter.setLedScenarioDdmsNode(master);
        Activity led = open(LedScenarioActivity.class);
        assertEquals("LED scenarios", title(led));
        // The scenario list needs one adapter row per entry of the led_scenarios array.
        assertEquals(app.getResources().getStringArray(R.array.led_scenarios).length, rows(led, R.id.listScenario));
        // With a scene set as well, the same screen is opened again and must show the same title.
        app.mainPresenter.setLedScenarioDdmsScene(new DdmsScene(master));
        assertEquals("LED scenarios", title(open(LedScenarioActivity.class)));
        assertEquals("Group settings", title(open(ApmsSettingsActivity.class, "APMS_SETTINGS_MASTER_ADDRESS", master.address)));
        assertEquals("Group network", title(open(GroupNetworkSettingActivity.class, "masterip", master.address)));
        // BROWSE_INDEX is an int extra, so this intent is built by hand rather than through the
        // string-only open helper.
        Intent browse = new Intent(app, BrowseActivity.class).putExtra("BROWSE_NODE_ADDRESS", master.address).putExtra("BROWSE_INDEX", 3);
        assertEquals("Browser", title(open(browse)));
    }

    @Test
    public void playerContentAndOtherScreensOpen() throws Exception {
        // With no scene selected, now playing is titled with the not-selected text; after
        // didSelectDdmsScene the title is the scene name.
        assertEquals(app.getString(R.string.txt_content_player_not_selected), title(open(NowPlayingActivity.class)));
        DdmsNode master = Speakers.found("127.0.0.2", "Kitchen", "M");
        master.sceneName = "Kitchen";
        PlaybackManager.INSTANCE.didSelectDdmsScene(new DdmsScene(master));
        assertEquals("Kitchen", title(open(NowPlayingActivity.class)));
        assertEquals("Playlist", title(open(PlaylistActivity.class)));

        // the source list hands the browser of the phone's own media server
        HsUpnpHandler upnp = SpeakerScreens.runUpnpService(new Intent(app, UpnpService.class));
        // get(0) takes the first local device of the handler that runUpnpService returned, and
        // pairs it with that handler's control point.
        app.mainPresenter.setUpnpBrowser(new MediaBrowser(upnp.getDeviceHandler().getLocal().get(0), upnp.getControlPoint()));
        Activity detail = open(SourceDetailActivity.class, "SOURCE_DETAIL_TITLE", "This phone", "SOURCE_DETAIL_BROWSE_ID", "0");
        assertEquals("This phone", title(detail));
        RecyclerView containers = detail.findViewById(R.id.listContent);
        // Content arrives asynchronously. The loop allows up to 100 rounds of a 50 ms sleep plus a
        // looper idle, about five seconds, until the adapter has items.
        for (int i = 0; i < 100 && containers.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Browsing id 0 of the phone's server lists five items.
        assertEquals(5, rows(detail, R.id.listContent));

        assertEquals("Set up a device", title(open(DeviceSetupActivity.class)));
        assertEquals("Presets", title(open(PresetActivity.class)));
        assertEquals("My scenes", title(open(SceneListActivity.class)));
        assertEquals("About", title(open(AboutActivity.class)));
    }
}
