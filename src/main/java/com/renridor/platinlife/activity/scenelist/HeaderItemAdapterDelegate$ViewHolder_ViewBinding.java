/*
 * Fills the title field of HeaderItemAdapterDelegate.ViewHolder from R.id.txtHeaderTitle and sets
 * it back to null on unbind.
 */
package com.renridor.platinlife.activity.scenelist;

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

    // Throws if the row has no TextView with this id; the quoted field name appears in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.txtHeaderTitle, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeaderItemAdapterDelegate.ViewHolder target = this.target;
    // Unbinding twice is refused, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
