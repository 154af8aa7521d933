/*
 * Attaches the header title field to its TextView in an inflated header row and clears it again on
 * unbind. The id txtHeaderTitle must exist and be a TextView, or the lookup fails.
 */
package com.renridor.platinlife.activity.devicelist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.platinlife.R;

public class HeaderItemAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private HeaderItemAdapterDelegate.ViewHolder target;

  @UiThread
  public HeaderItemAdapterDelegate$ViewHolder_ViewBinding(
      HeaderItemAdapterDelegate.ViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.txtHeaderTitle, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeaderItemAdapterDelegate.ViewHolder target = this.target;
    // A second unbind throws because the target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
