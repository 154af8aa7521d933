/*
 * Shows and edits the settings of one speaker node, which is taken from the main presenter, and
 * keeps the screen in step with the device. Name, audio output and Bluetooth clearing go out as
 * LuciMessage commands through LuciController. Bass, treble, standby and 2/4 channel mode use a
 * TCP client held by the TcpClientManager singleton, whose replies arrive through an
 * Os440TcpListener that redraws the controls. onCreate builds the seek bars and listener and asks
 * for the current values. onResume registers the listener, connects and asks again. onDestroy
 * unbinds the listener. A name change is sent on the keyboard's Done action, or after confirmation
 * when leaving.
 */
package com.renridor.platinlife.activity.devicesettings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.platinlife.BaseActivity;
import com.renridor.platinlife.R;
import com.renridor.platinlife.activity.fwupdate.FwUpdateActivity;
import com.renridor.platinlife.activity.groupsetting.DdmsSettingActivity;
import com.renridor.platinlife.mvp.model.TcpClientManager;
import com.renridor.platinlife.util.FirmwareHelper;
import com.renridor.platinlife.view.TouchFeedbackButton;
import com.renridor.socketlib.TcpClient;
import com.mylhyl.circledialog.CircleDialog;

public class DeviceSettingsActivity extends BaseActivity {

    @BindView(R.id.editName)
    EditText editName;
    @BindView(R.id.txtFirmwareVersion)
    TextView txtFirmwareVersion;
    @BindView(R.id.txtDeviceAddress)
    TextView txtDeviceAddress;
    @BindView(R.id.txtDeviceAudioStereo)
    TextView txtDeviceAudioStereo;
    @BindView(R.id.txtDeviceAudioLeft)
    TextView txtDeviceAudioLeft;
    @BindView(R.id.txtDeviceAudioRight)
    TextView txtDeviceAudioRight;
    /**
     * Node being configured, assigned in onCreate from the presenter and read by the handlers
     * below; its name field is overwritten whenever a new name is sent, so later comparisons treat
     * that name as already saved.
     */
    private DdmsNode node;

    @BindString(R.string.txt_content_device_settings)
    String titleDeviceSettings;
    /**
     * TCP client for node.address, looked up in onCreate and again in every onResume; while it is
     * null the TCP set calls in the handlers are skipped.
     */
    private TcpClient myclient;
    /**
     * Receives the device's TCP replies; it is created once in onCreate, registered with the
     * manager in onResume and unbound in onDestroy.
     */
    private TcpClientManager.Os440TcpListener mOs440TcpListener;

    @BindView(R.id.sb_treble)
    AppCompatSeekBar mSbTreble;
    @BindView(R.id.sb_bass)
    AppCompatSeekBar mSbBass;
    @BindView(R.id.wakeup)
    TextView mWakeup;
    @BindView(R.id.sleep)
    TextView mSleep;
    @BindView(R.id.clearBT)
    TouchFeedbackButton mClearBT;
    @BindView(R.id.googlekey)
    TouchFeedbackButton mGooglekey;
    @BindView(R.id.ddmssetting)
    TouchFeedbackButton mDdmssetting;
    @BindView(R.id.tv_treble)
    TextView mTvTreble;
    @BindView(R.id.tv_trebleNo)
    TextView mTvTrebleNo;
    @BindView(R.id.tv_bass)
    TextView mTvBass;
    @BindView(R.id.tv_bassNo)
    TextView mTvBassNo;
    @BindView(R.id.os440)
    LinearLayout mOs440;
    @BindView(R.id.tv_ch2)
    TextView mTvCh2;
    @BindView(R.id.tv_ch4)
    TextView mTvCh4;

    @OnClick(R.id.btnTitleBarLeft)
    void leftPressed() {
        onBackPressed();
    }

    /**
     * The other handlers call editName.clearFocus(), which lands here and hides the soft keyboard.
     */
    @OnFocusChange(R.id.editName)
    void onEditorFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // Close Keyboard if view is not focused anymore
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Only the Done action acts: an empty or unchanged trimmed name sends nothing. Storing the
     * name in node.name before sending lets onBackPressed see no pending change and close without
     * a prompt. Returning false in every case leaves the event unconsumed, so the keyboard's
     * default Done handling still runs.
     */
    @OnEditorAction(R.id.editName)
    boolean settingDeviceName(TextView textView, int actionID, KeyEvent keyEvent) {
        if (actionID == EditorInfo.IME_ACTION_DONE) {
            editName.clearFocus();
            String deviceName = textView.getText().toString().trim();
            if (TextUtils.isEmpty(deviceName) || deviceName.equals(node.name))
                return false;

            node.name = deviceName;
            LuciMessage message = new LuciMessage(deviceName, LuciDefines.MID_DEVICE_NAME, LuciDefines.COMMAND_TYPE_SET);
            LuciController.send(message, node);
        }

        return false;
    }

