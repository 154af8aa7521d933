/*
 * Binds the source-list screen: it finds the list, the mini-player views and the right title-bar
 * button, wires three click handlers to SourceListActivity methods and copies ten localized title
 * strings into the activity. The parent BaseActivity_ViewBinding constructor runs first and its
 * unbind runs last, so the parent's bindings exist before these are made and are cleared after
 * these. The three clickable views are kept in fields so unbind can remove their listeners.
 */
package com.renridor.platinlife.activity.sourcelist;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.platinlife.BaseActivity_ViewBinding;
import com.renridor.platinlife.R;

public class SourceListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SourceListActivity target;

  private View imbMiniPlayPauseView;
  private View btnTitleBarRightView;
  private View layoutMiniPlayerView;

  @UiThread
  public SourceListActivity_ViewBinding(SourceListActivity target) {
    // Uses the window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SourceListActivity_ViewBinding(final SourceListActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.listSource = Utils.findRequiredViewAsType(source, R.id.listContent, "field 'listSource'", RecyclerView.class);
    target.imgMiniAlbumArt = Utils.findRequiredViewAsType(source, R.id.imgMiniAlbumArt, "field 'imgMiniAlbumArt'", ImageView.class);
    // findRequiredView is used here instead of findRequiredViewAsType because the same View is
    // needed both for the typed field and for the listener; castView then checks that it is an
    // ImageButton.
    view = Utils.findRequiredView(source, R.id.imbMiniPlayPause, "field 'imbMiniPlayPause' and method 'onMiniPlayPause'");
    target.imbMiniPlayPause = Utils.castView(view, R.id.imbMiniPlayPause, "field 'imbMiniPlayPause'", ImageButton.class);
    imbMiniPlayPauseView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a fast double tap calls onMiniPlayPause only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMiniPlayPause();
      }
    });
    target.txtMiniPlayTitle = Utils.findRequiredViewAsType(source, R.id.txtMiniPlayTitle, "field 'txtMiniPlayTitle'", TextView.class);
    target.txtMiniPlaySubtitle = Utils.findRequiredViewAsType(source, R.id.txtMiniPlaySubtitle, "field 'txtMiniPlaySubtitle'", TextView.class);
    // Only a listener is attached for this id; no activity field is assigned from it.
    view = Utils.findRequiredView(source, R.id.btnTitleBarRight, "method 'showSceneList'");
    btnTitleBarRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSceneList();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutMiniPlayer, "method 'showNowPlaying'");
    layoutMiniPlayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showNowPlaying();
      }
    });

    // Strings are read once from the view's context at bind time, so they follow the locale in
    // effect then, and unbind does not clear them.
    Context context = source.getContext();
    Resources res = context.getResources();

    target.titleLibrary = res.getString(R.string.txt_content_library);
    target.titleLocalContent = res.getString(R.string.txt_content_local_source);
    target.titleAuxin = res.getString(R.string.txt_auxin);
    target.titleQQMusic = res.getString(R.string.txt_content_qqmusic);
    target.titleBluetooth = res.getString(R.string.txt_content_bt);
    target.titleUDisk = res.getString(R.string.txt_content_udisk);
    target.titleFM = res.getString(R.string.txt_content_fm);
    target.rca = res.getString(R.string.rca);
    target.opt = res.getString(R.string.opt);
    target.titleSpotify = res.getString(R.string.txt_content_spotify);
  }

  @Override
  public void unbind() {
    SourceListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listSource = null;
    target.imgMiniAlbumArt = null;
    target.imbMiniPlayPause = null;
    target.txtMiniPlayTitle = null;
    target.txtMiniPlaySubtitle = null;

    // Listeners are removed before the references are dropped, so these views stop holding
    // anonymous classes that capture the activity.
    imbMiniPlayPauseView.setOnClickListener(null);
    imbMiniPlayPauseView = null;
    btnTitleBarRightView.setOnClickListener(null);
    btnTitleBarRightView = null;
    layoutMiniPlayerView.setOnClickListener(null);
    layoutMiniPlayerView = null;

    // The parent's unbind runs after this class's own target check and cleanup.
    super.unbind();
  }
}
