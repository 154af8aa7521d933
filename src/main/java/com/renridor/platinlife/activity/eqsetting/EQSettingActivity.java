/*
 * Lets the user set treble and bass on a networked device with two seek bars, and keeps them in
 * step with the device over TCP. onCreate binds the views, centres both bars, installs their
 * listeners and builds the callback object that receives the device's reported values. onResume
 * registers that callback with the shared TcpClientManager and connects to the node's address.
 * When a client exists, it then asks for the current bass and treble. Moving a bar updates its dB
 * label at once but sends the value only when the drag ends, and a sleep-mode report opens a
 * wake-up dialog.
 */
package com.renridor.platinlife.activity.eqsetting;

import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.platinlife.BaseActivity;
import com.renridor.platinlife.R;
import com.renridor.platinlife.mvp.model.TcpClientManager;
import com.renridor.socketlib.TcpClient;
import com.mylhyl.circledialog.CircleDialog;

public class EQSettingActivity extends BaseActivity {
    @BindView(R.id.sb_treble)
    AppCompatSeekBar mSbTreble;
    @BindView(R.id.sb_bass)
    AppCompatSeekBar mSbBass;
    @BindView(R.id.tv_treble)
    TextView mTvTreble;
    @BindView(R.id.tv_trebleNo)
    TextView mTvTrebleNo;
    @BindView(R.id.tv_bass)
    TextView mTvBass;
    @BindView(R.id.tv_bassNo)
    TextView mTvBassNo;
    @BindString(R.string.txt_eqsetting)
    String titleEQSetting;
    /**
     * Callback handed to the shared TcpClientManager in onResume and detached in onStop; only the
     * sleep, bass and treble callbacks act.
     */
    private TcpClientManager.Os440TcpListener mOs440TcpListener;
    /**
     * Device chosen by the main presenter; its address selects both the connection and the client.
     */
    private DdmsNode currentNode;
    /**
     * Client for currentNode, fetched in onResume; it stays null when no client exists yet, and
     * the seek-bar handlers skip sending while it is null.
     */
    private TcpClient myclient;
    @OnClick(R.id.btnTitleBarLeft)
    void leftPressed(){
        onBackPressed();
    }

    @Override
    protected void initTitleBar() {
        txtTitleBarTitle.setText(titleEQSetting);
        btnTitleBarRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eqsetting);
        ButterKnife.bind(this);
        currentNode = app.mainPresenter.getEQSettingDdmsNode();
        // Centres both bars and installs their listeners before onResume can request any device
        // value.
        setLinster();
        mOs440TcpListener=new TcpClientManager.Os440TcpListener() {
            @Override
            public void sleepmode() {
                devicegetWakeup();
            }
            @Override
            public void getSource(int type) {

            }
            @Override
            public void getBass(byte[] data) {
                // device reports 10 as 0 dB; seek bar steps are 2 dB around center 3
                int Bass = data[1];
                // Example: a reported 14 gives (14-10)/2+3 = 5 and the label +4db; 6 gives 1 and
                // -4db. Integer division truncates toward zero, so 11 lands on 3 while the label
                // reads +1db.
                mSbBass.setProgress((Bass-10)/2 + 3);
                // Only positive offsets get an explicit plus sign; zero and negatives print as the
                // number alone.
                if(Bass-10 > 0){
                    mTvBassNo.setText("+" + (Bass-10) + "db");
                }
                else{
                    mTvBassNo.setText((Bass-10) + "db");
                }
            }
            @Override
            public void getTreble(byte[] data) {
                int Treble = data[1];
                // When the position changes, setProgress fires the bar's onProgressChanged, which
                // writes a label from the bar position; the lines below then overwrite it with the
                // exact reported offset.
                mSbTreble.setProgress((Treble-10)/2 + 3);
                if(Treble-10 > 0){
                    mTvTrebleNo.setText("+" + (Treble-10) + "db");
                }
                else{
                    mTvTrebleNo.setText((Treble-10) + "db");
                }
            }
            @Override
            public void getstandBy(byte b) {

            }

            @Override
            public void getChannel(byte b) {

            }

            @Override
            public void setResult(boolean result) {

            }
        };
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registered first, ahead of the connect and the bass and treble requests whose answers
        // arrive through it.
        TcpClientManager.getINstance().setOs440TcpListener(mOs440TcpListener);
        TcpClientManager.getINstance().connect(currentNode.address);
        myclient = TcpClientManager.getINstance().getTcpclient(currentNode.address);
        // Without a client no level is requested, and the bars stay at the centre set in
        // setLinster.
        if(myclient != null){
            TcpClientManager.getINstance().getBass(myclient);
            TcpClientManager.getINstance().getTreble(myclient);
        }
        else{
            TcpClientManager.getINstance().connectTcp();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Detaches the callback so a stopped screen no longer gets device reports; onResume
        // attaches it again.
        TcpClientManager.getINstance().unBindLinster();
    }
    /**
     * Shown when the device reports sleep mode. Wake up sends standby true and then reads both
     * levels again so the bars match the device; Cancel only closes the dialog.
     */
    public void devicegetWakeup() {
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
                }).show();
    }public void setLinster(){
        // Six steps of 2 dB give -6 to +6 dB, with progress 3 as 0 dB. The label is set by hand
        // because the listener is not attached yet.
        mSbTreble.setMax(6);
        mSbTreble.setProgress(3);
        mTvTrebleNo.setText("0db");
        mSbTreble.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 5 shows +4db, progress 1 shows -4db.
                if(progress-3 > 0){
                    mTvTrebleNo.setText("+" + (progress-3)*2 + "db");
                }
                else{
                    mTvTrebleNo.setText((progress-3)*2 + "db");
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            // This fires only at the end of a touch, so setProgress calls from the device
            // callbacks are not sent back to the device.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(myclient != null){
                    // Example: progress 5 gives (5-3)*2+10 = 14; the full range 0..6 maps to
                    // 4..16.
                    int treble = (seekBar.getProgress()-3)*2+10;
                    TcpClientManager.getINstance().setTreble(myclient,treble);
                }
            }
        });

        mSbBass.setMax(6);
        mSbBass.setProgress(3);
        mTvBassNo.setText("0db");
        mSbBass.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(progress-3 > 0){
                    mTvBassNo.setText("+" + (progress-3)*2 + "db");
                }
                else{
                    mTvBassNo.setText((progress-3)*2 + "db");
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(myclient != null){
                    // Same mapping as treble: progress 2 sends (2-3)*2+10 = 8.
                    int bass = (seekBar.getProgress()-3)*2+10;
                    TcpClientManager.getINstance().setBass(myclient,bass);
                }
            }
        });

    }
}
