/*
 * Connects SceneListActivity's bound fields and click methods to the views under a given root
 * view, and clears them again. The constructor looks up the swipe layout, the list and three
 * buttons as required views, gives each button a debounced listener that calls the matching
 * activity method, and loads the title string from resources. unbind is meant to run once after
 * construction. It clears this class's fields and listeners before the base class clears its own.
 */
package com.renridor.platinlife.activity.scenelist;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.platinlife.BaseActivity_ViewBinding;
import com.renridor.platinlife.R;

public class SceneListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SceneListActivity target;

  private View view2131230752;

  private View view2131230767;

  private View view2131230766;

  @UiThread
  public SceneListActivity_ViewBinding(SceneListActivity target) {
    // With no root view given, ids are searched in the activity's whole window through its decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SceneListActivity_ViewBinding(final SceneListActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup fails with the quoted description when the id is missing or has another
    // type, instead of leaving the field null.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.listScene = Utils.findRequiredViewAsType(source, R.id.listScene, "field 'listScene'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnAllDevices, "method 'showDeviceList'");
    view2131230752 = view;
    // The debouncing listener drops further clicks that arrive before the first one is handled, so
    // one tap opens the device list only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDeviceList();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTitleBarRight, "method 'showAbout'");
    view2131230767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAbout();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTitleBarLeft, "method 'leftPressed'");
    view2131230766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftPressed();
      }
    });

    Context context = source.getContext();
    target.titleScene = context.getResources().getString(R.string.txt_content_my_scene);
  }

  @Override
  public void unbind() {
    SceneListActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.listScene = null;

    view2131230752.setOnClickListener(null);
    view2131230752 = null;
    view2131230767.setOnClickListener(null);
    view2131230767 = null;
    view2131230766.setOnClickListener(null);
    view2131230766 = null;

    // The base bindings are released last, after this class's own views.
    super.unbind();
  }
}
