/*
 * Attaches each view field of the slave row's holder to its child view in an inflated row, and
 * detaches them again. The constructor looks up every id under the given source view and casts it
 * to the field's declared widget type, so the layout must contain every id with a matching type.
 * The only state is the target reference. unbind clears that reference before nulling the fields,
 * so a second unbind fails instead of running again.
 */
package com.renridor.platinlife.activity.devicelist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.platinlife.R;

public class DeviceItemSlaveAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; it is set to null once unbind has run.
   */
  private DeviceItemSlaveAdapterDelegate.ViewHolder target;

  /**
   * Runs once per holder, from the holder's own constructor, before any bind call reads these
   * fields.
   */
  @UiThread
  public DeviceItemSlaveAdapterDelegate$ViewHolder_ViewBinding(
      DeviceItemSlaveAdapterDelegate.ViewHolder target, View source) {
    this.target = target;

    // The row root gets a RelativeLayout; the delegate later sets click handling and background on
    // it.
    target.layoutDeviceDefaultItem = Utils.findRequiredViewAsType(source, R.id.layoutDeviceDefaultItem, "field 'layoutDeviceDefaultItem'", RelativeLayout.class);
    target.imgDeviceLogo = Utils.findRequiredViewAsType(source, R.id.imgDeviceLogo, "field 'imgDeviceLogo'", ImageView.class);
    target.txtDeviceName = Utils.findRequiredViewAsType(source, R.id.txtDeviceName, "field 'txtDeviceName'", TextView.class);
    target.txtDeviceAudioOutput = Utils.findRequiredViewAsType(source, R.id.txtDeviceAudioOutput, "field 'txtDeviceAudioOutput'", TextView.class);
    target.layoutDeviceDefaultMode = Utils.findRequiredViewAsType(source, R.id.layoutDeviceDefaultMode, "field 'layoutDeviceDefaultMode'", RelativeLayout.class);
    target.layoutDeviceEditMode = Utils.findRequiredViewAsType(source, R.id.layoutDeviceEditMode, "field 'layoutDeviceEditMode'", RelativeLayout.class);
    target.progressBarWaiting = Utils.findRequiredViewAsType(source, R.id.progressBarWaiting, "field 'progressBarWaiting'", ProgressBar.class);
    target.imbDeviceMute = Utils.findRequiredViewAsType(source, R.id.imbDeviceMute, "field 'imbDeviceMute'", ImageButton.class);
    target.txtDeviceVolume = Utils.findRequiredViewAsType(source, R.id.txtDeviceVolume, "field 'txtDeviceVolume'", TextView.class);
    target.seekDeviceVolume = Utils.findRequiredViewAsType(source, R.id.seekDeviceVolume, "field 'seekDeviceVolume'", SeekBar.class);
    // The EQ control is looked up as a TextView, matching the holder's field type even though it
    // is used as a button.
    target.imbDeviceEQ = Utils.findRequiredViewAsType(source, R.id.imbDeviceEQ, "field 'imbDeviceEQ'", TextView.class);
    target.imbDeviceEdit = Utils.findRequiredViewAsType(source, R.id.imbDeviceEdit, "field 'imbDeviceEdit'", ImageButton.class);
    target.imgUpdateBadge = Utils.findRequiredViewAsType(source, R.id.imgUpdateBadge, "field 'imgUpdateBadge'", ImageView.class);
    target.imbDdmsTrigger = Utils.findRequiredViewAsType(source, R.id.imbDdmsTrigger, "field 'imbDdmsTrigger'", ImageButton.class);
  }

  /**
   * Overriders must call this implementation so the target fields are released.
   */
  @Override
  @CallSuper
  public void unbind() {
    DeviceItemSlaveAdapterDelegate.ViewHolder target = this.target;
    // Copying to a local and nulling the field first makes a repeated call throw rather than clear
    // a holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each reference lets the holder stop pointing at views of a row that is no longer
    // bound.
    target.layoutDeviceDefaultItem = null;
    target.imgDeviceLogo = null;
    target.txtDeviceName = null;
    target.txtDeviceAudioOutput = null;
    target.layoutDeviceDefaultMode = null;
    target.layoutDeviceEditMode = null;
    target.progressBarWaiting = null;
    target.imbDeviceMute = null;
    target.txtDeviceVolume = null;
    target.seekDeviceVolume = null;
    target.imbDeviceEQ = null;
    target.imbDeviceEdit = null;
    target.imgUpdateBadge = null;
    target.imbDdmsTrigger = null;
  }
}
