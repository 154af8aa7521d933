/*
 * Lets the user form or edit a speaker group: it lists the chosen group's master and slaves, then
 * every free node, lets the user tick nodes into selectNodes, and hands that selection to ApmsUtil
 * to create or update the group. getDeviceList() rebuilds the list from DdmsScanner's nodes on
 * resume, after a pull-to-refresh delay, and on node events and some LUCI message events. Each
 * rebuild also resets currentDdmsScene, which performGroupSetup() later reads. The master address
 * comes from the launching intent in onPostCreate, so it is set before the first onResume builds
 * the list. Group results arrive on ApmsHandler, which closes the loader and finishes the screen.
 */
package com.renridor.platinlife.activity.apmssettings;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.renridor.librecontroller.event.DdmsNodeEvent;
import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.model.DdmsScene;
import com.renridor.librecontroller.util.ApmsUtil;
import com.renridor.platinlife.BaseActivity;
import com.renridor.platinlife.R;
import com.renridor.platinlife.activity.devicelist.HeaderItemAdapterDelegate;
import com.renridor.platinlife.activity.devicelist.SectionDividerItemAdapterDelegate;
import com.renridor.platinlife.activity.devicesetup.DeviceSetupActivity;
import com.renridor.platinlife.mvp.model.DeviceItem;
import com.renridor.platinlife.mvp.model.DeviceItemFreeNode;
import com.renridor.platinlife.mvp.model.DeviceItemMasterNode;
import com.renridor.platinlife.mvp.model.DeviceItemSlaveNode;
import com.renridor.platinlife.mvp.model.SectionDividerItem;
import com.renridor.platinlife.util.ToastUtil;
import com.renridor.platinlife.view.TouchFeedbackButton;

import java.util.ArrayList;
import java.util.List;

public class ApmsSettingsActivity extends BaseActivity {

    /**
     * Milliseconds refreshRunnable waits after a pull starts a DDMS scan before it stops the
     * spinner and rebuilds the list.
     */
    private static final int REFRESH_DELAY = 2200;

