/*
 * Connects SourceDetailActivity's annotated view fields and click handlers to views under a given
 * root, using ButterKnife's helper utilities, and undoes this in unbind. The constructor looks up
 * each required view, casts it to its field's type and installs debouncing click listeners that
 * call the activity's handler methods. The clicked views are kept in fields so unbind can detach
 * their listeners. Both the constructor and unbind defer to the base class binding for everything
 * inherited from BaseActivity.
 */
package com.renridor.platinlife.activity.sourcedetail;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.platinlife.BaseActivity_ViewBinding;
import com.renridor.platinlife.R;

public class SourceDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SourceDetailActivity target;

  private View view2131230838;

  private View view2131230767;

  private View view2131230882;

  private View view2131230766;

  @UiThread
  public SourceDetailActivity_ViewBinding(SourceDetailActivity target) {
    // The single-argument form binds against the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SourceDetailActivity_ViewBinding(final SourceDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.listSourceDetail = Utils.findRequiredViewAsType(source, R.id.listContent, "field 'listSourceDetail'", RecyclerView.class);
    target.progressBarBrowse = Utils.findRequiredViewAsType(source, R.id.progressBarBrowse, "field 'progressBarBrowse'", ProgressBar.class);
    target.imgMiniAlbumArt = Utils.findRequiredViewAsType(source, R.id.imgMiniAlbumArt, "field 'imgMiniAlbumArt'", ImageView.class);
    // imbMiniPlayPause is both a bound field and a click target, so it is found once, cast for the
    // field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.imbMiniPlayPause, "field 'imbMiniPlayPause' and method 'onMiniPlayPause'");
    target.imbMiniPlayPause = Utils.castView(view, R.id.imbMiniPlayPause, "field 'imbMiniPlayPause'", ImageButton.class);
    view2131230838 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMiniPlayPause();
      }
    });
    target.txtMiniPlayTitle = Utils.findRequiredViewAsType(source, R.id.txtMiniPlayTitle, "field 'txtMiniPlayTitle'", TextView.class);
    target.txtMiniPlaySubtitle = Utils.findRequiredViewAsType(source, R.id.txtMiniPlaySubtitle, "field 'txtMiniPlaySubtitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnTitleBarRight, "method 'showSceneList'");
    view2131230767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSceneList();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutMiniPlayer, "method 'showNowPlaying'");
    view2131230882 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showNowPlaying();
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
  }

  @Override
  public void unbind() {
    SourceDetailActivity target = this.target;
    // A second unbind call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listSourceDetail = null;
    target.progressBarBrowse = null;
    target.imgMiniAlbumArt = null;
    target.imbMiniPlayPause = null;
    target.txtMiniPlayTitle = null;
    target.txtMiniPlaySubtitle = null;

    // Clearing the listeners drops the references that each anonymous listener holds to the
    // activity.
    view2131230838.setOnClickListener(null);
    view2131230838 = null;
    view2131230767.setOnClickListener(null);
    view2131230767 = null;
    view2131230882.setOnClickListener(null);
    view2131230882 = null;
    view2131230766.setOnClickListener(null);
    view2131230766 = null;

    // The base binding is cleared last, after this class has released its own fields.
    super.unbind();
  }
}
