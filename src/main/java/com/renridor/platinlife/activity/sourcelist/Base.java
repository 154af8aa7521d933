/*
 * Shared activity base that locks portrait orientation, pans the window for the soft keyboard and
 * sends hardware volume keys to the current playback zone. onCreate sets the window behaviour, and
 * onPostCreate then calls the subclass's initTitleBar after every onCreate in the chain has
 * finished. onStart and onStop pair EventBus registration, so the MAIN-thread subscribers receive
 * events only while the activity is started. Volume keys become 5-point steps clamped to 0–100,
 * which are sent to the master zone and shown in a custom toast.
 */
package com.renridor.platinlife.activity.sourcelist;

import android.content.pm.ActivityInfo;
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
import com.renridor.platinlife.R;
import com.renridor.platinlife.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class Base extends AppCompatActivity {
    /**
     * Points added or removed per volume key press; with clamping to 0–100, twenty presses span
     * the whole range.
     */
    private static final int VOLUME_STEP = 5;

    /**
     * Filled by Base_ViewBinding and set back to null by its unbind, so these views are usable
     * only between binding and unbind.
     */
    @BindView(R.id.btnTitleBarLeft)
    protected Button btnTitleBarLeft;
    @BindView(R.id.btnTitleBarRight)
    protected Button btnTitleBarRight;
    @BindView(R.id.txtTitleBarTitle)
    protected TextView txtTitleBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called here rather than in onCreate so a subclass can set its content view in its own
        // onCreate before the title bar is configured.
        initTitleBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop; EventBus throws if the same subscriber is registered
        // twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    protected void animateStartActivity() {
    }

    protected void animateCloseActivity() {
    }

    protected abstract void initTitleBar();

    /**
     * Only the two volume keys are intercepted; when onVolumeChanged returns false, because there
     * is no current playback, the key falls through to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isVolumeChangedEvent = false;
        boolean volumeDownEvent = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                volumeDownEvent = true;
                isVolumeChangedEvent = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                volumeDownEvent = false;
                isVolumeChangedEvent = true;
                break;
        }

        return isVolumeChangedEvent ?
                onVolumeChanged(volumeDownEvent) || super.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true whenever a playback exists, even when the volume is already at a limit and
     * nothing is sent, so the key is consumed either way. Example: zone volume 3 with volume down
     * gives -2, which is clamped to 0; that differs from 3, so seekZoneVolume(0) is sent and the
     * muted icon is shown.
     */
    protected boolean onVolumeChanged(boolean volumeDownEvent) {
        LuciPlayback playback = PlaybackManager.INSTANCE.currentPlayback;
        if (playback != null) {
            int volume = playback.ddmsScene().master.zoneVolume;
            if (volumeDownEvent) {
                volume -= VOLUME_STEP;
                if (volume < 0) {
                    volume = 0;
                }
            } else {
                volume += VOLUME_STEP;
                if (volume > 100){
                    volume = 100;
                }
            }

            // Sending and toasting are skipped when clamping left the value unchanged, for example
            // volume up at 100.
            if (volume != playback.ddmsScene().master.zoneVolume){
                playback.ddmsScene().master.seekZoneVolume(volume);
                toastVolume(volume);
            }

            return true;
        }
        return false;
    }

    /**
     * Inflates a fresh layout for each toast; the muted icon is used only at exactly 0, and the
     * bar maximum of 100 matches the clamping range.
     */
    private void toastVolume(int volume){
        View toastView = getLayoutInflater().inflate(R.layout.view_toast_volume, null);
        ImageView imgVolumeIcon = (ImageView) toastView.findViewById(R.id.imgVolumeIcon);
        ProgressBar progressBarVolume = (ProgressBar) toastView.findViewById(R.id.progressBarVolume);
        if (0 == volume) {
            imgVolumeIcon.setImageResource(R.drawable.ic_volume_off_white);
        } else {
            imgVolumeIcon.setImageResource(R.drawable.ic_volume_white);
        }
        progressBarVolume.setMax(100);
        progressBarVolume.setProgress(volume);

        ToastUtil.INSTANCE.show(this, toastView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuciMessageEvent(MessageEvent messageEvent) {}
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDdmsNodeEvent(DdmsNodeEvent ddmsNodeEvent) {}
}
