/*
 * Fills the seven view fields of one Bluetooth/aux row holder from its row view and clears them on
 * unbind. It has no single-argument constructor, so a root view must always be supplied;
 * SourceBTAdapterDelegate.ViewHolder supplies its itemView through ButterKnife.bind.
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

public class SourceBTAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private SourceBTAdapterDelegate.ViewHolder target;

  @UiThread
  public SourceBTAdapterDelegate$ViewHolder_ViewBinding(SourceBTAdapterDelegate.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row layout or has another type, so
    // view_list_bt_content must hold both the plain and the "1" variants of icon, title and
    // switch.
    target.layoutContentItem = Utils.findRequiredViewAsType(source, R.id.layoutContentItem, "field 'layoutContentItem'", LinearLayout.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    // The field mSwitchView is bound from the id switchView; the id, not the field name, has to
    // match the layout.
    target.mSwitchView = Utils.findRequiredViewAsType(source, R.id.switchView, "field 'mSwitchView'", SwitchView.class);
    target.imgIcon1 = Utils.findRequiredViewAsType(source, R.id.imgIcon1, "field 'imgIcon1'", ImageView.class);
    target.txtTitle1 = Utils.findRequiredViewAsType(source, R.id.txtTitle1, "field 'txtTitle1'", TextView.class);
    target.switchView1 = Utils.findRequiredViewAsType(source, R.id.switchView1, "field 'switchView1'", SwitchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SourceBTAdapterDelegate.ViewHolder target = this.target;
    // Guards against a double unbind, since target is set to null here before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContentItem = null;
    target.imgIcon = null;
    target.txtTitle = null;
    target.mSwitchView = null;
    target.imgIcon1 = null;
    target.txtTitle1 = null;
    target.switchView1 = null;
  }
}
