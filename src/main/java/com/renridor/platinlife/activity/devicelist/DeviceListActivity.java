/*
 * Shows the speakers known to DdmsScanner as a list of rows and turns taps on those rows into node
 * commands or into other screens. Each scene is a master with its slaves, and ungrouped free nodes
 * follow the scenes. getDeviceList rebuilds every row from the scanner when the screen resumes,
 * when a pull-to-refresh wait ends, when a node event arrives or when a DDMS query message comes
 * in; the other LUCI messages handled here only redraw the existing rows. The three device-row
 * delegates share the activity's editing flag and currentNodeAddress, the master address whose
 * scene is shown as selected and which a free node joins when its DDMS button is pressed. Many
 * master and slave actions are refused with a toast while that node is casting through Google Cast
 * and playing.
 */
package com.renridor.platinlife.activity.devicelist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.renridor.librecontroller.event.DdmsNodeEvent;
import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.model.DdmsScene;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.platinlife.BaseActivity;
import com.renridor.platinlife.R;
import com.renridor.platinlife.activity.apmssettings.ApmsSettingsActivity;
import com.renridor.platinlife.activity.devicesettings.DeviceSettingsActivity;
import com.renridor.platinlife.activity.devicesettings.SceneSettingsActivity;
import com.renridor.platinlife.activity.devicesetup.DeviceSetupActivity;
import com.renridor.platinlife.activity.eqsetting.EQSettingActivity;
import com.renridor.platinlife.activity.ledscenario.LedScenarioActivity;
import com.renridor.platinlife.activity.scenelist.SceneListActivity;
import com.renridor.platinlife.mvp.model.DeviceItem;
import com.renridor.platinlife.mvp.model.DeviceItemFreeNode;
import com.renridor.platinlife.mvp.model.DeviceItemMasterNode;
import com.renridor.platinlife.mvp.model.DeviceItemSlaveNode;
import com.renridor.platinlife.mvp.model.HeaderItem;
import com.renridor.platinlife.mvp.model.SectionDividerItem;
import com.renridor.platinlife.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on BaseActivity for app, the title bar views, initTitleBar and the open and close
 * animations. It also relies on it for the LUCI message and node event callbacks that it overrides
 * further down.
 */
