/*
 * Fills the fourteen view fields of a device-row holder from its item view by ID, and clears them
 * on unbind. Each lookup is required and typed. A layout that lacks one of these IDs, or holds a
 * view of another class, fails during construction rather than on first use. Once unbound, the
 * binding cannot be used again.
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

public class DeviceItemFreeAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as spent.
   */
  private DeviceItemFreeAdapterDelegate.ViewHolder target;

  @UiThread
  public DeviceItemFreeAdapterDelegate$ViewHolder_ViewBinding(DeviceItemFreeAdapterDelegate.ViewHolder target,
      View source) {
    this.target = target;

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
    // The class passed here must match the holder field's declared type, which for imbDeviceEQ is
    // TextView.
    target.imbDeviceEQ = Utils.findRequiredViewAsType(source, R.id.imbDeviceEQ, "field 'imbDeviceEQ'", TextView.class);
    target.imbDeviceEdit = Utils.findRequiredViewAsType(source, R.id.imbDeviceEdit, "field 'imbDeviceEdit'", ImageButton.class);
    target.imgUpdateBadge = Utils.findRequiredViewAsType(source, R.id.imgUpdateBadge, "field 'imgUpdateBadge'", ImageView.class);
    target.imbDdmsTrigger = Utils.findRequiredViewAsType(source, R.id.imbDdmsTrigger, "field 'imbDdmsTrigger'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceItemFreeAdapterDelegate.ViewHolder target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to its views, so a holder kept after unbind
    // no longer holds the row's view tree.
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
