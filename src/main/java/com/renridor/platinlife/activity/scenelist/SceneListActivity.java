/*
 * Shows a pull-to-refresh list of playback scenes, one group per node whose DDMS state is MASTER,
 * and passes taps on a scene to the shared PlaybackManager. onCreate connects to nodes of model
 * OS440 and builds an adapter from header, divider and scene delegates. The list is filled in
 * onResume and rebuilt on each DDMS node event, each DDMS query message and a delayed timer after
 * a swipe, while other listed LUCI messages only redraw the rows already there. Picking a scene,
 * or getting RESULT_PLAYER_CHOSEN back from the device list, closes the screen through
 * onBackPressed.
 */
package com.renridor.platinlife.activity.scenelist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.platinlife.BaseActivity;
import com.renridor.platinlife.R;
import com.renridor.platinlife.activity.about.AboutActivity;
import com.renridor.platinlife.activity.devicelist.DeviceListActivity;
import com.renridor.platinlife.mvp.model.HeaderItem;
import com.renridor.platinlife.mvp.model.SceneCell;
import com.renridor.platinlife.mvp.model.SceneItem;
import com.renridor.platinlife.mvp.model.SectionDividerItem;
import com.renridor.platinlife.mvp.model.TcpClientManager;
import com.renridor.platinlife.util.DeviceModel;

import java.util.ArrayList;
import java.util.List;

