/*
 * Binds the five row views of ApmsDeviceItemMasterAdapterDelegate.ViewHolder from the source view,
 * and releases them again on unbind.
 */
package com.renridor.platinlife.activity.apmssettings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.platinlife.R;

public class ApmsDeviceItemMasterAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private ApmsDeviceItemMasterAdapterDelegate.ViewHolder target;

  @UiThread
  public ApmsDeviceItemMasterAdapterDelegate$ViewHolder_ViewBinding(
      ApmsDeviceItemMasterAdapterDelegate.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws when the ID is absent or the view has the wrong type; the quoted
    // field name shows up in that error.
    target.layoutDeviceDefaultItem = Utils.findRequiredViewAsType(source, R.id.layoutDeviceDefaultItem, "field 'layoutDeviceDefaultItem'", RelativeLayout.class);
    target.imgDeviceLogo = Utils.findRequiredViewAsType(source, R.id.imgDeviceLogo, "field 'imgDeviceLogo'", ImageView.class);
    target.txtDeviceName = Utils.findRequiredViewAsType(source, R.id.txtDeviceName, "field 'txtDeviceName'", TextView.class);
    target.txtDeviceState = Utils.findRequiredViewAsType(source, R.id.txtDeviceState, "field 'txtDeviceState'", TextView.class);
    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.imgCheck, "field 'imgCheck'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApmsDeviceItemMasterAdapterDelegate.ViewHolder target = this.target;
    // Guards against double unbinding: target is null after the first call, so a repeat throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field means the holder no longer pins the row's view hierarchy in memory.
    target.layoutDeviceDefaultItem = null;
    target.imgDeviceLogo = null;
    target.txtDeviceName = null;
    target.txtDeviceState = null;
    target.imgCheck = null;
  }
}
