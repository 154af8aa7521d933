/*
 * Connects AboutActivity's annotated field, string and click handler to its views and resources,
 * and undoes that on unbind. The one-argument constructor binds against the activity window's
 * decor view.
 */
package com.renridor.platinlife.activity.about;

import android.content.Context;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.platinlife.BaseActivity_ViewBinding;
import com.renridor.platinlife.R;

public class AboutActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AboutActivity target;

  private View leftButtonView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no txtAppVersion TextView, naming the field in the message.
    target.txtAppVersion = Utils.findRequiredViewAsType(source, R.id.txtAppVersion, "field 'txtAppVersion'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnTitleBarLeft, "method 'leftPressed'");
    leftButtonView = view;
    // The debouncing listener drops extra taps that arrive in a rapid burst, so leftPressed runs
    // once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftPressed();
      }
    });
    Context context = source.getContext();
    target.titleAbout = context.getResources().getString(R.string.txt_content_about);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtAppVersion = null;

    // Detaching the listener drops its captured reference to the activity.
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;

    super.unbind();
  }
}
