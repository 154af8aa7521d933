/*
 * Looks up the version TextView under the given root, failing if it is absent or of another type,
 * and nulls the field on unbind before the base binding clears its own fields.
 */
package com.renridor.platinlife.activity.launcher;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renridor.platinlife.BaseActivity_ViewBinding;
import com.renridor.platinlife.R;

/**
 * Binds the launcher's version text; the base class binds the title bar fields.
 */
public class LauncherActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LauncherActivity target;

  @UiThread
  public LauncherActivity_ViewBinding(LauncherActivity target) {
    // The whole window's decor view is the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTextviewversion = Utils.findRequiredViewAsType(source, R.id.textviewversion, "field 'mTextviewversion'", TextView.class);
  }

  @Override
  public void unbind() {
    LauncherActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextviewversion = null;

    // Base fields are cleared after this class's own.
    super.unbind();
  }
}
