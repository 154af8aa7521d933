/*
 * Start screen that waits a fixed time for device discovery, then lists the scenes found or offers
 * setup when there are none. onPostCreate schedules scanResultRunnable on delayHandler. When it
 * fires, it reads all DdmsScanner nodes, keeps masters that have a scene name, and fills the
 * adapter with a divider, a header and one row per scene. Tapping a scene selects it and opens
 * SourceListActivity, while edit and the setup buttons open it with a flag to jump to the device
 * list. Each of these routes clears stopUpnpService, so onDestroy leaves UpnpService running;
 * otherwise onDestroy stops it.
 */
package com.renridor.platinlife.activity.preset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.model.DdmsScene;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.platinlife.BaseActivity;
import com.renridor.platinlife.PlatinLifeApplication.BundleKey;
import com.renridor.platinlife.R;
import com.renridor.platinlife.activity.sourcelist.SourceListActivity;
import com.renridor.platinlife.mvp.model.HeaderItem;
import com.renridor.platinlife.mvp.model.PresetItem;
import com.renridor.platinlife.mvp.model.PresetItemScene;
import com.renridor.platinlife.mvp.model.SectionDividerItem;
import com.renridor.platinlife.service.UpnpService;
import com.renridor.platinlife.util.AnimateUtil;

import java.util.ArrayList;
import java.util.List;

public class PresetActivity extends BaseActivity {
    /**
     * Milliseconds to wait after onPostCreate before reading scan results.
     */
    private static final int SCAN_DELAY = 2500;

    @BindString(R.string.txt_content_preset)                String titlePreset;
    @BindString(R.string.txt_content_header_preset_scene)   String headerScene;

    @BindView(R.id.progressBarScan)     ProgressBar progressBarScan;
    @BindView(R.id.txtNoScene)          TextView txtNoScene;
    @BindView(R.id.btnSetupScene)       Button btnSetupScene;
    @BindView(R.id.imbActionSettings)   ImageButton imbActionSettings;
    @BindView(R.id.listScene)           RecyclerView listScene;
    @BindView(R.id.txtAppVersion)       TextView txtAppVersion;

    private final Handler delayHandler = new Handler();
    /**
     * Runs on the main thread through delayHandler, so it can touch views directly. In both
     * outcomes it hides the progress bar, and it fades in only the views for the outcome it finds.
     */
    private final Runnable scanResultRunnable = new Runnable() {
        @Override public void run() {
            progressBarScan.setVisibility(View.INVISIBLE);

            List<DdmsScene> scenes = checkForScanResult();
            // Example: two named master nodes give four rows (divider, header and two scenes);
            // with none, the no-scene text and setup button appear instead.
            if (scenes.size() != 0) {
                presetAdapter.setItems(getPresetList(scenes));

                listScene.setVisibility(View.VISIBLE);
                imbActionSettings.setVisibility(View.VISIBLE);
                AnimateUtil.fadeView(0.0f, 1.0f, listScene, imbActionSettings);
            } else {
                txtNoScene.setVisibility(View.VISIBLE);
                btnSetupScene.setVisibility(View.VISIBLE);
                AnimateUtil.fadeView(0.0f, 1.0f, txtNoScene, btnSetupScene);
            }
        }
    };

    private PresetAdapter presetAdapter;

    private List<DdmsScene> checkForScanResult() {
        List<DdmsScene> results = new ArrayList<>();

        // A node is kept only if its ddmsState equals MASTER and its sceneName is neither null nor
        // empty, so other nodes and unnamed masters are skipped.
        List<DdmsNode> ddmsNodes = DdmsScanner.INSTANCE.getAllNodes(true);
        for (DdmsNode node : ddmsNodes) {
            if (node.ddmsState.equals(LuciDefines.DdmsState.MASTER) && !TextUtils.isEmpty(node.sceneName))
                results.add(new DdmsScene(node));
        }

        return results;
    }

    private List<PresetItem> getPresetList(List<DdmsScene> scenes) {
        List<PresetItem> list = new ArrayList<>();
        // The divider and header always come first, followed by the scenes in scanner order.
        list.add(new SectionDividerItem());
        list.add(new HeaderItem(headerScene));
        for (DdmsScene scene : scenes) {
            list.add(new PresetItemScene(scene));
        }
        return list;
    }

    /**
     * The setup button and the settings icon both take the null-scene path, which opens the device
     * list without selecting a scene or passing one to edit.
     */
    @OnClick({R.id.btnSetupScene, R.id.imbActionSettings}) void gotoDeviceList() {
        gotoDeviceList(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preset);
        ButterKnife.bind(this);

        // A row tap opens the sources for that scene, and the row's edit action opens the device
        // list for it.
        presetAdapter = new PresetAdapter(new PresetAdapterListener() {
            @Override
            public void onClick(PresetItemScene scene) {
                gotoSourceList(scene);
            }

            @Override
            public void onEdit(PresetItemScene scene) {
                gotoDeviceList(scene);
            }
        });
    }

    /**
     * Stays true unless the user navigates onward, and tells onDestroy whether to stop
     * UpnpService.
     */
    private boolean stopUpnpService = true;
    private void gotoSourceList(PresetItemScene scene) {
        stopUpnpService = false;
        // Selects the scene before starting SourceListActivity; this screen then finishes, so Back
        // does not return to it.
        PlaybackManager.INSTANCE.didSelectDdmsScene(scene.scene);

        Intent intent = new Intent(this, SourceListActivity.class);
        startActivity(intent);

        finish();
    }

    private void gotoDeviceList(PresetItemScene scene) {
        stopUpnpService = false;

        Intent intent = new Intent(this, SourceListActivity.class);
        // Only an edit passes a scene: it is selected and its master's address goes under
        // DEVICE_LIST_EDIT_KEY. JUMP_TO_DEVICE_LIST is set either way.
        if (scene != null) {
            PlaybackManager.INSTANCE.didSelectDdmsScene(scene.scene);
            intent.putExtra(BundleKey.DEVICE_LIST_EDIT_KEY, scene.scene.master.address);
        }
        intent.putExtra(BundleKey.JUMP_TO_DEVICE_LIST, true);
        startActivity(intent);

        finish();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        txtAppVersion.setText("v1.0.1");
        listScene.setLayoutManager(new LinearLayoutManager(this));
        listScene.setAdapter(presetAdapter);

        delayCheckScanResult(SCAN_DELAY);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending scan check, so the runnable does not run after the activity is
        // destroyed.
        delayHandler.removeCallbacks(scanResultRunnable);

        if (stopUpnpService)
            stopService(new Intent(this, UpnpService.class));
    }

    @Override
    protected void initTitleBar() {
        // INVISIBLE rather than GONE hides both title-bar buttons while keeping their space.
        btnTitleBarLeft.setVisibility(View.INVISIBLE);
        btnTitleBarRight.setVisibility(View.INVISIBLE);

        txtTitleBarTitle.setText(titlePreset);
    }

    @Override
    public void onLuciMessageEvent(MessageEvent event) {
        super.onLuciMessageEvent(event);
    }

    /**
     * Removing first keeps at most one check pending, so a repeat call restarts the delay instead
     * of queuing a second run.
     */
    private void delayCheckScanResult(int delayMs) {
        delayHandler.removeCallbacks(scanResultRunnable);
        delayHandler.postDelayed(scanResultRunnable, delayMs);
    }
}
