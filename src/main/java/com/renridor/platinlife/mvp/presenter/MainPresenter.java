/*
 * Holds shared state for the presenter's views: the DDMS node or scene the LED-scenario screen
 * targets, the EQ target node, the media browser, and LED scenarios parsed once from JSON
 * resources. Creating it sets up the scanner's sockets, and scanDdms starts discovery. Setting a
 * scene also makes its master node the LED target and turns on scene mode. Setting a node turns
 * scene mode off.
 */
package com.renridor.platinlife.mvp.presenter;

import android.support.v7.app.AppCompatActivity;

import com.renridor.dlnalib.dms.IMediaBrowser;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.model.DdmsScene;
import com.renridor.librecontroller.model.LedStatus;
import com.renridor.platinlife.R;
import com.renridor.platinlife.mvp.model.LedScenario;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter {

    /**
     * Cache filled by the first getLedScenarios call that parses at least one entry.
     */
    List<LedScenario> ledScenarios = new ArrayList<>();
    private DdmsNode ledScenarioDdmsNode;
    private DdmsNode EQSettingDdmsNode;
    private DdmsScene ledScenarioDdmsScene;
    private boolean settingLedScenarioScene = false;
    public DdmsNode settingsDdmsNode;
    IMediaBrowser browser;

    public MainPresenter() {
        DdmsScanner.INSTANCE.createSockets();
    }

    public void scanDdms() {

        DdmsScanner.INSTANCE.startScan();
    }

    public List<LedScenario> getLedScenarios(AppCompatActivity activity) {

        // Returns the cache once it is non-empty. If every entry failed to parse, the resource
        // array is parsed again on the next call.
        if (ledScenarios.size() != 0) return ledScenarios;
        String[] ledScenarioJsons = activity.getResources().getStringArray(R.array.led_scenarios);
        for (String json: ledScenarioJsons) {

            try {
                JSONObject ledScenarioJson = new JSONObject(json);

                // Each entry needs a Title string and a Window CONTENTS object. An entry missing
                // either is logged and skipped, and the rest still load.
                String title = ledScenarioJson.getString("Title");

                LedStatus ledStatus = new LedStatus(ledScenarioJson.getJSONObject("Window CONTENTS"));

                ledScenarios.add(new LedScenario(title, ledStatus));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ledScenarios;
    }

    public void setUpnpBrowser(IMediaBrowser browser) {
        this.browser = browser;
    }

    public IMediaBrowser getUpnpBrowser() {
        return browser;
    }

    /**
     * Without a browser the listener is dropped, not kept for later, so setUpnpBrowser must be
     * called first.
     */
    public void setUpnpBrowserListener(IMediaBrowser.IMediaBrowserListener browserListener) {
        if (browser != null) {
            browser.setListener(browserListener);
        }
    }

    public boolean isSettingLedScenarioScene() {
        return settingLedScenarioScene;
    }

    public DdmsNode getLedScenarioDdmsNode() {
        return ledScenarioDdmsNode;
    }

    /**
     * Switches to single-node mode. The previous scene stays stored, but isSettingLedScenarioScene
     * now reports false.
     */
    public void setLedScenarioDdmsNode(DdmsNode node) {
        settingLedScenarioScene = false;
        ledScenarioDdmsNode = node;
    }

    public DdmsScene getLedScenarioDdmsScene() {
        return ledScenarioDdmsScene;
    }

    /**
     * The scene's master becomes the LED target node, so scene must not be null.
     */
    public void setLedScenarioDdmsScene(DdmsScene scene) {
        settingLedScenarioScene = true;
        ledScenarioDdmsScene = scene;
        ledScenarioDdmsNode = scene.master;
    }

    public DdmsNode getEQSettingDdmsNode() {
        return EQSettingDdmsNode;
    }

    public void setEQSettingDdmsNode(DdmsNode node)
    {
        EQSettingDdmsNode = node;
    }
}
