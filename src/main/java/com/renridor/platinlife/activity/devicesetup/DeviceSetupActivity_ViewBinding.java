/*
 * Binds the device setup activity: the base binding fills the base activity's part, then this
 * wires the left title bar button to leftPressed and loads the title string into titleDeviceSetup.
 * unbind removes that listener and may run only once.
 */
package com.renridor.platinlife.activity.devicesetup;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.platinlife.BaseActivity_ViewBinding;
import com.renridor.platinlife.R;

public class DeviceSetupActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DeviceSetupActivity target;

  private View view2131230766;

  @UiThread
  public DeviceSetupActivity_ViewBinding(DeviceSetupActivity target) {
    // With no view given, lookups start from the window's decor view, the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceSetupActivity_ViewBinding(final DeviceSetupActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnTitleBarLeft, "method 'leftPressed'");
    view2131230766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftPressed();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    target.titleDeviceSetup = res.getString(R.string.txt_content_device_setup);
  }

  @Override
  public void unbind() {
    DeviceSetupActivity target = this.target;
    // A second unbind throws here; the target is cleared first, so every later call fails the same
    // way.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131230766.setOnClickListener(null);
    view2131230766 = null;

    super.unbind();
  }
}
