/*
 * Wires the phone step's two buttons to the fragment: btnOpenWifiSettings calls openWifiSettings
 * and btnPhoneNext calls gotoNext, each through a debounced click listener. No fields of the
 * fragment are set; unbind only removes the two listeners.
 */
package com.renridor.platinlife.activity.devicesetup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.platinlife.R;

public class DeviceSetupPhoneFragment_ViewBinding implements Unbinder {
  private DeviceSetupPhoneFragment target;

  private View view2131230760;

  private View view2131230761;

  @UiThread
  public DeviceSetupPhoneFragment_ViewBinding(final DeviceSetupPhoneFragment target,
      View source) {
    this.target = target;

    View view;
    // Either button missing from the layout makes the lookup fail here, while the fragment's view
    // is being bound.
    view = Utils.findRequiredView(source, R.id.btnOpenWifiSettings, "method 'openWifiSettings'");
    view2131230760 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openWifiSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPhoneNext, "method 'gotoNext'");
    view2131230761 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSetupPhoneFragment target = this.target;
    // Unbinding twice throws; the target is cleared before the listeners are removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131230760.setOnClickListener(null);
    view2131230760 = null;
    view2131230761.setOnClickListener(null);
    view2131230761 = null;
  }
}
