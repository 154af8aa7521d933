/*
 * Wires a device-list activity to its layout after the base activity binding has done its part.
 * The constructor sets three view fields, installs debounced click handlers that call four
 * activity methods, and copies two dimension and three string resources into activity fields. The
 * clicked views are kept in fields so unbind can detach their handlers. Unbind clears them and
 * then hands off to the base binding.
 */
package com.renridor.platinlife.activity.devicelist;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.platinlife.BaseActivity_ViewBinding;
import com.renridor.platinlife.R;

public class DeviceListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DeviceListActivity target;

  /**
   * Kept only so unbind can remove this button's click listener.
   */
  private View setupNewDeviceView;

  private View leftPressedView;

  private View rightPressedView;

  private View goToApmsSettingsView;

  /**
   * Binds against the window's decor view, so the ids are searched across the whole activity
   * layout.
   */
  @UiThread
  public DeviceListActivity_ViewBinding(DeviceListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceListActivity_ViewBinding(final DeviceListActivity target, View source) {
    // Runs first so the fields owned by the base binding are set before this class's fields.
    super(target, source);

    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.listDevice = Utils.findRequiredViewAsType(source, R.id.listDevice, "field 'listDevice'", RecyclerView.class);
    target.layoutBottombar = Utils.findRequiredViewAsType(source, R.id.layoutBottombar, "field 'layoutBottombar'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnSetupNewDevice, "method 'setupNewDevice'");
    setupNewDeviceView = view;
    // DebouncingOnClickListener drops a repeated tap that arrives before its reset runs, so a
    // quick double tap calls setupNewDevice once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setupNewDevice();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTitleBarLeft, "method 'leftPressed'");
    leftPressedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTitleBarRight, "method 'rightPressed'");
    rightPressedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightPressed();
      }
    });
    // The view with id newgroup opens goToApmsSettings.
    view = Utils.findRequiredView(source, R.id.newgroup, "method 'goToApmsSettings'");
    goToApmsSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToApmsSettings();
      }
    });

    // Resources are read once at bind time; the activity uses these cached values instead of
    // querying resources later.
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize converts the dimensions to whole pixels for the current screen
    // density.
    target.actionbarSize = res.getDimensionPixelSize(R.dimen.actionbar_size);
    target.actionbarSizeNegative = res.getDimensionPixelSize(R.dimen.actionbar_size_negative);
    target.titleMyDevices = res.getString(R.string.txt_content_my_devices);
    target.rightEdit = res.getString(R.string.txt_content_scene_edit);
    target.rightDone = res.getString(R.string.txt_content_done);
  }

  /**
   * The null check and early clear make a second unbind throw rather than touch the views again.
   */
  @Override
  public void unbind() {
    DeviceListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.listDevice = null;
    target.layoutBottombar = null;

    // Removing listeners keeps the views from holding references to the activity through the
    // anonymous handlers.
    setupNewDeviceView.setOnClickListener(null);
    setupNewDeviceView = null;
    leftPressedView.setOnClickListener(null);
    leftPressedView = null;
    rightPressedView.setOnClickListener(null);
    rightPressedView = null;
    goToApmsSettingsView.setOnClickListener(null);
    goToApmsSettingsView = null;

    // The base binding clears its own fields last, after this class has finished.
    super.unbind();
  }
}
