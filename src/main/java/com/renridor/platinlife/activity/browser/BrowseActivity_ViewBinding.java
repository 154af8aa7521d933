/*
 * Attaches BrowseActivity's four annotated views to its fields, and detaches them again on unbind.
 * The one-argument constructor looks the views up under the window's decor view. The two-argument
 * one first lets the BaseActivity binding do its part, then fills each field by ID, and each
 * lookup requires a view of the declared type.
 */
package com.renridor.platinlife.activity.browser;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renridor.platinlife.BaseActivity_ViewBinding;
import com.renridor.platinlife.R;

public class BrowseActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BrowseActivity target;

  @UiThread
  public BrowseActivity_ViewBinding(BrowseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BrowseActivity_ViewBinding(BrowseActivity target, View source) {
    super(target, source);

    this.target = target;

    target.btnTitleBarLeft = Utils.findRequiredViewAsType(source, R.id.btnTitleBarLeft, "field 'btnTitleBarLeft'", Button.class);
    target.btnTitleBarRight = Utils.findRequiredViewAsType(source, R.id.btnTitleBarRight, "field 'btnTitleBarRight'", Button.class);
    target.txtTitleBarTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleBarTitle, "field 'txtTitleBarTitle'", TextView.class);
    target.listContent = Utils.findRequiredViewAsType(source, R.id.listContent, "field 'listContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BrowseActivity target = this.target;
    // A second unbind throws because the first one cleared target. The fields are nulled before
    // the base class unbinds its own.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnTitleBarLeft = null;
    target.btnTitleBarRight = null;
    target.txtTitleBarTitle = null;
    target.listContent = null;

    super.unbind();
  }
}
