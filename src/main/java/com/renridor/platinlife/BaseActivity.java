/*
 * Base for the app's screens: it fixes portrait orientation, watches network changes, declares
 * title bar views and turns the hardware volume keys into zone volume steps for the current
 * playback. The network receiver is registered in onCreate and released in onDestroy. The EventBus
 * subscription follows onStart and onStop, so events reach only started activities. Subclasses set
 * up the title bar in initTitleBar, which runs from onPostCreate after their own onCreate. They
 * may also override onVolumeChanged or the two subscriber methods.
 */
package com.renridor.platinlife;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.renridor.librecontroller.event.DdmsNodeEvent;
import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.platinlife.service.NetworkConnectChangedReceiver;
import com.renridor.platinlife.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    protected PlatinLifeApplication app;

    @BindView(R.id.txtTitleBarTitle)
    protected TextView txtTitleBarTitle;

    @BindView(R.id.btnTitleBarLeft)
    protected Button btnTitleBarLeft;

    @BindView(R.id.btnTitleBarRight)
    protected Button btnTitleBarRight;

    /**
     * 观察网路状态
     */

    NetworkConnectChangedReceiver mNetworkChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        if (mNetworkChangeListener == null) {
            mNetworkChangeListener = new NetworkConnectChangedReceiver(this, new NetworkConnectChangedReceiver.NetworkChangedLinster() {
                // Mobile and no-network changes are ignored; only a Wi-Fi change acts.
                @Override
                public void mobile() {

                }
                @Override
                public void nonetwork() {
                }

                @Override
                public void wifichanged() {
                    /**
                     * 若非SACMOD且wifi變動，重新啟動應用程式
                    */
                    if(!app.ISSACMOD){
                        restartAPP();
                    }
                }
            });

            app = (PlatinLifeApplication) getApplication();


            // Covers general connectivity broadcasts plus Wi-Fi state and Wi-Fi network state
            // broadcasts.
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

            registerReceiver(mNetworkChangeListener, filter);

        }
    }


    /**
     * Restarts the app by scheduling the launcher intent one second ahead with AlarmManager and
     * then ending the process; the alarm is held by the system, so it outlives the exit and
     * relaunches the app.
     */
    public void restartAPP(){
        //退出程式
        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        PendingIntent restartIntent = PendingIntent.getActivity( getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT );
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC,System.currentTimeMillis() + 1000,restartIntent);
        // Must come after the alarm is set, since nothing in this process runs after it.
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mNetworkChangeListener != null)
            unregisterReceiver(mNetworkChangeListener);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass's onCreate has finished, so views it set up are available.
        initTitleBar();
    }

    protected abstract void initTitleBar();

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus requires at least one @Subscribe method on a registered class, and the two
        // empty handlers below provide that for every subclass.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private static final int VOLUME_STEP = 5;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isVolumeChanged = false;
        boolean isVolumeDown = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                isVolumeChanged = true;
                isVolumeDown = false;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                isVolumeChanged = true;
                isVolumeDown = true;
                break;
        }

        if (!isVolumeChanged)
            return super.onKeyDown(keyCode, event);

        // Only volume up and down get here; the key is consumed when onVolumeChanged handles it,
        // and otherwise the default handling, such as system volume, applies.
        if (onVolumeChanged(isVolumeDown))
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true whenever a playback exists, even if the volume is already at a limit, so the
     * key does not fall through to the default handling in that case.
     */
    protected boolean onVolumeChanged(boolean isVolumeDown) {

        LuciPlayback playback = PlaybackManager.INSTANCE.currentPlayback;
        if (playback != null) {

            int zoneVolume = playback.ddmsScene().master.zoneVolume;
            if (isVolumeDown) {
                // Steps of 5 are clamped to 0..100: from 3, down gives -2 and then 0; from 98, up
                // gives 103 and then 100.
                zoneVolume -= VOLUME_STEP;
                if (zoneVolume < 0) zoneVolume = 0;
            }
            else {
                zoneVolume += VOLUME_STEP;
                if (zoneVolume > 100) zoneVolume = 100;
            }
            // At a limit the value is unchanged, so no seek and no toast are sent.
            if (zoneVolume != playback.ddmsScene().master.zoneVolume) {
                playback.ddmsScene().master.seekZoneVolume(zoneVolume);
                toastVolume(zoneVolume);
            }
            return true;
        }

        return false;
    }

    /**
     * Shows a custom toast with a bar scaled 0 to 100, using the muted icon only at exactly 0.
     */
    private void toastVolume(int zoneVolume) {
        View layout = getLayoutInflater().inflate(R.layout.view_toast_volume, null);
        ImageView imgVolumeIcon = layout.findViewById(R.id.imgVolumeIcon);
        ProgressBar progressBarVolume = layout.findViewById(R.id.progressBarVolume);

        if (zoneVolume == 0)
            imgVolumeIcon.setImageResource(R.drawable.ic_volume_off_white);
        else
            imgVolumeIcon.setImageResource(R.drawable.ic_volume_white);
        progressBarVolume.setMax(100);
        progressBarVolume.setProgress(zoneVolume);

        ToastUtil.INSTANCE.show(this, layout);
    }

    /**
     * Empty defaults; subclasses override them to receive events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuciMessageEvent(MessageEvent messageEvent) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDdmsNodeEvent(DdmsNodeEvent ddmsNodeEvent) {

    }

    /**
     * Applies the slide_in_right enter and fade-out exit animations; overridePendingTransition
     * takes effect only when called right after startActivity or finish.
     */
    protected void animateStartActivity() {
        overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
    }

    /**
     * The same for closing, with slide_in_left.
     */
    protected void animateCloseActivity() {
        overridePendingTransition(R.anim.slide_in_left, android.R.anim.fade_out);
    }
}
