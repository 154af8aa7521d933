/*
 * Reads and writes one device's DDMS SSID and password, and sends that device share or pair
 * commands over LUCI. onCreate binds the views and looks up the target DdmsNode from the "Address"
 * intent extra. onStart then sends two GET requests, and onLuciMessageEvent puts the matching
 * replies into the two text fields. Clicks go through onViewClicked, which either writes the
 * fields back as SET messages or sends a share or pair command and closes the screen. closeLoader
 * dismisses the progress dialog and is called both from replies and from the countdown timer.
 */
package com.renridor.platinlife.activity.groupsetting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.platinlife.BaseActivity;
import com.renridor.platinlife.R;
import com.renridor.platinlife.util.ToastUtil;
import com.renridor.platinlife.view.TouchFeedbackButton;

public class DdmsSettingActivity extends BaseActivity {


    /**
     * Message box id for the pair command; its payload is the string "0" or "1".
     */
    private static final short PAIR = 0xd7;
    @BindView(R.id.btnTitleBarLeft)
    TouchFeedbackButton mBtnTitleBarLeft;
    @BindView(R.id.btnTitleBarRight)
    TouchFeedbackButton mBtnTitleBarRight;
    @BindView(R.id.ddmsssid)
    EditText mDdmsssid;
    @BindView(R.id.ddmsPassword)
    EditText mDdmsPassword;
    @BindView(R.id.CB_ddmspassword)
    CheckBox mCBDdmspassword;
    @BindView(R.id.ddmsShare)
    TouchFeedbackButton mDdmsShare;
    @BindView(R.id.ddmsPair)
    TouchFeedbackButton mDdmsPair;
    @BindView(R.id.set)
    TouchFeedbackButton mSet;
    @BindString(R.string.ddms_ssid)
    String ddms_ssid;
    @BindView(R.id.txtTitleBarTitle)
    TextView mTxtTitleBarTitle;
    /**
     * The device that every request is sent to and whose replies are accepted; it is set once in
     * onCreate.
     */
    private DdmsNode currentnode;
    private ProgressDialog mProgressDialog;
    private CountDownTimer countDownTimer;
    /**
     * Box id for the share command, which carries SHARE_NODE as its payload string.
     */
    private static final short SHARE = 0xd6;
    private static final String SHARE_NODE = "SHARE_MODE_INVALID";
    /**
     * Key stems: requests prefix them with READ_ or WRITE_, and replies are matched against them
     * by substring.
     */
    private static final String DDMS_MSG = "ddms_SSID";
    private static final String DDMS_PASSWORD_MSG = "ddms_password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ddms_setting);
        ButterKnife.bind(this);
        init();
        Intent intent = getIntent();
        String address = intent.getStringExtra("Address");
        // Looked up after binding and before onStart, whose read requests are sent to this node.
        currentnode = DdmsScanner.INSTANCE.getNode(address);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asked once the screen hears box 208: the stored DDMS SSID and password fill the fields.
        LuciController.send(new LuciMessage("READ_" + DDMS_MSG, LuciDefines.MID_ENV_ITEM, LuciDefines.COMMAND_TYPE_GET), currentnode);
        LuciController.send(new LuciMessage("READ_" + DDMS_PASSWORD_MSG, LuciDefines.MID_ENV_ITEM, LuciDefines.COMMAND_TYPE_GET), currentnode);
    }

    @Override
    protected void initTitleBar() {
        mTxtTitleBarTitle.setText(ddms_ssid);
    }


    public void init() {
        // Runs for 10000 ms with 1000 ms ticks. The ticks do nothing, and when it expires it
        // closes the progress dialog if one is still showing.
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                closeLoader();
            }
        };

    }


    public void closeLoader() {
        // Posted to the UI thread so any caller's thread can use it. The dialog is dismissed only
        // while it is showing and the activity is not finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing() && !isFinishing()) {
                        if (!isFinishing()) {
                            mProgressDialog.setCancelable(false);
                            mProgressDialog.dismiss();
                            mProgressDialog.cancel();
                        }
                    }
                }
            }
        });
    }

    @OnClick({R.id.btnTitleBarLeft, R.id.ddmsShare, R.id.ddmsPair, R.id.set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnTitleBarLeft:
                onBackPressed();
                break;
            case R.id.ddmsShare:
                share(currentnode);
                ToastUtil.INSTANCE.show(this, R.string.toast_ddms_share);
                finish();
                break;
            case R.id.ddmsPair:
                // Uses mode 0 for a node whose network type is named SA, and mode 1 for every
                // other type.
                if (currentnode.networkType.name().equals("SA")) {
                    pair(0, currentnode);
                } else {
                    pair(1, currentnode);
                }
                ToastUtil.INSTANCE.show(this, R.string.toast_ddms_pair);
                finish();
                break;
            case R.id.set:
                // Each value is sent as "WRITE_<key>,<trimmed text>", so an SSID of "Home "
                // becomes "WRITE_ddms_SSID,Home". Unlike share and pair, this branch keeps the
                // screen open.
                LuciController.send(new LuciMessage("WRITE_" + DDMS_MSG + "," + mDdmsssid.getText().toString().trim(), LuciDefines.MID_ENV_ITEM, LuciDefines.COMMAND_TYPE_SET), currentnode);
                LuciController.send(new LuciMessage("WRITE_" + DDMS_PASSWORD_MSG + "," + mDdmsPassword.getText().toString().trim(), LuciDefines.MID_ENV_ITEM, LuciDefines.COMMAND_TYPE_SET), currentnode);
                break;
        }
    }

    private void share(DdmsNode node){
        // The share message is sent before the reboot request.
        LuciMessage message=new LuciMessage(SHARE_NODE,SHARE,LuciDefines.COMMAND_TYPE_SET);
        LuciController.send(message,node);
        LuciMessage restart=new LuciMessage(LuciDefines.MID_REBOOT,LuciDefines.COMMAND_TYPE_SET);
        LuciController.send(restart,node);
    }

    /**
     * Only mode 0 or 1 builds a message; any other value leaves message null when it is
     * sent.
     */
    private void pair(int mode, DdmsNode node) {
        LuciMessage message = null;
        if (mode == 0) {
            message = new LuciMessage("0", PAIR, LuciDefines.COMMAND_TYPE_SET);
        }
        if (mode == 1) {
            message = new LuciMessage("1", PAIR, LuciDefines.COMMAND_TYPE_SET);
        }
        LuciController.send(message, node);
    }


    @Override
    public void onLuciMessageEvent(MessageEvent event) {
        super.onLuciMessageEvent(event);
        LuciMessage receive_message = event.message;
        switch (receive_message.messageBoxId) {
            case LuciDefines.MID_ENV_ITEM:
                byte[] data = receive_message.payload;
                // Decoded with the platform default charset.
                String reply = new String(data);
                // Only replies from this screen's node fill the fields, but a reply from any
                // device still closes the loader below.
                if (event.address.equals(currentnode.address)) {
                    // A reply such as "ddms_SSID:Home" gives the key "ddms_SSID" and the value
                    // "Home". Only the second element is kept, so a value that itself contains ":"
                    // is cut off at that character.
                    String[] msg = reply.split(":");
                    // split drops trailing empty strings, so a reply made only of colons yields no
                    // elements.
                    if (msg.length == 0) {
                        break;
                    }
                    // An empty value leaves no second element after split
                    String value = msg.length > 1 ? msg[1] : "";
                    // "ddms_password" does not contain "ddms_SSID", so the first check never
                    // catches password replies.
                    if (msg[0].contains(DDMS_MSG)) {
                        mDdmsssid.setText(value);
                    } else if (msg[0].contains(DDMS_PASSWORD_MSG)) {
                        mDdmsPassword.setText(value);
                    }
                }
                closeLoader();
                break;
        }
    }
}
