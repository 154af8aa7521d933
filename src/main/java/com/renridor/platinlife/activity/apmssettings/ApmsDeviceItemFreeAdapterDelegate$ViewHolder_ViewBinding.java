/*
 * Fills the five view fields of ApmsDeviceItemFreeAdapterDelegate.ViewHolder from the row view
 * passed as source, and on unbind nulls them and forgets the holder.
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

public class ApmsDeviceItemFreeAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private ApmsDeviceItemFreeAdapterDelegate.ViewHolder target;

  @UiThread
  public ApmsDeviceItemFreeAdapterDelegate$ViewHolder_ViewBinding(
      ApmsDeviceItemFreeAdapterDelegate.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row lacks that ID or holds a view of another type, quoting the
    // field name in the message, so a holder is usable only once all five succeed.
    target.layoutDeviceDefaultItem = Utils.findRequiredViewAsType(source, R.id.layoutDeviceDefaultItem, "field 'layoutDeviceDefaultItem'", RelativeLayout.class);
    target.imgDeviceLogo = Utils.findRequiredViewAsType(source, R.id.imgDeviceLogo, "field 'imgDeviceLogo'", ImageView.class);
    target.txtDeviceName = Utils.findRequiredViewAsType(source, R.id.txtDeviceName, "field 'txtDeviceName'", TextView.class);
    target.txtDeviceState = Utils.findRequiredViewAsType(source, R.id.txtDeviceState, "field 'txtDeviceState'", TextView.class);
    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.imgCheck, "field 'imgCheck'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApmsDeviceItemFreeAdapterDelegate.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the holder from keeping the row's views reachable.
    target.layoutDeviceDefaultItem = null;
    target.imgDeviceLogo = null;
    target.txtDeviceName = null;
    target.txtDeviceState = null;
    target.imgCheck = null;
  }
}
