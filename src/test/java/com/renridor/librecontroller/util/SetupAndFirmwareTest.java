/*
 * Tests SacUtil's network setup calls and FirmwareUtil's update against a speaker that StandIns
 * starts at 127.0.0.2. The Setup class turns each listener callback into a line in heard. The
 * tests wait on its count, so every step expects a set number of callbacks and reads them by
 * position. tearDown disposes the scanner and stops the speakers.
 */
package com.renridor.librecontroller.util;

import android.app.Application;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.StandIns;
import com.renridor.librecontroller.model.SacScanResult;
import com.renridor.platinlife.util.FirmwareHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.Speaker;

import static com.renridor.librecontroller.lssdp.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Setting a new speaker up through its setup page, and updating its firmware, against a stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetupAndFirmwareTest {

    @After
    public void tearDown() {
        StandIns.stopAll();
    }

    /** What the setup listeners are told. */
    static class Setup implements SacUtil.SacScanListener, SacUtil.SacSaveListener {
        /**
         * Callbacks are appended in arrival order, and the checks index into the list by that
         * order.
         */
        final List<String> heard = new ArrayList<>();
        List<SacScanResult> networks;

        /**
         * Synchronized together with count, which the test thread polls while callbacks are being
         * added.
         */
        public synchronized void onScanSuccess(String deviceName, List<SacScanResult> results) {
            networks = results;
            heard.add(deviceName + " " + results);
        }
        public synchronized void onScanFailure() { heard.add("scan failed"); }
        public synchronized void onSuccess() { heard.add("saved"); }
        public synchronized void onFailure() { heard.add("not saved"); }
        synchronized int count() { return heard.size(); }
    }

    @Test
    public void setupPageListsNetworksAndSavesOne() throws Exception {
        // The wifi option lists comma-separated SSID:security pairs for the setup page to report.
        Speaker speaker = StandIns.start("127.0.0.2", "name=New Speaker", "wifi=HomeWifi:WPA-PSK,Tom & Jerry:NONE");
        Setup setup = new Setup();
        SacUtil.loadScanResult(1, setup);
        await("the scan", () -> setup.count() == 1);
        // Each entry is the device name, a space, and the result list's toString.
        assertEquals("New Speaker [HomeWifi, Tom & Jerry]", setup.heard.get(0));
        assertEquals("WPA-PSK", setup.networks.get(0).security);

        SacUtil.saveNetworkSetup("Bedroom", setup.networks.get(0), "secret", setup);
        await("the save", () -> setup.count() == 2);
        // A second scan reads the device name back, which should now be the saved Bedroom.
        SacUtil.loadScanResult(1, setup);
        await("the name read back", () -> setup.count() == 3);
        assertEquals("saved", setup.heard.get(1));
        assertTrue(setup.heard.get(2), setup.heard.get(2).startsWith("Bedroom "));

        // a node whose scan page is not the JSON list: the scan is told it failed
        StandIns.discover();
        // This goes through the discovered node instead of the plain call. That node's scan page
        // is not the JSON list, so onScanFailure runs.
        SacUtil.loadScanResult(StandIns.node(speaker), 1, setup);
        await("the node's scan", () -> setup.count() == 4);
        assertEquals("scan failed", setup.heard.get(3));

        speaker.stop();
        SacUtil.loadScanResult(1, setup);
        SacUtil.saveNetworkSetup("Bedroom", setup.networks.get(0), "secret", setup);
        // With the speaker stopped, both calls fail. The two requests can finish in either order,
        // so the checks use contains.
        await("the failures", () -> setup.count() == 6);
        assertTrue(setup.heard.contains("scan failed"));
        assertTrue(setup.heard.contains("not saved"));
    }

    @Test
    public void firmwareIsCheckedAndUpdatedInFourSteps() throws Exception {
        Speaker speaker = StandIns.start("127.0.0.2", "fw=5000.2.EU", "latest=5001");
        // Cleared so that the await below waits for a catalogue fetched during this test.
        FirmwareHelper.INSTANCE.northStartInfo = null;
        FirmwareHelper.INSTANCE.requestInternetFirmwareInfo();
        StandIns.discover();
        DdmsNode node = StandIns.node(speaker);
        await("the catalogue", () -> FirmwareHelper.INSTANCE.northStartInfo != null);
        assertEquals("5001", FirmwareHelper.INSTANCE.getFirmwareInfo(node).getLibreVersion());
        // The speaker reports 5000.2.EU and the catalogue lists 5001, so an update is due.
        assertTrue(FirmwareHelper.INSTANCE.updateAvailable(node));

        final StringBuilder steps = new StringBuilder();
        FirmwareUtil.startUpdate(node, FirmwareHelper.INSTANCE.getFirmwareUrl(node), new FirmwareUtil.UpdateListener() {
            @Override public void onRefresh(DdmsNode n, FirmwareUtil.UpdateStep step, int progress) {
                steps.append(step).append(' ').append(progress).append(", ");
            }
        });
        // The update gets 90 s instead of the default 20 s.
        await("the update", 90000, () -> steps.toString().contains("Done"));
        // Every progress report is checked in order. Initialize, Apply and Done report -1 in place
        // of a percentage.
        assertEquals("Initialize -1, Download 0, Download 25, Download 50, Download 75, Download 100, Download 100, "
                + "Update 0, Update 50, Update 75, Update 100, Apply -1, Done -1, ", steps.toString());
        // After Done the node's version matches the catalogue's, so no update is offered.
        assertEquals("5001", node.libreVersion);
        assertFalse(FirmwareHelper.INSTANCE.updateAvailable(node));
    }
}
