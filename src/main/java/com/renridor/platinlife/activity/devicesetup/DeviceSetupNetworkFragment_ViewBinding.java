/*
 * Connects the network fragment to its inflated layout: the constructor finds each required view
 * by id, stores it in the fragment's fields, and routes clicks, editor actions and focus changes
 * to the fragment's methods. It keeps its own references to the three views that got listeners so
 * unbind can remove them after clearing the fragment's fields.
 */
package com.renridor.platinlife.activity.devicesetup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.platinlife.R;

public class DeviceSetupNetworkFragment_ViewBinding implements Unbinder {
  private DeviceSetupNetworkFragment target;

  /**
   * Held only so unbind can detach the listener set on it.
   */
  private View view2131230756;

  private View view2131230803;

  private View view2131230757;

  @UiThread
  public DeviceSetupNetworkFragment_ViewBinding(final DeviceSetupNetworkFragment target,
      View source) {
    this.target = target;

    View view;
    target.progressBarLoadingWifi = Utils.findRequiredViewAsType(source, R.id.progressBarLoadingWifi, "field 'progressBarLoadingWifi'", ProgressBar.class);
    // Clicks go through DebouncingOnClickListener, which drops a click that follows another too
    // closely, so a double tap on save reaches saveNetworkSetup once.
    view = Utils.findRequiredView(source, R.id.btnNetworkSave, "field 'btnNetworkSave' and method 'saveNetworkSetup'");
    target.btnNetworkSave = Utils.castView(view, R.id.btnNetworkSave, "field 'btnNetworkSave'", Button.class);
    view2131230756 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveNetworkSetup();
      }
    });
    target.scrollContent = Utils.findRequiredViewAsType(source, R.id.scrollContent, "field 'scrollContent'", ScrollView.class);
    target.txtDeviceSetupLoad = Utils.findRequiredViewAsType(source, R.id.txtDeviceSetupLoad, "field 'txtDeviceSetupLoad'", TextView.class);
    // The name field gets two listeners on one view: editor actions hand settingDeviceName's
    // result back to the framework, and focus changes go to onEditorFocusChange.
    view = Utils.findRequiredView(source, R.id.editName, "field 'editName', method 'settingDeviceName', and method 'onEditorFocusChange'");
    target.editName = Utils.castView(view, R.id.editName, "field 'editName'", TextView.class);
    view2131230803 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.settingDeviceName(p0, p1, p2);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onEditorFocusChange(p0, p1);
      }
    });
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.editPassword, "field 'editPassword'", TextView.class);
    target.spinnerWifi = Utils.findRequiredViewAsType(source, R.id.spinnerWifi, "field 'spinnerWifi'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btnNetworkSetupMore, "field 'btnNetworkSetupMore' and method 'setupMore'");
    target.btnNetworkSetupMore = Utils.castView(view, R.id.btnNetworkSetupMore, "field 'btnNetworkSetupMore'", Button.class);
    view2131230757 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setupMore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSetupNetworkFragment target = this.target;
    // A second call throws; the target is dropped first so the binding no longer holds the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so code such as setNetworkSetupSteps must
    // not run on this fragment until views are bound again.
    target.progressBarLoadingWifi = null;
    target.btnNetworkSave = null;
    target.scrollContent = null;
    target.txtDeviceSetupLoad = null;
    target.editName = null;
    target.editPassword = null;
    target.spinnerWifi = null;
    target.btnNetworkSetupMore = null;

    // Each listener is removed from its view before the reference is dropped, so the views stop
    // calling into the fragment.
    view2131230756.setOnClickListener(null);
    view2131230756 = null;
    ((TextView) view2131230803).setOnEditorActionListener(null);
    view2131230803.setOnFocusChangeListener(null);
    view2131230803 = null;
    view2131230757.setOnClickListener(null);
    view2131230757 = null;
  }
}