    private ApmsHandler mApmsHandler;
    private ApmsDeviceListAdapter adapter;
    /**
     * Created during construction on the activity's thread, so refreshRunnable runs on the UI
     * thread; it only ever carries that runnable, which onDestroy removes.
     */
    private final Handler refreshHandler = new Handler();
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(false);
            updateDeviceList();
        }
    };

    /**
     * Group being edited, or null when no scanned master matches currentMasterAddress; it is
     * cleared and found again on every list rebuild.
     */
    private DdmsScene currentDdmsScene;
    /**
     * Nodes ticked for the group, shared by the free and slave row listeners and read by
     * performGroupSetup(); contains and remove match nodes by equals.
     */
    private List<DdmsNode> selectNodes = new ArrayList<>();
    /**
     * Address of the master whose group this screen edits, taken from the intent extra; null or
     * empty means any selection becomes a new group.
     */
    private String currentMasterAddress;

    @OnClick(R.id.btnSetupNewDevice)
    @SuppressWarnings("unused")
    void setupNewDevice() {
        Intent intent = new Intent(this, DeviceSetupActivity.class);
        startActivity(intent);
        animateStartActivity();
    }

    @OnClick(R.id.btnTitleBarLeft)
    @SuppressWarnings("unused")
    void leftPressed() {
        onBackPressed();
    }

    @OnClick(R.id.btnNext)
    @SuppressWarnings("unused")
    void performGroupSetup() {
        // With nothing selected only a toast is shown and no group request is sent.
        if (selectNodes.size() == 0) {
            ToastUtil.INSTANCE.show(this, R.string.toast_pleaseselectnode);
        } else {
            // Create new group if there's no apms group selected.
            showLoader();
            // No scene means this screen was opened without a group, or its master is a master no
            // longer, so the selected nodes form a new one; otherwise the scene found by
            // getDeviceList() is updated. The handler receives what 0 on success and 1 on timeout.
            if (currentDdmsScene == null) {
                ApmsUtil.createGroup(selectNodes, mApmsHandler);
            } else {
                ApmsUtil.updateGroup(currentDdmsScene, selectNodes, mApmsHandler);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        animateCloseActivity();
    }

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.listDevice)
    RecyclerView listDevice;

    private ProgressDialog mProgressDialog;

    @BindView(R.id.btnNext)
    TouchFeedbackButton btnNext;

    @BindString(R.string.txt_content_group_settings)
    String titleGroupSettings;

    @BindDimen(R.dimen.actionbar_size)
    int actionbarSize;

    @BindDimen(R.dimen.actionbar_size_negative)
    int actionbarSizeNegative;

    @Override
    protected void onPause() {
        super.onPause();
        if (mProgressDialog != null && !isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows the loading dialog from any thread: the first call creates it, a later call leaves a
     * showing dialog alone or creates a fresh one if the old one was dismissed, unless the
     * activity is finishing.
     */
    public void showLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog == null) {
                    mProgressDialog = ProgressDialog.show(
                            ApmsSettingsActivity.this,
                            getString(R.string.txt_notice),
                            getString(R.string.txt_loading),
                            true,
                            true,
                            null
                    );
                }
                if (mProgressDialog.isShowing() || isFinishing()) {
                } else {
                    mProgressDialog = ProgressDialog.show(
                            ApmsSettingsActivity.this,
                            getString(R.string.txt_notice),
                            getString(R.string.txt_loading),
                            true,
                            true,
                            null
                    );
                }
                // ProgressDialog.show was given cancelable true, so this line is what stops Back
                // from cancelling the loader while a group request runs.
                mProgressDialog.setCancelable(false);
            }
        });
    }

    /**
     * Hides the loader on the UI thread; it does nothing if the dialog was never created, is
     * already hidden, or the activity is finishing.
     */
    public void closeLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null
                        && mProgressDialog.isShowing()
                        && !isFinishing()) {
                    if (!isFinishing()) {
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.dismiss();
                        mProgressDialog.cancel();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apmsdevicelist);
        // Fills the bound views, string and dimensions, so it must come before any of them are
        // used here or in onPostCreate.
        ButterKnife.bind(this);

        // Each row type has its own delegate; the three APMS delegates reach this activity's
        // selectNodes through their listeners.
        AdapterDelegatesManager<List<DeviceItem>> manager = new AdapterDelegatesManager<>();
        manager.addDelegate(new HeaderItemAdapterDelegate());
        manager.addDelegate(new SectionDividerItemAdapterDelegate());
        manager.addDelegate(getFreeAdapterDelegate());
        manager.addDelegate(getMasterAdapterDelegate());
        manager.addDelegate(getSlaveAdapterDelegate());
        // Created on the UI thread, so ApmsUtil's result messages are handled on it.
        mApmsHandler = new ApmsHandler();
        adapter = new ApmsDeviceListAdapter(manager);
    }

    /**
     * Slave rows toggle their node in selectNodes and show or hide the tick; isChecked lets a
     * rebound row show the current selection.
     */
    private ApmsDeviceItemSlaveAdapterDelegate getSlaveAdapterDelegate() {
        return new ApmsDeviceItemSlaveAdapterDelegate(
                this, new ApmsDeviceItemSlaveAdapterDelegate.ActionListener() {
            @Override
            public boolean isChecked(DeviceItemSlaveNode item) {
                return selectNodes.contains(item.slave);
            }

            @Override
            public void onClick(DeviceItemSlaveNode item, ImageView imgCheck) {
                if (selectNodes.contains(item.slave)) {
                    selectNodes.remove(item.slave);
                    imgCheck.setVisibility(View.INVISIBLE);
                } else {
                    selectNodes.add(item.slave);
                    imgCheck.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Master rows are never ticked; tapping one asks whether to release the whole group.
     */
    private ApmsDeviceItemMasterAdapterDelegate getMasterAdapterDelegate() {
        return new ApmsDeviceItemMasterAdapterDelegate(
                this, new ApmsDeviceItemMasterAdapterDelegate.ActionListener() {
            @Override
            public boolean isChecked(DeviceItemMasterNode item) {
                return false;
            }

            @Override
            public void onClick(final DeviceItemMasterNode item, ImageView imgCheck) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ApmsSettingsActivity.this);
                builder.setTitle(R.string.txt_dialog_title_release_group)
                        .setMessage(R.string.txt_dialog_message_release_group)
                        .setPositiveButton(R.string.txt_button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Clearing the selection, scene and master address before freeing
                                // stops any rebuild that runs before finish() from treating the
                                // released group as current.
                                selectNodes.clear();
                                currentDdmsScene = null;
                                currentMasterAddress = null;

                                // Each slave of the scene is freed before its master.
                                for (DdmsNode slave : item.scene.slaves) {
                                    slave.toBeFree();
                                }
                                item.master.toBeFree();

                                // The screen closes 500 ms later without waiting for a message
                                // reporting that the nodes were freed.
                                mApmsHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                        animateCloseActivity();
                                    }
                                }, 500);
                            }
                        })
                        .setNegativeButton(R.string.txt_button_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Do nothing
                                    }
                                });
                builder.create().show();
            }
        });
    }

    /**
     * Free rows toggle like slave rows, except that a node playing from a cast source is refused
     * with a toast.
     */
    private ApmsDeviceItemFreeAdapterDelegate getFreeAdapterDelegate() {
        return new ApmsDeviceItemFreeAdapterDelegate(
                this, new ApmsDeviceItemFreeAdapterDelegate.ActionListener() {
            @Override
            public boolean isChecked(DeviceItemFreeNode item) {
                return selectNodes.contains(item.free);
            }

            @Override
            public void onClick(DeviceItemFreeNode item, ImageView imgCheck) {
                //
                // We do not allow cast device to be added to group
                //
                boolean isCasting =
                        item.free.metadata != null
                                && LuciDefines.PlaySource.GoogleCast.equals(item.free.metadata.playSource)
                                && LuciDefines.PlayState.Playing.equals(item.free.metadata.playState);

                if (isCasting) {
                    ToastUtil.INSTANCE.show(ApmsSettingsActivity.this,
                            R.string.toast_speaker_casting);
                } else if (selectNodes.contains(item.free)) {
                    selectNodes.remove(item.free);
                    imgCheck.setVisibility(View.INVISIBLE);
                } else {
                    selectNodes.add(item.free);
                    imgCheck.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The adapter is attached here because listDevice was bound in onCreate.
        listDevice.setLayoutManager(new LinearLayoutManager(this));
        listDevice.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new pull cancels the pending rebuild, so only the last pull's timer fires.
                app.mainPresenter.scanDdms();
                refreshHandler.removeCallbacks(refreshRunnable);
                refreshHandler.postDelayed(refreshRunnable, REFRESH_DELAY);
            }
        });

        // Read before the first onResume, so the first rebuild already knows which group to show.
        currentMasterAddress = getIntent().getStringExtra("APMS_SETTINGS_MASTER_ADDRESS");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume also picks up nodes that changed while DeviceSetupActivity
        // was in front.
        updateDeviceList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pull's pending rebuild goes with the screen.
        refreshHandler.removeCallbacks(refreshRunnable);
    }

    /**
     * Replaces all rows with a fresh snapshot; as a side effect it also updates currentDdmsScene
     * and may preselect nodes.
     */
    private void updateDeviceList() {
        adapter.setItems(getDeviceList());
    }

    /**
     * Rows come out as one divider, then the selected group's master and its matching slaves, then
     * every free node; other masters and their slaves are left out. Example: M (master at
     * currentMasterAddress), S1 (slave with M's DDMS id), S2 (slave of another group) and F (free)
     * give divider, M, S1, F.
     */
    private List<DeviceItem> getDeviceList() {
        List<DdmsNode> allNodes = DdmsScanner.INSTANCE.getAllNodes(true);
        List<DeviceItem> tempDataSource = new ArrayList<>();
        List<DeviceItemFreeNode> freeNodes = new ArrayList<>();
        List<DdmsNode> slaveNodes = new ArrayList<>();
        // The scene is found afresh, so a group released elsewhere is no longer listed.
        currentDdmsScene = null;

        for (DdmsNode node : allNodes) {
            // Nodes in any other state add no row.
            switch (node.ddmsState) {
                case MASTER:
                    //
                    // If there's apms group selected, show up.
                    //
                    if (!TextUtils.isEmpty(currentMasterAddress)
                            && node.address.equals(currentMasterAddress)) {
                        // This is the apms group selected
                        currentDdmsScene = new DdmsScene(node);
                    }
                    break;
                case FREE:
                    freeNodes.add(new DeviceItemFreeNode(node));
                    break;
                case SLAVE:
                    slaveNodes.add(node);
                    break;
            }
        }

        if (currentDdmsScene != null) {
            for (DdmsNode slave : slaveNodes) {
                // A slave joins the scene only when its DDMS id equals the id of the scene built
                // from the master.
                if (currentDdmsScene.ddmsId.equals(slave.getDdmsId())) {
                    currentDdmsScene.addSlave(slave);
                }
            }
        }
        // The divider is always the first row, even when no group or free node follows.
        tempDataSource.add(new SectionDividerItem());

        if (currentDdmsScene != null) {
            addDdmsSceneToDataSource(currentDdmsScene, tempDataSource);
        }
        if (freeNodes.size() != 0) {
            tempDataSource.addAll(freeNodes);
        }

        //
        // Select the nodes of the current group by default
        //
        if (selectNodes.size() == 0 && currentDdmsScene != null) {
            // The group's members are preselected only while nothing is ticked, so the user's
            // toggles survive later rebuilds; if the user unticks every node, the next rebuild
            // ticks the members again. The master cannot be toggled from its row, so it stays in
            // the selection passed to updateGroup.
            selectNodes.add(currentDdmsScene.master);
            selectNodes.addAll(currentDdmsScene.slaves);
        }

        return tempDataSource;
    }

    /**
     * Adds the master row, then one row per slave, each slave row holding the scene.
     */
    private void addDdmsSceneToDataSource(DdmsScene scene, List<DeviceItem> deviceItemList) {
        deviceItemList.add(new DeviceItemMasterNode(scene));
        for (DdmsNode slave : scene.slaves) {
            deviceItemList.add(new DeviceItemSlaveNode(scene, slave));
        }
    }

    /**
     * Handles ApmsUtil's result: both success and error close the loader and the screen, and error
     * first shows a timeout toast; any other message code is ignored.
     */
    private final class ApmsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ApmsUtil.Messages.OK:
                    // This runs on the UI thread, so runOnUiThread runs closeLoader's body at
                    // once, before finish() makes isFinishing() true and the dismiss is skipped.
                    closeLoader();
                    finish();
                    animateCloseActivity();
                    break;
                case ApmsUtil.Messages.ERROR:
                    ToastUtil.INSTANCE.show(
                            ApmsSettingsActivity.this,
                            R.string.toast_creategrouptimeout
                    );
                    closeLoader();
                    finish();
                    animateCloseActivity();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initTitleBar() {
        txtTitleBarTitle.setText(titleGroupSettings);
        // INVISIBLE hides the right button but keeps its space in the title bar.
        btnTitleBarRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLuciMessageEvent(MessageEvent messageEvent) {
        super.onLuciMessageEvent(messageEvent);
        // Only these message boxes change what the list shows; any other message is handled only
        // by the base class.
        switch (messageEvent.message.messageBoxId) {
            case LuciDefines.MID_GET_UI:
            case LuciDefines.MID_CURRENT_PLAY_STATUS:
            case LuciDefines.MID_DEVICE_NAME:
            case LuciDefines.MID_DDMS_QUERY:
            case LuciDefines.MID_SCENE_NAME:
                // Message box 103 needs the whole list rebuilt, the others only a redraw
                if (messageEvent.message.messageBoxId == LuciDefines.MID_DDMS_QUERY) {
                    updateDeviceList();
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onDdmsNodeEvent(DdmsNodeEvent ddmsNodeEvent) {
        super.onDdmsNodeEvent(ddmsNodeEvent);
        // Any node event rebuilds the list, which drops the edited group if its master no longer
        // reports the master state.
        updateDeviceList();
    }
}
