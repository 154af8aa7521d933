/*
 * Binds the ten view fields of an Os440ViewHolder to child views of a row, and clears them again.
 * The constructor looks up each id in the source view through ButterKnife's Utils. That lookup
 * throws if a view is missing or has the wrong class. The binding keeps its target until unbind,
 * which then nulls every field.
 */
package com.renridor.platinlife.activity.sourcelist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.ielse.view.SwitchView;

import com.renridor.platinlife.R;

public class Sourceos440AdapterDelegate$Os440ViewHolder_ViewBinding implements Unbinder {
  private Sourceos440AdapterDelegate.Os440ViewHolder target;

  @UiThread
  public Sourceos440AdapterDelegate$Os440ViewHolder_ViewBinding(
      Sourceos440AdapterDelegate.Os440ViewHolder target, View source) {
    this.target = target;

    // Each lookup passes a field description that appears in the error when the id is absent or
    // the view has another class. The RCA, OPT and BT controls use ids with no suffix, with 1 and
    // with 2.
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.os440layoutContentItem, "field 'mLinearLayout'", LinearLayout.class);
    target.imgIconRCA = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIconRCA'", ImageView.class);
    target.txtTitleRCA = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitleRCA'", TextView.class);
    target.mSwitchViewRCA = Utils.findRequiredViewAsType(source, R.id.switchView, "field 'mSwitchViewRCA'", SwitchView.class);
    target.imgIconOPT = Utils.findRequiredViewAsType(source, R.id.imgIcon1, "field 'imgIconOPT'", ImageView.class);
    target.txtTitleOPT = Utils.findRequiredViewAsType(source, R.id.txtTitle1, "field 'txtTitleOPT'", TextView.class);
    target.switchViewOPT = Utils.findRequiredViewAsType(source, R.id.switchView1, "field 'switchViewOPT'", SwitchView.class);
    target.imgIconBT = Utils.findRequiredViewAsType(source, R.id.imgIcon2, "field 'imgIconBT'", ImageView.class);
    target.txtTitleBT = Utils.findRequiredViewAsType(source, R.id.txtTitle2, "field 'txtTitleBT'", TextView.class);
    target.switchViewBT = Utils.findRequiredViewAsType(source, R.id.switchView2, "field 'switchViewBT'", SwitchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Sourceos440AdapterDelegate.Os440ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy lets the field be cleared first, so the check above catches any later call.
    this.target = null;

    target.mLinearLayout = null;
    target.imgIconRCA = null;
    target.txtTitleRCA = null;
    target.mSwitchViewRCA = null;
    target.imgIconOPT = null;
    target.txtTitleOPT = null;
    target.switchViewOPT = null;
    target.imgIconBT = null;
    target.txtTitleBT = null;
    target.switchViewBT = null;
  }
}
