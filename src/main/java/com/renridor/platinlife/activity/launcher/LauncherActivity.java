/*
 * Runs a splash screen that records the Wi-Fi state, checks storage permissions, starts the UPnP
 * service and then, after timed steps, opens the source list. onCreate writes the network state
 * into static application fields. requestPermission then either starts the service at once or asks
 * the user, and the permission callback continues the same path. Each handled outcome calls
 * delayedHide, which posts hide on one Handler; hide posts the immersive-mode runnable, and that
 * runnable posts mCloseRunnable, which starts SourceListActivity and finishes. All steps share
 * mHideHandler, and onDestroy clears it so no pending step runs after the activity is gone.
 */
package com.renridor.platinlife.activity.launcher;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renridor.platinlife.BaseActivity;
import com.renridor.platinlife.PlatinLifeApplication;
import com.renridor.platinlife.R;
import com.renridor.platinlife.activity.sourcelist.SourceListActivity;
import com.renridor.platinlife.service.UpnpService;
import com.renridor.platinlife.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class LauncherActivity extends BaseActivity {
  /**
   * Wait between applying the immersive flags and opening the source list; with UI_ANIMATION_DELAY
   * this gives 300 + 3000 = 3300 ms from hide to the next screen.
   */
  private static final int AUTO_CLOSE_DELAY = 3000;
  private static final boolean AUTO_HIDE = true;
  private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
  private static final int UI_ANIMATION_DELAY = 300;
  protected PlatinLifeApplication app;
  private View mContentView;
  @BindView(R.id.textviewversion)
  TextView mTextviewversion;
  /**
   * True while the system bars are shown; hide and show flip it.
   */
  private boolean mVisible;
  private int networkState;
  /**
   * Storage permissions checked before the service starts; only those not yet granted are copied
   * into mPermissionList.
   */
  String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
  List<String> mPermissionList = new ArrayList<>();
  /**
   * One handler for every timed step, so removeCallbacks on it can cancel any pending step.
   */
  private final Handler mHideHandler = new Handler();

  /**
   * Last step of the splash; finishing here means back from the source list does not return to
   * this screen.
   */
  private final Runnable mCloseRunnable = new Runnable() {
    @Override
    public void run() {
      Intent sourcelist = new Intent(LauncherActivity.this, SourceListActivity.class);
      startActivity(sourcelist);
      finish();
    }
  };

  private final Runnable mHidePart2Runnable = new Runnable() {
    @Override
    @SuppressLint("InlinedApi")
    public void run() {
      // Full-screen immersive flags, then move on to the source list.
      mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
      // This is the only place mCloseRunnable is posted, so the source list opens only after hide
      // has run.
      mHideHandler.postDelayed(mCloseRunnable, AUTO_CLOSE_DELAY);
    }
  };

  /**
   * Second step of show: brings the action bar back after the same 300 ms delay that hide uses.
   */
  private final Runnable mShowPart2Runnable = new Runnable() {
    @Override
    public void run() {
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        actionBar.show();
      }
    }
  };

  private final Runnable mHideRunnable = new Runnable() {
    @Override
    public void run() {
      hide();
    }
  };

  private final View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
      delayedHide(AUTO_HIDE_DELAY_MILLIS);
      return false;
    }
  };

  public void requestPermission() {
    // Cleared first so a repeated call does not keep names from an earlier check.
    mPermissionList.clear();
    for (int i = 0; i < this.permissions.length; i++) {
      if (ContextCompat.checkSelfPermission(this, this.permissions[i]) != PackageManager.PERMISSION_GRANTED) {
        mPermissionList.add(this.permissions[i]);
      }
    }
    if (mPermissionList.isEmpty()) {
      // When nothing is missing, the service starts at once and no permission callback follows, so
      // the splash moves on from here.
      startService(new Intent(this, UpnpService.class));
      delayedHide(0);
    } else {
      String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
      // Request code 1 is the only code onRequestPermissionsResult acts on; the default case
      // ignores any other code.
      ActivityCompat.requestPermissions(this, permissions, 1);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    switch (requestCode) {
      case 1: {
        // Only the first result is checked, and it matches the first name in the requested array,
        // which is the read permission when both were missing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          Log.e("-------->", "\u6388\u6743\u8bf7\u6c42\u88ab\u5141\u8bb8");
          delayedHide(0);
          startService(new Intent(this, UpnpService.class));
          break;
        }
        // On denial the service is not started, but the splash still moves on after the toast.
        Log.e("-------->", "\u6388\u6743\u8bf7\u6c42\u88ab\u62d2\u7edd");
        Toast.makeText(this, R.string.toast_openpermission, Toast.LENGTH_LONG).show();
        delayedHide(0);
        break;
      }
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_launcher);
    ButterKnife.bind(this);
    // The cast succeeds only if the application object is a PlatinLifeApplication; otherwise it
    // throws ClassCastException.
    app = (PlatinLifeApplication) getApplicationContext();
    // When the state matches none of Wi-Fi, mobile or none, neither static field is written.
    getSSID();
    mVisible = true;
    // Set before requestPermission, because the hide chain that requestPermission can start later
    // sets system UI flags on this view.
    mContentView = findViewById(R.id.fullscreen_content);
    requestPermission();
  }

  public void getSSID() {
    networkState = NetUtil.getNetWorkState(this);
    if (networkState == NetUtil.NETWORK_WIFI) {
      WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      // WifiInfo.getSSID normally returns the name wrapped in double quotes, and the value is
      // stored with them.
      PlatinLifeApplication.current_SSID = wifiInfo.getSSID();
      PlatinLifeApplication.ISWIFI = true;
    } else if (networkState == NetUtil.NETWORK_MOBILE) {
      Toast.makeText(this, getString(R.string.connectwifi), Toast.LENGTH_SHORT).show();
      PlatinLifeApplication.ISWIFI = false;
    } else if (networkState == NetUtil.NETWORK_NONE) {
      Toast.makeText(this, getString(R.string.connectwifi), Toast.LENGTH_SHORT).show();
      PlatinLifeApplication.ISWIFI = false;
    }
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Starts the Ddms scan through the application-wide presenter while the splash timers run.
    app.mainPresenter.scanDdms();
    mTextviewversion.setText(String.format("v%s", "1.0.1"));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // A launcher closed before its delays end opens nothing.
    mHideHandler.removeCallbacksAndMessages(null);
  }

  @Override
  protected void initTitleBar() {}

  private void toggle() {
    if (mVisible) {
      hide();
    } else {
      show();
    }
  }

  private void hide() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }
    mVisible = false;
    // Cancels a pending show so an earlier show cannot bring the action bar back after this hide.
    mHideHandler.removeCallbacks(mShowPart2Runnable);
    // The flags are applied 300 ms later, after the action bar hide has started.
    mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
  }

  @SuppressLint("InlinedApi")
  private void show() {
    mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    mVisible = true;
    // Mirror of hide: a pending flag change is cancelled so it cannot undo this show.
    mHideHandler.removeCallbacks(mHidePart2Runnable);
    mHideHandler.postDelayed(mShowPart2Runnable, UI_ANIMATION_DELAY);
  }

  private void delayedHide(int delayMillis) {
    // Removing first keeps at most one pending hide, so two quick delayedHide(0) calls still run
    // hide once.
    mHideHandler.removeCallbacks(mHideRunnable);
    mHideHandler.postDelayed(mHideRunnable, delayMillis);
  }
}