public class SceneListActivity extends BaseActivity {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.listScene)
    RecyclerView listScene;
    private SceneAdapter adapter;

    @BindString(R.string.txt_content_my_scene)
    String titleScene;

    /**
     * The swipe does not wait for the scan to answer: refreshRunnable fires on this handler after
     * REFRESH_DELAY ms, stops the spinner and rebuilds from whatever nodes the scanner holds by
     * then.
     */
    private final Handler     refreshHandler = new Handler();
    private static final int REFRESH_DELAY   = 2200;
    private final        Runnable refreshRunnable = new Runnable() {
        @Override public void run() {
            swipeRefreshLayout.setRefreshing(false);
            updateSceneList();
        }
    };

    /**
     * Started for a result so that onActivityResult can also close this screen once a player is
     * chosen there.
     */
    @OnClick(R.id.btnAllDevices) void showDeviceList() {
        Intent intent = new Intent(this, DeviceListActivity.class);
        startActivityForResult(intent, ActivityCode.REQUEST_DEFAULT);
        animateStartActivity();
    }

    @OnClick(R.id.btnTitleBarRight) void showAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
        animateStartActivity();
    }

    @OnClick(R.id.btnTitleBarLeft) void leftPressed() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or back-pressed device list returns 0, which is RESULT_DEFAULT and keeps
        // this list open; only code 1 with request 1 closes it.
        if (requestCode == ActivityCode.REQUEST_DEFAULT && resultCode == ActivityCode.RESULT_PLAYER_CHOSEN) onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenelist);
        ButterKnife.bind(this);

        // open a TCP connection to every OS440 node found so far
        List<DdmsNode> listNodes = DdmsScanner.INSTANCE.getAllNodes(true);
        for (DdmsNode node : listNodes) {

            // Only OS440 nodes get a connection here; nodes of other models are still listed but
            // are not connected by this screen.
            if(node.modelType.equals(DeviceModel.OS440)) {
                TcpClientManager.getINstance().connect(node.address);
            }

        }


        // The manager asks each delegate's isForViewType in turn to pick which one creates and
        // binds a given row.
        AdapterDelegatesManager<List<SceneItem>> delegatesManager = new AdapterDelegatesManager<>();
        delegatesManager.addDelegate(new HeaderItemAdapterDelegate())
                        .addDelegate(new SectionDividerItemAdapterDelegate())
                        .addDelegate(
                            new SceneAdapterDelegate(this, new SceneAdapterListener() {
                                @Override public void onClick(SceneCell item) {

                                    // Tapping the cell selects its scene and leaves the screen,
                                    // while play/pause and skip below select it but stay here.
                                    PlaybackManager.INSTANCE.didSelectDdmsScene(item.scene);
                                    onBackPressed();
                                }

                                @Override public void seekZoneVolume(SceneCell item, int progress) {
                                    // Volume goes straight to the cell's master and does not
                                    // change which scene PlaybackManager has selected.
                                    item.master.seekZoneVolume(progress);
                                }

                                @Override public void onPlayPauseClick(SceneCell item) {
                                    // The scene is selected first so that currentPlayback is read
                                    // after the switch; the command is dropped when
                                    // currentPlayback is null.
                                    PlaybackManager.INSTANCE.didSelectDdmsScene(item.scene);
                                    LuciPlayback luciPlayback = PlaybackManager.INSTANCE.currentPlayback;
                                    if (luciPlayback != null) luciPlayback.triggerPlayPause();
                                }

                                @Override public void onSkipClick(SceneCell item, boolean isNext) {
                                    PlaybackManager.INSTANCE.didSelectDdmsScene(item.scene);
                                    LuciPlayback luciPlayback = PlaybackManager.INSTANCE.currentPlayback;
                                    if (luciPlayback != null) luciPlayback.next(isNext, true);
                                }

                                @Override public void gotoNativeApp(String appId) {
                                    // An installed package is launched directly; otherwise the
                                    // store is opened on a search for the same id.
                                    Intent intent = getPackageManager().getLaunchIntentForPackage(appId);
                                    if (intent == null) {
                                        Uri uri = Uri.parse("market://search?q=" + appId);
                                        intent = new Intent(Intent.ACTION_VIEW, uri);
                                    }
                                    // With no store either, nothing opens and the list stays.
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }));

        // The adapter is created here but only attached to the RecyclerView in onPostCreate.
        adapter = new SceneAdapter(delegatesManager);
    }

    @Override protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        listScene.setLayoutManager(new LinearLayoutManager(this));
        listScene.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override public void onRefresh() {
                    // A new scan starts, and the pending rebuild is cancelled before being posted
                    // again, so swipes at 0 and 1000 ms give one rebuild at 3200 ms.
                    app.mainPresenter.scanDdms();
                    refreshHandler.removeCallbacks(refreshRunnable);
                    refreshHandler.postDelayed(refreshRunnable, REFRESH_DELAY);
                }
            });
    }

    /**
     * Each master node adds three rows in this order: divider, header with its scene name, scene
     * cell. Two masters give six rows, and with none the list becomes empty.
     */
    private void updateSceneList() {

        List<SceneItem> items = new ArrayList<>();
        List<DdmsNode> listNodes = DdmsScanner.INSTANCE.getAllNodes(true);
        for (DdmsNode node : listNodes) {

            if (node.ddmsState.equals(LuciDefines.DdmsState.MASTER)) {
                items.add(new SectionDividerItem());
                items.add(new HeaderItem(node.sceneName));
                items.add(new SceneCell(new DdmsScene(node)));
            }
        }

        // Replaces the whole item list instead of merging, so rows of nodes that are no longer
        // master disappear.
        adapter.setItems(items);
    }

    @Override protected void onResume() {
        super.onResume();
        updateSceneList();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Drops a rebuild still pending from a swipe so that it does not run after the activity is
        // gone.
        refreshHandler.removeCallbacks(refreshRunnable);
    }

    @Override public void onLuciMessageEvent(MessageEvent event) {
        super.onLuciMessageEvent(event);
        // message box 103 rebuilds the list, the others only redraw it
        switch (event.message.messageBoxId) {
            case LuciDefines.MID_GET_UI:
            case LuciDefines.MID_CURRENT_PLAY_STATUS:
            case LuciDefines.MID_VOLUME:
            case LuciDefines.MID_DDMS_QUERY:
            case LuciDefines.MID_SCENE_NAME:
            case LuciDefines.MID_ZONE_VOLUME:
                // Message ids not listed above pass through the switch with no effect.
                if (event.message.messageBoxId == LuciDefines.MID_DDMS_QUERY) {
                    updateSceneList();
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override public void onDdmsNodeEvent(DdmsNodeEvent ddmsNode) {
        super.onDdmsNodeEvent(ddmsNode);
        updateSceneList();
    }

    @Override protected void initTitleBar() {
        // The info button is made invisible, though its showAbout click binding stays in place.
        btnTitleBarRight.setVisibility(View.INVISIBLE);
        btnTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(0,
                0,
                R.drawable.ic_info_outline_white,
                0);
        // The left button shows a down arrow and acts as back through leftPressed.
        btnTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down_white,
                0,
                0,
                0);
        txtTitleBarTitle.setText(titleScene);
    }

    /**
     * RESULT_PLAYER_CHOSEN is the code the device list must return for this screen to close as
     * well.
     */
    public interface ActivityCode {
        int REQUEST_DEFAULT = 1;
        int RESULT_DEFAULT = 0;
        int RESULT_PLAYER_CHOSEN = 1;
    }
}
