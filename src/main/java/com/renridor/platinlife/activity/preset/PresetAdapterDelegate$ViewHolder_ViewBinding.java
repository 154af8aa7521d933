/*
 * Looks up the three views of a preset-scene row by resource id, stores them in the
 * PresetAdapterDelegate.ViewHolder fields, and clears those fields again on unbind.
 */
package com.renridor.platinlife.activity.preset;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.platinlife.R;

public class PresetAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private PresetAdapterDelegate.ViewHolder target;

  @UiThread
  public PresetAdapterDelegate$ViewHolder_ViewBinding(PresetAdapterDelegate.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class makes it throw, and the
    // quoted field name appears in the error.
    target.layoutPresetItem = Utils.findRequiredViewAsType(source, R.id.layoutPresetItem, "field 'layoutPresetItem'", RelativeLayout.class);
    target.txtSceneTitle = Utils.findRequiredViewAsType(source, R.id.txtSceneTitle, "field 'txtSceneTitle'", TextView.class);
    target.imbEdit = Utils.findRequiredViewAsType(source, R.id.imbEdit, "field 'imbEdit'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PresetAdapterDelegate.ViewHolder target = this.target;
    // A second unbind is refused, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutPresetItem = null;
    target.txtSceneTitle = null;
    target.imbEdit = null;
  }
}
