/*
 * Connects EQSettingActivity's annotated fields and click handler to its layout. The constructor
 * looks up each required view by id, wires the title-bar back button to leftPressed and loads the
 * title string. unbind drops the view references and the click listener, then lets the base
 * binding release its own part.
 */
package com.renridor.platinlife.activity.eqsetting;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.platinlife.BaseActivity_ViewBinding;
import com.renridor.platinlife.R;

public class EQSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EQSettingActivity target;

  private View btnTitleBarLeftView;

  @UiThread
  public EQSettingActivity_ViewBinding(EQSettingActivity target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EQSettingActivity_ViewBinding(final EQSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the id is missing or the view has
    // another type.
    target.mTvTreble = Utils.findRequiredViewAsType(source, R.id.tv_treble, "field 'mTvTreble'", TextView.class);
    target.mSbTreble = Utils.findRequiredViewAsType(source, R.id.sb_treble, "field 'mSbTreble'", AppCompatSeekBar.class);
    target.mTvTrebleNo = Utils.findRequiredViewAsType(source, R.id.tv_trebleNo, "field 'mTvTrebleNo'", TextView.class);
    target.mTvBass = Utils.findRequiredViewAsType(source, R.id.tv_bass, "field 'mTvBass'", TextView.class);
    target.mSbBass = Utils.findRequiredViewAsType(source, R.id.sb_bass, "field 'mSbBass'", AppCompatSeekBar.class);
    target.mTvBassNo = Utils.findRequiredViewAsType(source, R.id.tv_bassNo, "field 'mTvBassNo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnTitleBarLeft, "method 'leftPressed'");
    // Held because no activity field stores this button, yet unbind must clear its listener.
    btnTitleBarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftPressed();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Read once at bind time; unbind leaves this string in place.
    target.titleEQSetting = res.getString(R.string.txt_eqsetting);
  }

  @Override
  public void unbind() {
    EQSettingActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTreble = null;
    target.mSbTreble = null;
    target.mTvTrebleNo = null;
    target.mTvBass = null;
    target.mSbBass = null;
    target.mTvBassNo = null;

    btnTitleBarLeftView.setOnClickListener(null);
    btnTitleBarLeftView = null;

    super.unbind();
  }
}