public class DeviceListActivity extends BaseActivity {
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.listDevice)
    RecyclerView listDevice;
    @BindView(R.id.layoutBottombar)
    RelativeLayout layoutBottombar;

    /**
     * Height given to the bottom bar's layout params in setEditing.
     */
    @BindDimen(R.dimen.actionbar_size)
    int actionbarSize;
    @BindDimen(R.dimen.actionbar_size_negative)
    int actionbarSizeNegative;
    @BindString(R.string.txt_content_my_devices)
    String titleMyDevices;
    /**
     * Label on the title bar's right button while the list is not in editing mode; rightDone
     * replaces it while editing.
     */
    @BindString(R.string.txt_content_scene_edit)
    String rightEdit;
    @BindString(R.string.txt_content_done)
    String rightDone;

    /**
     * Milliseconds between a pull-to-refresh and the rebuild of the list from whatever the scanner
     * holds by then.
     */
    private static final int REFRESH_DELAY = 2200;
    /**
     * Created while the activity is constructed on the main thread, so the refresh runnable also
     * runs on the main thread, where touching views is allowed.
     */
    private final Handler refreshHandler = new Handler();
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the spinner that the swipe gesture started and rebuilds the rows from the
            // scanner's current nodes.
            swipeRefreshLayout.setRefreshing(false);
            updateDeviceList();
        }
    };

    @OnClick(R.id.btnSetupNewDevice)
    void setupNewDevice() {
        // Opens device setup with no extras. onResume rebuilds the list when this screen comes
        // back into view.
        Intent startSetup = new Intent(this, DeviceSetupActivity.class);
        startActivity(startSetup);
        animateStartActivity();
    }

    @OnClick(R.id.btnTitleBarLeft)
    void leftPressed() {
        onBackPressed();
    }

    /**
     * Flips between normal and editing mode. The delegates read the mode through their listeners'
     * isEditing, so every row is rebound to show the new state.
     */
    @OnClick(R.id.btnTitleBarRight)
    void rightPressed() {
        setEditing(!editing);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.newgroup)
    void goToApmsSettings() {
        // Opens APMS settings with no master address extra, unlike a master row's DDMS button,
        // which passes one.
        Intent goToApmsSettings = new Intent(this, ApmsSettingsActivity.class);
        startActivity(goToApmsSettings);
        animateStartActivity();
    }

    /**
     * Closes without calling setResult, so the caller gets the default canceled result; only
     * onPlayerChosen reports a chosen player.
     */
    @Override
    public void onBackPressed() {
        finish();
        animateCloseActivity();
    }

    /**
     * Created in onCreate but attached to the RecyclerView only in onPostCreate. Its rows are
     * replaced as a whole through setItems on every rebuild.
     */
    private DeviceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicelist);
        ButterKnife.bind(this);

        // Each delegate renders one row type.
        AdapterDelegatesManager<List<DeviceItem>> manager =
                new AdapterDelegatesManager<>();
        // The header and divider delegates need no callbacks. The three device delegates get
        // listeners that reach back into this activity's state and dialogs.
        manager.addDelegate(new HeaderItemAdapterDelegate());
        manager.addDelegate(new SectionDividerItemAdapterDelegate());
        manager.addDelegate(getFreeAdapterDelegate());
        manager.addDelegate(getMasterAdapterDelegate());
        manager.addDelegate(getSlaveAdapterDelegate());
        adapter = new DeviceListAdapter(manager);
        // Starts in normal mode and sets the right button's label. onPostCreate may then switch to
        // editing when the Intent asks for it.
        setEditing(false);
    }

    /**
     * Shared by all three device delegates through isEditing. In editing mode, tapping a master or
     * slave row moves the selection instead of doing nothing.
     */
    private boolean editing = false;

    /**
     * Only stores the flag and sets the right button's label: Done while editing, Edit otherwise.
     * It does not redraw the rows. rightPressed notifies the adapter itself, and the call from
     * onPostCreate happens before onResume fills the list.
     */
    private void setEditing(boolean edit) {
        editing = edit;

        ViewGroup.LayoutParams params = layoutBottombar.getLayoutParams();

        if (edit) {
            params.height = actionbarSize;
            btnTitleBarRight.setText(rightDone);
        } else {
            params.height = actionbarSize;
            btnTitleBarRight.setText(rightEdit);
        }
    }

    //因为每次更新updateDeviceList()的时候，currentNodeAddr有可能改变，所以这里的判选是非常有用的。
    private String currentNodeAddress = "";

    /**
     * Builds the delegate for scene master rows. Its listener maps each row control to a node
     * command, a dialog or a settings screen for data.master or data.scene.
     */
    private AdapterDelegate<List<DeviceItem>> getMasterAdapterDelegate() {
        return new DeviceItemMasterAdapterDelegate(DeviceListActivity.this,
                new DeviceItemMasterAdapterDelegate.ActionListener() {
                    @Override
                    public boolean isSelected(DeviceItemMasterNode data) {
                        // A master row is selected when its own address is the current node
                        // address. The same address also marks the slave rows of that scene.
                        return currentNodeAddress.equals(data.master.address);
                    }

                    @Override
                    public boolean isEditing() {
                        return editing;
                    }

                    @Override
                    public void onClick(DeviceItemMasterNode data) {
                        // Outside editing mode a tap on the row does nothing here. In editing mode
                        // it makes this scene the target that free nodes join.
                        if (editing) {
                            currentNodeAddress = data.master.address;
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onPlayerChosen(DeviceItemMasterNode data) {
                        // Runs with no casting check. It makes this scene the playback target and
                        // reports RESULT_PLAYER_CHOSEN to the caller before closing the screen.
                        PlaybackManager.INSTANCE.didSelectDdmsScene(data.scene);
                        setResult(SceneListActivity.ActivityCode.RESULT_PLAYER_CHOSEN);
                        finish();
                        animateCloseActivity();
                    }

                    @Override
                    public void ddmsTrigger(DeviceItemMasterNode data) {
                        // Casting guard used by many actions below. It refuses the action only
                        // when metadata exists, the play source is Google Cast and the state is
                        // Playing. A node that is casting but paused, or one without metadata,
                        // goes on to the action.
                        if (data.master.metadata != null &&
                                data.master.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                                data.master.metadata.playState.equals(LuciDefines.PlayState.Playing))
                            ToastUtil.INSTANCE.show(DeviceListActivity.this, R.string.toast_speaker_casting);
                        else {
                            Intent goToApmsSettings = new Intent(DeviceListActivity.this, ApmsSettingsActivity.class);
                            // Unlike the newgroup button, this tells APMS settings which master it
                            // is for, by address.
                            goToApmsSettings.putExtra("APMS_SETTINGS_MASTER_ADDRESS", data.master.address);
                            startActivity(goToApmsSettings);
                            animateStartActivity();
                        }
                    }

                    @Override
                    public void gotoDeviceSettings(DeviceItemMasterNode data) {
                        if (data.master.metadata != null &&
                                data.master.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                                data.master.metadata.playState.equals(LuciDefines.PlayState.Playing))
                            ToastUtil.INSTANCE.show(DeviceListActivity.this, R.string.toast_speaker_casting);
                        else
                            gotoDeviceSettingsActivity(data.master);
                    }

                    @Override
                    public void gotoSceneSettings(DeviceItemMasterNode data) {
                        if (data.master.metadata != null &&
                                data.master.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                                data.master.metadata.playState.equals(LuciDefines.PlayState.Playing))
                            ToastUtil.INSTANCE.show(DeviceListActivity.this, R.string.toast_speaker_casting);
                        else
                            gotoSceneSettingsActivity(data.master);
                    }

                    @Override
                    public void gotoDeviceEQSetting(DeviceItemMasterNode data) {
                        if (data.master.metadata != null &&
                                data.master.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                                data.master.metadata.playState.equals(LuciDefines.PlayState.Playing))
                            ToastUtil.INSTANCE.show(DeviceListActivity.this, R.string.toast_speaker_casting);
                        else
                            gotoDeviceEQSettingActivity(data.master);
                    }

                    @Override
                    public void gotoSceneLedScenario(DeviceItemMasterNode data) {
                        if (data.master.metadata != null &&
                                data.master.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                                data.master.metadata.playState.equals(LuciDefines.PlayState.Playing))
                            ToastUtil.INSTANCE.show(DeviceListActivity.this, R.string.toast_speaker_casting);
                        else {
                            // Unlike the per-node settings screens, the LED scenario screen gets
                            // the whole scene through the presenter.
                            app.mainPresenter.setLedScenarioDdmsScene(data.scene);
                            startActivity(new Intent(DeviceListActivity.this, LedScenarioActivity.class));
                            animateStartActivity();
                        }
                    }

                    @Override
                    public void powerTrigger(DeviceItemMasterNode data) {
                        // Master power goes straight to the power dialogs with no casting check,
                        // while the slave listener checks for casting first.
                        powerTriggerForNode(data.master);
                    }

                    @Override
                    public void ledSwitch(DeviceItemMasterNode data) {
                        DdmsNode node = data.master;
                        // Toggles from the node's own current state, so pressing twice sends on
                        // and then off.
                        Boolean ledOn = !node.isLedOn();
                        node.ledSwitch(ledOn);
                    }

                    @Override
                    public void ledSwitchScene(DeviceItemMasterNode data) {
                        // The new state comes from the master alone and is then forced onto every
                        // slave. For example, with the master on and one slave off, the master and
                        // that slave both receive off.
                        Boolean ledOn = !data.master.isLedOn();
                        data.master.ledSwitch(ledOn);

                        for (DdmsNode node : data.scene.slaves) {
                            node.ledSwitch(ledOn);
                        }
                    }

                    @Override
                    public void seekVolume(DeviceItemMasterNode data, int value) {
                        if (data.master.metadata != null &&
                                data.master.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                                data.master.metadata.playState.equals(LuciDefines.PlayState.Playing))
                            ToastUtil.INSTANCE.show(DeviceListActivity.this, R.string.toast_speaker_casting);
                        else
                            luciSeekVolume(data.master, value);
                    }

                    @Override
                    public void seekZoneVolume(DeviceItemMasterNode data, int value) {
                        if (data.master.metadata != null &&
                                data.master.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                                data.master.metadata.playState.equals(LuciDefines.PlayState.Playing))
                            ToastUtil.INSTANCE.show(DeviceListActivity.this, R.string.toast_speaker_casting);
                        else
                            luciSeekZoneVolume(data.master, value);
                    }

                    @Override
                    public void onPlayPauseClick(DeviceItemMasterNode data) {
                        // The scene is selected before the casting check, so it stays selected
                        // even when the toast refuses play or pause. If the manager holds no
                        // current playback, nothing happens.
                        PlaybackManager.INSTANCE.didSelectDdmsScene(data.scene);
                        LuciPlayback playback = PlaybackManager.INSTANCE.currentPlayback;
                        if (playback != null) {
                            if (data.master.metadata != null &&
                                    data.master.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                                    data.master.metadata.playState.equals(LuciDefines.PlayState.Playing))
                                ToastUtil.INSTANCE.show(DeviceListActivity.this, R.string.toast_speaker_casting);
                            else
                                playback.triggerPlayPause();
                        }
                    }
                });
    }

    private AdapterDelegate<List<DeviceItem>> getSlaveAdapterDelegate() {
        return new DeviceItemSlaveAdapterDelegate(DeviceListActivity.this,
                new DeviceItemSlaveAdapterDelegate.ActionListener() {
                    @Override
                    public boolean isSelected(DeviceItemSlaveNode data) {
                        // A slave row counts as selected through its scene's master address.
                        // Tapping any slave in editing mode therefore selects the whole scene, not
                        // the slave.
                        return currentNodeAddress.equals(data.scene.master.address);
                    }

                    @Override
                    public boolean isEditing() {
                        return editing;
                    }

                    @Override
                    public void onClick(DeviceItemSlaveNode data) {
                        if (editing) {
                            currentNodeAddress = data.scene.master.address;
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void ddmsTrigger(DeviceItemSlaveNode data) {
                        if (data.slave.metadata != null &&
                                data.slave.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                                data.slave.metadata.playState.equals(LuciDefines.PlayState.Playing))
                            ToastUtil.INSTANCE.show(DeviceListActivity.this, R.string.toast_speaker_casting);
                        else
                            ddmsLeaveScene(data.scene, data.slave);
                    }

                    @Override
                    public void gotoDeviceSettings(DeviceItemSlaveNode data) {
                        if (data.slave.metadata != null &&
                                data.slave.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                                data.slave.metadata.playState.equals(LuciDefines.PlayState.Playing))
                            ToastUtil.INSTANCE.show(DeviceListActivity.this, R.string.toast_speaker_casting);
                        else
                            gotoDeviceSettingsActivity(data.slave);
                    }

                    @Override
                    public void gotoDeviceEQSetting(DeviceItemSlaveNode data) {
                        if (data.slave.metadata != null &&
                                data.slave.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                                data.slave.metadata.playState.equals(LuciDefines.PlayState.Playing))
                            ToastUtil.INSTANCE.show(DeviceListActivity.this, R.string.toast_speaker_casting);
                        else
                            gotoDeviceEQSettingActivity(data.slave);
                    }

                    @Override
                    public void powerTrigger(DeviceItemSlaveNode data) {
                        if (data.slave.metadata != null &&
                                data.slave.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                                data.slave.metadata.playState.equals(LuciDefines.PlayState.Playing))
                            ToastUtil.INSTANCE.show(DeviceListActivity.this, R.string.toast_speaker_casting);
                        else
                            powerTriggerForNode(data.slave);
                    }

                    @Override
                    public void ledSwitch(DeviceItemSlaveNode data) {
                        DdmsNode node = data.slave;
                        Boolean ledOn = !node.isLedOn();
                        node.ledSwitch(ledOn);
                    }

                    @Override
                    public void seekVolume(DeviceItemSlaveNode data, int value) {
                        if (data.slave.metadata != null &&
                                data.slave.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                                data.slave.metadata.playState.equals(LuciDefines.PlayState.Playing))
                            ToastUtil.INSTANCE.show(DeviceListActivity.this, R.string.toast_speaker_casting);
                        else
                            luciSeekVolume(data.slave, value);
                    }
                });
    }

    private AdapterDelegate<List<DeviceItem>> getFreeAdapterDelegate() {
        return new DeviceItemFreeAdapterDelegate(DeviceListActivity.this,
                new DeviceItemFreeAdapterDelegate.ActionListener() {
                    @Override
                    public boolean isEditing() {
                        return editing;
                    }

                    @Override
                    public void onClick(DeviceItemFreeNode data) {
                        // Unlike master and slave rows, a tap on a free row offers to create a
                        // scene in any mode.
                        ddmsCreateScene(data.free);
                    }

                    @Override
                    public void ddmsTrigger(DeviceItemFreeNode data) {
                        // If the current address names no known node, or a node that is not a
                        // master, this falls back to offering a new scene. Otherwise the free node
                        // joins the selected master's scene directly.
                        DdmsNode currentNode = DdmsScanner.INSTANCE.getNode(currentNodeAddress);
                        if (currentNode == null || !currentNode.ddmsState.equals(LuciDefines.DdmsState.MASTER))
                            ddmsCreateScene(data.free);
                        else
                            ddmsJoinScene(currentNode, data.free);
                    }

                    @Override
                    public void gotoDeviceSettings(DeviceItemFreeNode data) {
                        gotoDeviceSettingsActivity(data.free);
                    }

                    @Override
                    public void gotoDeviceEQSetting(DeviceItemFreeNode data) {
                        gotoDeviceEQSettingActivity(data.free);
                    }

                    @Override
                    public void powerTrigger(DeviceItemFreeNode data) {
                        powerTriggerForNode(data.free);
                    }

                    @Override
                    public void ledSwitch(DeviceItemFreeNode data) {
                        DdmsNode node = data.free;
                        Boolean ledOn = !node.isLedOn();
                        node.ledSwitch(ledOn);
                    }

                    @Override
                    public void seekVolume(DeviceItemFreeNode data, int value) {
                        luciSeekVolume(data.free, value);
                    }
                });
    }

    /**
     * Nothing happens for nodes that are not LED controllers. A node that is on needs confirmation
     * before it is switched off, while a node that is off is switched on at once.
     */
    private void powerTriggerForNode(final DdmsNode node) {
        if (node.isLedController()) {
            if (node.isPowerOn()) {
                showConfirmPowerOff(node);
            } else {
                showWaitForPowerOn(node);
            }
        }
    }

    /**
     * The switch-off command is sent only on OK; Cancel only dismisses the dialog.
     */
    private void showConfirmPowerOff(final DdmsNode node) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_dialog_title_power_off)
                .setMessage(R.string.txt_dialog_message_power_off)
                .setPositiveButton(R.string.txt_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        node.powerSwitchTrigger();
                    }
                })
                .setNegativeButton(R.string.txt_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showWaitForPowerOn(DdmsNode node) {
        // The switch-on command is sent before the dialog appears, so closing the dialog does not
        // cancel it.
        node.powerSwitchTrigger();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_dialog_title_power_on)
                .setMessage(R.string.txt_dialog_message_power_on)
                .setNegativeButton(R.string.txt_button_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void luciSeekZoneVolume(DdmsNode ddmsNode, int value) {
        // Only master rows reach this, through seekZoneVolume; slave and free rows set the node's
        // own volume only.
        ddmsNode.seekZoneVolume(value);
    }

    private void luciSeekVolume(DdmsNode ddmsNode, int value) {
        ddmsNode.seekVolume(value);
    }

    /**
     * Asks for confirmation before turning a free node into the master of a new scene.
     */
    private void ddmsCreateScene(final DdmsNode free) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_dialog_title_create_scene)
                .setMessage(R.string.txt_dialog_message_create_scene)
                .setPositiveButton(R.string.txt_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The new master is selected before the role change is sent, so the next
                        // rebuild keeps it selected instead of picking the first master in the
                        // list.
                        currentNodeAddress = free.address;
                        free.toBeMaster();
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.txt_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void ddmsJoinScene(DdmsNode master, DdmsNode free) {
        // Sends the join request and redraws the rows; the rows are rebuilt into the new grouping
        // when later DDMS query messages or node events arrive.
        free.toBeSlaveOfMaster(master);
        adapter.notifyDataSetChanged();
    }

    private void ddmsLeaveScene(DdmsScene scene, DdmsNode slave) {
        // The scene argument is not read; only the slave is told to become free.
        slave.toBeFree();
        adapter.notifyDataSetChanged();
    }

    private void ddmsReleaseScene(final DdmsScene scene) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_dialog_title_free_scene)
                .setMessage(R.string.txt_dialog_message_free_scene)
                .setPositiveButton(R.string.txt_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        currentNodeAddress = "";
                        for (DdmsNode node : scene.slaves)
                            node.toBeFree();
                        scene.master.toBeFree();
                        adapter.notifyDataSetChanged();

                    }
                })
                .setNegativeButton(R.string.txt_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void gotoDeviceEQSettingActivity(DdmsNode ddmsNode) {
        // The node is handed over through the presenter, not the Intent, which carries no extras.
        app.mainPresenter.setEQSettingDdmsNode(ddmsNode);
        Intent gotoEQSetting = new Intent(this, EQSettingActivity.class);
        startActivity(gotoEQSetting);
        animateStartActivity();
    }

    private void gotoSceneSettingsActivity(DdmsNode master) {
        // Shares settingsDdmsNode with gotoDeviceSettingsActivity, so whichever screen was opened
        // last decides the node that is stored there.
        app.mainPresenter.settingsDdmsNode = master;
        Intent gotoSceneSettings = new Intent(this, SceneSettingsActivity.class);
        startActivity(gotoSceneSettings);
        animateStartActivity();
    }

    private void gotoDeviceSettingsActivity(DdmsNode ddmsNode) {
        app.mainPresenter.settingsDdmsNode = ddmsNode;
        Intent gotoSettings = new Intent(this, DeviceSettingsActivity.class);
        startActivity(gotoSettings);
        animateStartActivity();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attached here, after onCreate has built the adapter and ButterKnife has bound the views.
        listDevice.setLayoutManager(new LinearLayoutManager(this));
        listDevice.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts a new scan and restarts the rebuild timer. For example, pulls at 0 ms and
                // 1000 ms give a single rebuild at 3200 ms.
                app.mainPresenter.scanDdms();
                refreshHandler.removeCallbacks(refreshRunnable);
                refreshHandler.postDelayed(refreshRunnable, REFRESH_DELAY);
            }
        });

        // When the caller passes a non-empty address under this key, the screen opens in editing
        // mode with that scene already selected.
        String deviceListEditKeys = getIntent().getStringExtra("DEVICE_LIST_EDIT_KEY");
        if (!TextUtils.isEmpty(deviceListEditKeys)) {
            currentNodeAddress = deviceListEditKeys;
            setEditing(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds on every resume, so role or name changes made in the settings and setup screens
        // show up on return.
        updateDeviceList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pull's pending rebuild goes with the screen.
        refreshHandler.removeCallbacks(refreshRunnable);
    }

    private void updateDeviceList() {
        // Replaces every row, not just the ones that changed.
        adapter.setItems(getDeviceList());
    }

    /**
     * Builds a fresh row list from the scanner's current nodes. The layout is, for each scene, a
     * divider, a header, the master row, and its slave rows, then the free nodes, with one final
     * divider at the end.
     */
    private List<DeviceItem> getDeviceList() {
        List<DeviceItem> deviceList = new ArrayList<>();
        // Taken once per rebuild. Nodes that change state later appear only after the next
        // rebuild.
        List<DdmsNode> totalNodes = DdmsScanner.INSTANCE.getAllNodes(true);
        List<DdmsNode> freeNodes = new ArrayList<>();
        List<DdmsNode> slaveNodes = new ArrayList<>();
        List<DdmsScene> allScenes = new ArrayList<>();
        Map<String, DdmsScene> masterNodes = new HashMap<>();

        // Masters build scenes; slaves and free nodes are sorted out for their rows below.
        for (DdmsNode node : totalNodes) {
            switch (node.ddmsState) {
                case MASTER:
                    DdmsScene scene = new DdmsScene(node);
                    allScenes.add(scene);
                    // Scenes are keyed by ddmsId so that slaves can be matched to them by their
                    // own ddmsId below. Scenes keep the scanner's order through allScenes, not the
                    // map's order.
                    masterNodes.put(scene.ddmsId, scene);
                    break;
                case SLAVE:
                    slaveNodes.add(node);
                    break;
                case FREE:
                    freeNodes.add(node);
                    break;
                // Nodes in any other DDMS state get no row at all.
                default:
                    break;
            }
        }

        // A slave whose ddmsId matches no master found in this scan is left out of the list.
        for (DdmsNode slave : slaveNodes) {
            if (masterNodes.containsKey(slave.getDdmsId()))
                masterNodes.get(slave.getDdmsId()).addSlave(slave);
        }

        for (DdmsScene scene : allScenes) {
            deviceList.add(new SectionDividerItem());
            deviceList.add(new HeaderItem(scene.getSceneName()));
            addDdmsSceneToDataSource(scene, deviceList);
        }
        // Free nodes follow the scenes, after a divider of their own.
        if (!freeNodes.isEmpty())
            deviceList.add(new SectionDividerItem());
        for (DdmsNode free : freeNodes)
            deviceList.add(new DeviceItemFreeNode(free));

        // The list always ends with a divider. With no nodes at all it holds only this divider.
        // With one scene of master M and slave S plus free node F, it is divider, header, M, S,
        // divider, F, divider.
        deviceList.add(new SectionDividerItem());
        // The first master is picked only while nothing is selected, so a selection made by the
        // user or restored from the Intent is kept across rebuilds.
        if (TextUtils.isEmpty(currentNodeAddress) && masterNodes.size() != 0) {
            // first scene: divider, header, then its master node
            DeviceItem master = deviceList.get(2);
            if (master instanceof DeviceItemMasterNode)
                currentNodeAddress = ((DeviceItemMasterNode) master).master.address;
        }

        return deviceList;
    }

    private void addDdmsSceneToDataSource(DdmsScene scene, List<DeviceItem> deviceList) {
        // The master row comes first, followed by one row per slave in the scene's slave order.
        deviceList.add(new DeviceItemMasterNode(scene));
        for (DdmsNode slave : scene.slaves)
            deviceList.add(new DeviceItemSlaveNode(scene, slave));
    }

    @Override
    protected void initTitleBar() {
        // Fixed title; the right button's label is handled separately by setEditing.
        txtTitleBarTitle.setText(titleMyDevices);
    }

    @Override
    public void onLuciMessageEvent(MessageEvent event) {
        super.onLuciMessageEvent(event);

        // Message ids not listed here are left to the base class and do not touch the list.
        switch (event.message.messageBoxId) {
            case LuciDefines.MID_GET_UI:
            case LuciDefines.MID_CURRENT_PLAY_STATUS:
            case LuciDefines.MID_VOLUME:
            case LuciDefines.MID_DEVICE_NAME:
            case LuciDefines.MID_DDMS_QUERY:
            case LuciDefines.MID_SCENE_NAME:
            case LuciDefines.MID_IOT_CONTROL:
            case LuciDefines.MID_ZONE_VOLUME:
                if (event.message.messageBoxId == LuciDefines.MID_DDMS_QUERY) {
                    // A DDMS query from the selected node that shows it is no longer a master
                    // clears the selection, so getDeviceList can pick the first remaining master.
                    // An unknown address keeps the selection.
                    if (currentNodeAddress.equals(event.address)) {
                        DdmsNode currentNode = DdmsScanner.INSTANCE.getNode(currentNodeAddress);
                        if (currentNode != null && !currentNode.ddmsState.equals(LuciDefines.DdmsState.MASTER))
                            currentNodeAddress = "";
                    }
                    updateDeviceList();
                } else {
                    // These messages change what a row shows, not which rows exist, so rebinding
                    // the current rows is enough.
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDdmsNodeEvent(DdmsNodeEvent ddmsNodeEvent) {
        super.onDdmsNodeEvent(ddmsNodeEvent);
        // Any node event, such as a node appearing or changing, triggers a full rebuild from the
        // scanner.
        updateDeviceList();
    }
}