    /**
     * Each of the three rows maps to one AudioOutput value, with STEREO as the starting default.
     * The choice is sent and the checkmarks are redrawn at once, without waiting for any reply.
     */
    @OnClick({R.id.txtDeviceAudioStereo, R.id.txtDeviceAudioLeft, R.id.txtDeviceAudioRight})
    void settingAudioOutput(TextView textView) {
        editName.clearFocus();
        LuciDefines.AudioOutput audioOutput = LuciDefines.AudioOutput.STEREO;
        switch (textView.getId()) {
            case R.id.txtDeviceAudioLeft:
                audioOutput = LuciDefines.AudioOutput.LEFT;
                break;
            case R.id.txtDeviceAudioRight:
                audioOutput = LuciDefines.AudioOutput.RIGHT;
                break;
            case R.id.txtDeviceAudioStereo:
                audioOutput = LuciDefines.AudioOutput.STEREO;
                break;
        }

        LuciMessage message = new LuciMessage(audioOutput.toLuciPayload(), LuciDefines.MID_SPEAKER_TYPE_SET, LuciDefines.COMMAND_TYPE_SET);
        LuciController.send(message, node);
        updateAudioOutputUI(audioOutput);
    }

    /**
     * Exactly one row gets the checkmark, placed in the right-hand slot (the drawable arguments
     * are left, top, right, bottom), and the other two are cleared.
     */
    private void updateAudioOutputUI(LuciDefines.AudioOutput audioOutput) {
        switch (audioOutput) {
            case STEREO:
                txtDeviceAudioStereo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                txtDeviceAudioLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtDeviceAudioRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case LEFT:
                txtDeviceAudioStereo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtDeviceAudioLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                txtDeviceAudioRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case RIGHT:
                txtDeviceAudioStereo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtDeviceAudioLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtDeviceAudioRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                break;
        }
    }

    /**
     * If the trimmed text is empty or equals node.name, the screen closes directly. Otherwise the
     * user is asked whether to save the unsent name. A name already sent with Done matches
     * node.name and so never triggers the prompt.
     */
    @Override
    public void onBackPressed() {
        editName.clearFocus();
        String deviceName = editName.getText().toString().trim();
        if (TextUtils.isEmpty(deviceName) || deviceName.equals(node.name)) {
            finish();
            animateCloseActivity();
        } else {
            showAlertNameChanges(deviceName);
        }
    }

