/*
 * Browses a device's content menu one window at a time. It looks up the node for the intent's
 * address, sends SELECTITEM for the intent's index, and redraws the list from each MID_GET_UI
 * reply that carries the same address. Row taps, BACK presses and scrolls past either end of the
 * list all become browse-control messages to that node, and their replies come back through
 * onLuciMessageEvent. The back flag and returnNumber together count how deep the user is, so the
 * activity closes only when BACK would leave the first level.
 */
package com.renridor.platinlife.activity.browser;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.librecontroller.model.BrowseContents;
import com.renridor.librecontroller.model.BrowseItem;
import com.renridor.platinlife.BaseActivity;
import com.renridor.platinlife.PlatinLifeApplication.BundleKey;
import com.renridor.platinlife.R;
import com.renridor.platinlife.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowseActivity extends BaseActivity {
    @BindView(R.id.btnTitleBarLeft)
    protected Button btnTitleBarLeft;
    @BindView(R.id.btnTitleBarRight)
    protected Button btnTitleBarRight;
    @BindView(R.id.txtTitleBarTitle)
    protected TextView txtTitleBarTitle;
    @BindView(R.id.listContent)
    RecyclerView listContent;
    String browseAddress;
    int browseIndex;
    DdmsNode browseNode;
    BrowseAdapter mAdapter;
    /**
     * Set by a SCROLLUP so that the next window is shown from position 49; it is cleared once each
     * window has been shown.
     */
    boolean gotolastpostion;
    LinearLayoutManager manager;

    /**
     * Set when a BACK or a scroll is sent so the next parsed window does not count as a deeper level.
     */
    private boolean back;
    /**
     * Counts levels entered: the first window makes it 1, each window that follows a SELECTITEM
     * adds one, and each BACK subtracts one.
     */
    private int returnNumber = 0;

    @Override
    protected void initTitleBar() {
        btnTitleBarLeft.setVisibility(View.VISIBLE);
        btnTitleBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnTitleBarRight.setText(R.string.txt_content_scenes);
        btnTitleBarRight.setVisibility(View.INVISIBLE);
        txtTitleBarTitle.setText("Browser");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        browseAddress = intent.getStringExtra(BundleKey.BROWSE_NODE_ADDRESS);
        browseIndex = intent.getIntExtra(BundleKey.BROWSE_INDEX, -1);
        browseNode = DdmsScanner.INSTANCE.getNode(browseAddress);
        mAdapter = new BrowseAdapter(this, new BrowseAdapter.ActionListener() {
            @Override
            public void onClick(BrowseItem browseItem) {
                // The list does not change on the tap itself, only when the device's reply window
                // arrives.
                LuciMessage message = new LuciMessage("SELECTITEM:" + browseItem.id, LuciDefines.MID_BROWSE_CONTROL, LuciDefines.COMMAND_TYPE_SET);
                LuciController.send(message, browseNode);
            }
        });
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        manager = new LinearLayoutManager(this);
        listContent.setLayoutManager(manager);
        listContent.setAdapter(mAdapter);
        listContent.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // At either end of the list, ask the device to scroll its browse window
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // Setting back stops the reply from counting as a new level, and
                    // gotolastpostion makes that reply show at position 49, where the list is also
                    // moved right away.
                    if (manager.findFirstVisibleItemPosition() == 0) {
                        LuciMessage message = new LuciMessage("SCROLLUP", LuciDefines.MID_BROWSE_CONTROL, LuciDefines.COMMAND_TYPE_SET);
                        LuciController.send(message, browseNode);
                        back = true;
                        gotolastpostion = true;
                        manager.scrollToPosition(49);
                    }
                    // This is the mirror case at the bottom: there is no level change, and the
                    // list sits at position 0 both now and after the reply is shown.
                    if (manager.findLastVisibleItemPosition() == 49) {
                        LuciMessage mmessage = new LuciMessage("SCROLLDOWN", LuciDefines.MID_BROWSE_CONTROL, LuciDefines.COMMAND_TYPE_SET);
                        LuciController.send(mmessage, browseNode);
                        back = true;
                        gotolastpostion = false;
                        manager.scrollToPosition(0);
                    }
                }
            }
        });
        // This is sent after the adapter is attached, so the first reply has a list to fill; that
        // first window raises returnNumber from 0 to 1.
        LuciMessage message = new LuciMessage("SELECTITEM:" + browseIndex, LuciDefines.MID_BROWSE_CONTROL, LuciDefines.COMMAND_TYPE_SET);
        LuciController.send(message, browseNode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: opening gives 1 and tapping a folder gives 2. Back then sends BACK and drops
        // the count to 1, and the reply to that BACK leaves it alone. Back again at 1 closes the
        // activity. If back is pressed before any window arrives, the count is 0, so BACK is sent
        // and the count becomes -1.
        if (returnNumber == 1) {
            super.onBackPressed();
        } else {
            LuciMessage message = new LuciMessage("BACK", LuciDefines.MID_BROWSE_CONTROL, LuciDefines.COMMAND_TYPE_SET);
            LuciController.send(message, browseNode);
            back = true;
            returnNumber--;
            Log.d("browser", "returnNumber" + returnNumber);
        }
    }

    @Override
    public void onLuciMessageEvent(MessageEvent messageEvent) {
        super.onLuciMessageEvent(messageEvent);
        // Only events whose address matches the browsed node are used.
        if (messageEvent.address.equals(browseAddress)) {
            switch (messageEvent.message.messageBoxId) {
                case LuciDefines.MID_GET_UI:
                    JSONObject jsonObject = messageEvent.getJsonObject();
                    if (jsonObject != null) {
                        try {
                            // A missing or non-numeric "CMD ID" throws, and the catch below only
                            // prints it. A value of 3 runs the back logic, and a value of 1
                            // carries a window to show.
                            int cmdId = jsonObject.getInt("CMD ID");
                            if (cmdId == 3) {
                                onBackPressed();
                            }
                            if (cmdId == 1) {
                                parseBrowseItem(jsonObject);
                                // Positioning runs after parsing so that gotolastpostion, set by
                                // an earlier SCROLLUP, still picks position 49; resetting it makes
                                // later windows start at 0.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (gotolastpostion) {
                                            manager.scrollToPosition(49);
                                        } else {
                                            manager.scrollToPosition(0);
                                        }

                                        gotolastpostion = false;
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    private void parseBrowseItem(JSONObject jsonObject) throws JSONException {
        JSONObject windowContents = jsonObject.getJSONObject("Window CONTENTS");
        BrowseContents browseContents = new BrowseContents(windowContents);
        txtTitleBarTitle.setText(browseContents.browser);

        // An empty window before any level has been counted means the first request gave nothing,
        // so a toast is shown and the activity closes. An empty window at a deeper level is shown
        // as usual.
        if (browseContents.itemCount == 0 && returnNumber == 0) {
            ToastUtil.INSTANCE.show(this, R.string.toast_udisk_not_ready);
            finish();
        } else {
            // The flag is consumed here, so only the one window after a BACK or a scroll is kept
            // from counting.
            if (!back) {
                returnNumber++;
            } else {
                back = false;
            }
            Log.d("browser", "returnNumber" + returnNumber);
            // The window index sent by the device decides the call: index 0 goes to setItems, and
            // any other index goes to addItems.
            if (browseContents.index == 0) {
                mAdapter.setItems(browseContents.itemList);
            } else {
                mAdapter.addItems(browseContents.itemList);
            }
        }
    }
}
