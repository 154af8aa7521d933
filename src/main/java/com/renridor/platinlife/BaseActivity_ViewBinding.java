package com.renridor.platinlife;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the title bar views of BaseActivity; any missing view id makes construction throw. The
 * screens' own bindings extend it, and ButterKnife falls back to it for a screen without one.
 */
public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    // Views are looked up in the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type. The string names the
    // field in that error.
    target.txtTitleBarTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleBarTitle, "field 'txtTitleBarTitle'", TextView.class);
    target.btnTitleBarLeft = Utils.findRequiredViewAsType(source, R.id.btnTitleBarLeft, "field 'btnTitleBarLeft'", Button.class);
    target.btnTitleBarRight = Utils.findRequiredViewAsType(source, R.id.btnTitleBarRight, "field 'btnTitleBarRight'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // unbind may be called only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity holds no views after unbind.
    target.txtTitleBarTitle = null;
    target.btnTitleBarLeft = null;
    target.btnTitleBarRight = null;
  }
}