    /**
     * Both buttons close the screen. Save first stores the name in the node and sends it over
     * LUCI, while Cancel drops it. name is final because the anonymous listener captures it.
     */
    private void showAlertNameChanges(final String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        AlertDialog dialog = builder.setTitle(R.string.txt_dialog_title_device_name)
                .setMessage(R.string.txt_dialog_message_device_name)
                .setPositiveButton(R.string.txt_button_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        node.name = name;
                        LuciMessage message = new LuciMessage(name, LuciDefines.MID_DEVICE_NAME, LuciDefines.COMMAND_TYPE_SET);
                        LuciController.send(message, node);

                        finish();
                        animateCloseActivity();
                    }
                })
                .setNegativeButton(R.string.txt_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        animateCloseActivity();
                    }
                })
                .create();

        dialog.show();
    }

    /**
     * Pairs with setOs440TcpListener in onResume, so the manager stops holding this activity's
     * listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TcpClientManager.getINstance().unBindLinster();
    }

    /**
     * Shown from the listener's sleepmode callback. Wake up sends standby true and then requests
     * bass and treble again, whose replies come back through getBass and getTreble. Cancel only
     * dismisses the dialog.
     */
    public void devicegetWakeup(){
        new CircleDialog.Builder(this)
                .setTitle(getString(R.string.text_notice))
                .setText(getString(R.string.text_sleep_notice))
                .setPositive(getString(R.string.text_wakeup), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TcpClientManager.getINstance().setStandBy(myclient,true);
                        TcpClientManager.getINstance().getBass(myclient);
                        TcpClientManager.getINstance().getTreble(myclient);
                    }
                })
                .setNegative(getString(R.string.txt_button_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_settings);

        // Binding has to come before setLinster, which uses the bound seek bars and labels.
        ButterKnife.bind(this);

        node = app.mainPresenter.settingsDdmsNode;
        setLinster();
        // The callbacks turn raw bytes from the device into control positions; setResult and
        // getSource are left empty.
        mOs440TcpListener = new TcpClientManager.Os440TcpListener() {
            @Override
            public void setResult(boolean b) {

            }

            @Override
            public void sleepmode() {
                    devicegetWakeup();
            }

            @Override
            public void getBass(byte[] bytes) {
                // bytes[1] holds the raw level with 10 meaning 0 dB, and each seek bar step is 2
                // units. For example, raw 14 gives progress (14-10)/2+3 = 5 and label "+4db",
                // while raw 6 gives progress 1 and "-4db". setProgress fires onProgressChanged,
                // which writes a label from the progress. The setText that follows then replaces
                // it with the exact raw offset, so raw 11 shows "+1db" even though the bar sits at
                // 3.
                int bass = bytes[1];
                mSbBass.setProgress((bass - 10) / 2 + 3);
                if (bass - 10 > 0) {
                    mTvBassNo.setText("+" + (bass - 10) + "db");
                } else {
                    mTvBassNo.setText((bass - 10) + "db");
                }
            }

            @Override
            public void getTreble(byte[] bytes) {
                // Uses the same mapping as bass: raw 16 gives progress 6 and "+6db", and raw 4
                // gives progress 0 and "-6db".
                int treble = bytes[1];
                mSbTreble.setProgress((treble - 10) / 2 + 3);
                if (treble - 10 > 0) {
                    mTvTrebleNo.setText("+" + (treble - 10) + "db");
                } else {
                    mTvTrebleNo.setText((treble - 10) + "db");
                }
            }

            @Override
            public void getSource(int source) {
            }

            @Override
            public void getstandBy(byte standby) {
                // 1 marks Wake up and 2 marks Sleep. Any other value leaves both rows as they are.
                if (standby == 1) {
                    mWakeup.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                    mSleep.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (standby == 2) {
                    mSleep.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                    mWakeup.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }


            }

            @Override
            public void getChannel(byte channel) {
                // The device reports 0 for four-channel and 1 for two-channel mode, while
                // settingChannel sends 4 and 2 when setting them.
                if(channel==0){
                    mTvCh4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                    mTvCh2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }else if(channel==1){
                    mTvCh2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                    mTvCh4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

            }
        };
        // Initial request of all four values. Without a client the manager is asked to connect,
        // and onResume repeats the lookup and requests.
        myclient = TcpClientManager.getINstance().getTcpclient(node.address);
        if (myclient != null) {
            TcpClientManager.getINstance().getBass(myclient);
            TcpClientManager.getINstance().getTreble(myclient);
            TcpClientManager.getINstance().getChannel(myclient);
            TcpClientManager.getINstance().getStandby(myclient);
        } else {
            TcpClientManager.getINstance().connectTcp();
        }
        // The bass, treble, standby and channel panel is made visible only for this exact model
        // string.
        if (node != null && node.modelType.equals("MSE AUDIO OS440")) {
            mOs440.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both bars run from 0 to 6, with 3 as 0 dB and 2 dB per step, so labels range from -6db to
     * +6db. Labels follow every move, but the value is sent only in onStopTrackingTouch, which
     * gives one send per drag instead of one per step.
     */
    public void setLinster() {
        mSbTreble.setMax(6);
        mSbTreble.setProgress(3);
        mTvTrebleNo.setText("0db");
        mSbTreble.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 5 gives (5-3)*2 = 4, shown as "+4db". Progress 3 falls into the else
                // branch and shows "0db" without a plus sign.
                if (progress - 3 > 0) {
                    mTvTrebleNo.setText("+" + ((progress - 3) * 2) + "db");
                } else {
                    mTvTrebleNo.setText(((progress - 3) * 2) + "db");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (myclient != null) {
                    int progress = seekBar.getProgress();
                    // Inverse of the getTreble mapping: progress 0 sends 4, 3 sends 10, and 6
                    // sends 16.
                    int treble = (progress - 3) * 2 + 10;
                    TcpClientManager.getINstance().setTreble(myclient, treble);
                }
            }
        });

        mSbBass.setMax(6);
        mSbBass.setProgress(3);
        mTvBassNo.setText("0db");
        mSbBass.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress - 3 > 0) {
                    mTvBassNo.setText("+" + ((progress - 3) * 2) + "db");
                } else {
                    mTvBassNo.setText(((progress - 3) * 2) + "db");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (myclient != null) {
                    int progress = seekBar.getProgress();
                    // Same mapping as treble, so progress 1 sends (1-3)*2+10 = 6.
                    int bass = (progress - 3) * 2 + 10;
                    TcpClientManager.getINstance().setBass(myclient, bass);
                }

            }

        });

    }



    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        editName.setText(node.name);
        editName.clearFocus();
        updateAudioOutputUI(node.audioOutput);
        txtDeviceAddress.setText(node.address);

        txtFirmwareVersion.setText(node.fwVersion);
    }

    /**
     * Runs on every return to the foreground. Registering the listener before connect and the get
     * requests makes sure the replies to those requests reach this activity's callbacks.
     */
    @Override
    protected void onResume() {
        super.onResume();

        txtFirmwareVersion.setText(node.fwVersion);
        TcpClientManager.getINstance().setOs440TcpListener(mOs440TcpListener);
        TcpClientManager.getINstance().connect(node.address);
        myclient = TcpClientManager.getINstance().getTcpclient(node.address);
        if (myclient != null) {
            TcpClientManager.getINstance().getBass(myclient);
            TcpClientManager.getINstance().getTreble(myclient);
            TcpClientManager.getINstance().getChannel(myclient);
            TcpClientManager.getINstance().getStandby(myclient);
        } else {
            TcpClientManager.getINstance().connectTcp();
        }

        // The else branch matters because onResume runs repeatedly: it removes the red icon and
        // turns clicks off once no update is reported, so a state left from an earlier resume does
        // not stay.
        if (FirmwareHelper.INSTANCE.updateAvailable(node)) { // we have a new firmware download for this ddms
            txtFirmwareVersion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_update_red, 0);
            txtFirmwareVersion.setClickable(true);
            txtFirmwareVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FwUpdateActivity gets no extras here.
                    Intent fwUpdate = new Intent(DeviceSettingsActivity.this, FwUpdateActivity.class);
                    startActivity(fwUpdate);
                }
            });
        } else {
            txtFirmwareVersion.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            txtFirmwareVersion.setClickable(false);
        }
    }

    /**
     * INVISIBLE hides the right title button but keeps its space in the title bar layout.
     */
    @Override
    protected void initTitleBar() {
        txtTitleBarTitle.setText(titleDeviceSettings);
        btnTitleBarRight.setVisibility(View.INVISIBLE);
    }

    /**
     * Clear Bluetooth sends the literal payload "CLEARALL" under the Bluetooth message id, and
     * only when a node exists. The group settings screen receives the node address under the extra
     * key "Address".
     */
    @OnClick({R.id.wakeup, R.id.sleep, R.id.clearBT, R.id.ddmssetting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clearBT:
                if (node != null) {
                    LuciMessage luciMessage = new LuciMessage("CLEARALL", LuciDefines.MID_BLUETOOTH, LuciDefines.COMMAND_TYPE_SET);
                    LuciController.send(luciMessage, node);
                }
                break;
            case R.id.ddmssetting:
                Intent intent = new Intent(this, DdmsSettingActivity.class);
                intent.putExtra("Address", node.address);
                startActivity(intent);
                break;
            // The checkmark is set before the send and is kept even if no client exists.
            case R.id.sleep:
                mSleep.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                mWakeup.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (myclient != null) {
                    TcpClientManager.getINstance().setStandBy(myclient,false);
                }
                break;
            case R.id.wakeup:
                mWakeup.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                mSleep.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (myclient != null) {
                    TcpClientManager.getINstance().setStandBy(myclient,true);
                }
                break;
        }
    }

    @OnClick(R.id.googlekey)
    public void onViewClicked() {
    }
    /**
     * The checkmark moves straight away, and the mode goes out only when a TCP client exists. The
     * values sent, 2 and 4, differ from the 1 and 0 that getChannel receives for the same modes.
     */
    @OnClick({R.id.tv_ch2, R.id.tv_ch4})
    void settingChannel(TextView textView) {
        editName.clearFocus();
        switch (textView.getId()) {
            case R.id.tv_ch2:
                mTvCh2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                mTvCh4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (myclient != null) {
                    TcpClientManager.getINstance().setChmode(myclient, 2);
                }
                break;
            case R.id.tv_ch4:
                mTvCh4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                mTvCh2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (myclient != null) {
                    TcpClientManager.getINstance().setChmode(myclient, 4);
                }
                break;
        }
    }
}
