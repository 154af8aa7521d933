/*
 * Looks up the ten child views of a scene row, stores them in SceneAdapterDelegate.ViewHolder, and
 * sets them all back to null on unbind. The constructor runs on the UI thread with the inflated
 * row as source. Unbind can succeed only once for each binding.
 */
package com.renridor.platinlife.activity.scenelist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.platinlife.R;

public class SceneAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null marks the binding as cleared.
   */
  private SceneAdapterDelegate.ViewHolder target;

  @UiThread
  public SceneAdapterDelegate$ViewHolder_ViewBinding(SceneAdapterDelegate.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when its id is missing or holds a view of the wrong class, so an
    // incomplete layout fails when the row is created, not when a field is first used.
    target.txtSceneTitle = Utils.findRequiredViewAsType(source, R.id.txtSceneTitle, "field 'txtSceneTitle'", TextView.class);
    target.txtSceneSubtitle = Utils.findRequiredViewAsType(source, R.id.txtSceneSubtitle, "field 'txtSceneSubtitle'", TextView.class);
    target.imbScenePrevious = Utils.findRequiredViewAsType(source, R.id.imbScenePrevious, "field 'imbScenePrevious'", ImageButton.class);
    target.imbScenePlayPause = Utils.findRequiredViewAsType(source, R.id.imbScenePlayPause, "field 'imbScenePlayPause'", ImageButton.class);
    target.imbSceneMute = Utils.findRequiredViewAsType(source, R.id.imbSceneMute, "field 'imbSceneMute'", ImageButton.class);
    target.imbSceneNext = Utils.findRequiredViewAsType(source, R.id.imbSceneNext, "field 'imbSceneNext'", ImageButton.class);
    target.imbSceneSource = Utils.findRequiredViewAsType(source, R.id.imbSceneSource, "field 'imbSceneSource'", ImageButton.class);
    target.txtSceneVolume = Utils.findRequiredViewAsType(source, R.id.txtSceneVolume, "field 'txtSceneVolume'", TextView.class);
    // The volume bar is looked up as AppCompatSeekBar, so the layout must use that class or a
    // subclass of it.
    target.seekSceneVolume = Utils.findRequiredViewAsType(source, R.id.seekSceneVolume, "field 'seekSceneVolume'", AppCompatSeekBar.class);
    target.imbAlbumArt = Utils.findRequiredViewAsType(source, R.id.imbAlbumArt, "field 'imbAlbumArt'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SceneAdapterDelegate.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this instance is already marked as unbound.
    this.target = null;

    target.txtSceneTitle = null;
    target.txtSceneSubtitle = null;
    target.imbScenePrevious = null;
    target.imbScenePlayPause = null;
    target.imbSceneMute = null;
    target.imbSceneNext = null;
    target.imbSceneSource = null;
    target.txtSceneVolume = null;
    target.seekSceneVolume = null;
    target.imbAlbumArt = null;
  }
}
