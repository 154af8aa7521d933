/*
 * Finds the three title-bar views of a Base activity and stores them in its fields, failing at
 * once if any id is missing or has another type; unbind sets those fields back to null.
 */
package com.renridor.platinlife.activity.sourcelist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.platinlife.R;

public class Base_ViewBinding implements Unbinder {
  private Base target;

  @UiThread
  public Base_ViewBinding(Base target) {
    // With no explicit root, the activity's decor view is searched, so the ids must exist in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Base_ViewBinding(Base target, View source) {
    this.target = target;

    target.btnTitleBarLeft = Utils.findRequiredViewAsType(source, R.id.btnTitleBarLeft, "field 'btnTitleBarLeft'", Button.class);
    target.btnTitleBarRight = Utils.findRequiredViewAsType(source, R.id.btnTitleBarRight, "field 'btnTitleBarRight'", Button.class);
    target.txtTitleBarTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleBarTitle, "field 'txtTitleBarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Base target = this.target;
    // A second unbind throws instead of passing silently, because the first call clears the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnTitleBarLeft = null;
    target.btnTitleBarRight = null;
    target.txtTitleBarTitle = null;
  }
}
