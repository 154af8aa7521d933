/*
 * Wires a LedScenarioActivity to its layout. The constructor looks up required views, stores them
 * in the activity's fields, attaches debounced click listeners that call the activity's handlers,
 * and copies three string resources into the activity. unbind reverses this: it nulls the
 * activity's view fields and detaches every listener. It may run only once per binding.
 */
package com.renridor.platinlife.activity.ledscenario;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flask.colorpicker.ColorPickerView;
import com.renridor.platinlife.BaseActivity_ViewBinding;
import com.renridor.platinlife.R;

public class LedScenarioActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the activity until unbind, where null marks the binding as already cleared.
   */
  private LedScenarioActivity target;

  /**
   * These views are kept only so unbind can remove the listeners set on them.
   */
  private View switchFlashingView;
  private View btnTitleBarLeftView;
  private View btnTitleBarRightView;

  @UiThread
  public LedScenarioActivity_ViewBinding(LedScenarioActivity target) {
    // Without an explicit root view, lookups search the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LedScenarioActivity_ViewBinding(final LedScenarioActivity target, View source) {
    // The base binding runs first, so views it binds are set before this class's fields.
    super(target, source);

    this.target = target;

    target.listScenario = Utils.findRequiredViewAsType(source, R.id.listScenario, "field 'listScenario'", RecyclerView.class);
    target.seekIntensity = Utils.findRequiredViewAsType(source, R.id.seekIntensity, "field 'seekIntensity'", SeekBar.class);
    View view;
    // The switch is looked up once and used twice: it is stored in the field and also given a
    // click listener. The description names both uses for the error message if the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.switchFlashing, "field 'switchFlashing' and method 'flashingChanged'");
    target.switchFlashing = Utils.castView(view, R.id.switchFlashing, "field 'switchFlashing'", SwitchCompat.class);
    switchFlashingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.flashingChanged();
      }
    });
    target.layoutColorPicker = Utils.findRequiredViewAsType(source, R.id.layoutColorPicker, "field 'layoutColorPicker'", RelativeLayout.class);
    target.colorPickerView = Utils.findRequiredViewAsType(source, R.id.colorPickerView, "field 'colorPickerView'", ColorPickerView.class);
    // The title-bar buttons get click handlers but no activity field.
    view = Utils.findRequiredView(source, R.id.btnTitleBarLeft, "method 'leftPressed'");
    btnTitleBarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTitleBarRight, "method 'rightPressed'");
    btnTitleBarRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightPressed();
      }
    });

    // Strings come from the source view's context, so they follow that context's configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.rightCustomize = res.getString(R.string.txt_content_customize);
    target.rightDone = res.getString(R.string.txt_content_done);
    target.titleScenarios = res.getString(R.string.txt_content_scenarios);
  }

  @Override
  public void unbind() {
    LedScenarioActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listScenario = null;
    target.seekIntensity = null;
    target.switchFlashing = null;
    target.layoutColorPicker = null;
    target.colorPickerView = null;

    // Clearing listeners stops the views from keeping the unbound activity reachable.
    switchFlashingView.setOnClickListener(null);
    switchFlashingView = null;
    btnTitleBarLeftView.setOnClickListener(null);
    btnTitleBarLeftView = null;
    btnTitleBarRightView.setOnClickListener(null);
    btnTitleBarRightView = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
