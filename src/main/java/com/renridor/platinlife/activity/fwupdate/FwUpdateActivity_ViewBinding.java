/*
 * Binds FwUpdateActivity's fields to its layout and wires its two buttons. The constructor finds
 * each required view by id and casts the start and cancel buttons, keeping their views for
 * listener removal. It hooks the buttons to startUpdate and onClose through debouncing click
 * listeners and copies every step, version and button string from resources into the activity.
 * unbind clears the view fields and both listeners, leaves the copied strings in place, and then
 * lets the base binding release its part.
 */
package com.renridor.platinlife.activity.fwupdate;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.platinlife.BaseActivity_ViewBinding;
import com.renridor.platinlife.R;

public class FwUpdateActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FwUpdateActivity target;

  /**
   * Kept apart from the typed button fields so unbind can detach the listener after those fields
   * are nulled.
   */
  private View btnUpdateStartView;

  private View btnUpdateCancelView;

  @UiThread
  public FwUpdateActivity_ViewBinding(FwUpdateActivity target) {
    // Uses the window's decor view as the search root, so setContentView must have run first;
    // onCreate binds right after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FwUpdateActivity_ViewBinding(final FwUpdateActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws with the quoted field name when the id is absent or the view is not of
    // the given type, so a layout change fails at bind time rather than on first use.
    target.txtCurrentVersion = Utils.findRequiredViewAsType(source, R.id.txtCurrentVersion, "field 'txtCurrentVersion'", TextView.class);
    target.txtLatestVersion = Utils.findRequiredViewAsType(source, R.id.txtLatestVersion, "field 'txtLatestVersion'", TextView.class);
    target.txtInitialize = Utils.findRequiredViewAsType(source, R.id.txtUpdateInitialize, "field 'txtInitialize'", TextView.class);
    target.txtDownload = Utils.findRequiredViewAsType(source, R.id.txtUpdateDownload, "field 'txtDownload'", TextView.class);
    target.txtUpdate = Utils.findRequiredViewAsType(source, R.id.txtUpdateUpdate, "field 'txtUpdate'", TextView.class);
    target.txtApply = Utils.findRequiredViewAsType(source, R.id.txtUpdateApply, "field 'txtApply'", TextView.class);
    // One lookup serves both the Button field and the click method, which is why the description
    // names both.
    view = Utils.findRequiredView(source, R.id.btnFwUpdateStart, "field 'btnUpdateStart' and method 'startUpdate'");
    target.btnUpdateStart = Utils.castView(view, R.id.btnFwUpdateStart, "field 'btnUpdateStart'", Button.class);
    btnUpdateStartView = view;
    // DebouncingOnClickListener drops clicks that follow another too closely, so a fast double tap
    // does not call startUpdate twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFwUpdateCancel, "field 'btnUpdateCancel' and method 'onClose'");
    target.btnUpdateCancel = Utils.castView(view, R.id.btnFwUpdateCancel, "field 'btnUpdateCancel'", Button.class);
    btnUpdateCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    target.progressBarUpdate = Utils.findRequiredViewAsType(source, R.id.progressBarUpdate, "field 'progressBarUpdate'", ProgressBar.class);

    // Strings are resolved through the source view's context at bind time, so they follow the
    // configuration in effect then.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.titleFirmwareUpdate = res.getString(R.string.txt_content_firmware_update);
    target.currentVersion = res.getString(R.string.txt_content_current_version);
    target.latestVersion = res.getString(R.string.txt_content_latest_version);
    target.contentInitialize = res.getString(R.string.txt_content_firmware_update_initialize);
    target.contentInitializing = res.getString(R.string.txt_content_firmware_update_initializing);
    target.contentDownload = res.getString(R.string.txt_content_firmware_update_download);
    target.contentDownloading = res.getString(R.string.txt_content_firmware_update_downloading);
    target.contentUpdate = res.getString(R.string.txt_content_firmware_update_update);
    target.contentUpdating = res.getString(R.string.txt_content_firmware_update_updating);
    target.contentApply = res.getString(R.string.txt_content_firmware_update_apply);
    target.contentApplying = res.getString(R.string.txt_content_firmware_update_applying);
    target.contentCancel = res.getString(R.string.txt_button_cancel);
    target.contentDone = res.getString(R.string.txt_button_done);
  }

  @Override
  public void unbind() {
    FwUpdateActivity target = this.target;
    // A second unbind throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCurrentVersion = null;
    target.txtLatestVersion = null;
    target.txtInitialize = null;
    target.txtDownload = null;
    target.txtUpdate = null;
    target.txtApply = null;
    target.btnUpdateStart = null;
    target.btnUpdateCancel = null;
    target.progressBarUpdate = null;

    // Listeners are removed so the buttons no longer hold a reference to the activity.
    btnUpdateStartView.setOnClickListener(null);
    btnUpdateStartView = null;
    btnUpdateCancelView.setOnClickListener(null);
    btnUpdateCancelView = null;

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}
