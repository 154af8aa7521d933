/*
 * Finds the five views of a volume row and assigns them to a
 * VolumeMemberAdapterDelegate.ViewHolder, then clears them again on unbind. Each lookup throws an
 * exception naming the field when the id is absent or the view has the wrong type.
 */
package com.renridor.platinlife.activity.nowplaying;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.platinlife.R;

public class VolumeMemberAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind. That null is what makes a second unbind throw instead of clearing again.
     */
    private VolumeMemberAdapterDelegate.ViewHolder target;

    @UiThread
    public VolumeMemberAdapterDelegate$ViewHolder_ViewBinding(VolumeMemberAdapterDelegate.ViewHolder target, View source) {
        this.target = target;

        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.txtVolumeValue = Utils.findRequiredViewAsType(source, R.id.txtVolumeValue, "field 'txtVolumeValue'", TextView.class);
        target.imbVolumeMute = Utils.findRequiredViewAsType(source, R.id.imbVolumeMute, "field 'imbVolumeMute'", ImageButton.class);
        target.imbVolumeLed = Utils.findRequiredViewAsType(source, R.id.imbVolumeLed, "field 'imbVolumeLed'", ImageButton.class);
        target.seekVolume = Utils.findRequiredViewAsType(source, R.id.seekVolume, "field 'seekVolume'", SeekBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VolumeMemberAdapterDelegate.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            // Only the field references are dropped. This binding sets no listeners, so there are
            // none to remove.
            target.txtTitle = null;
            target.txtVolumeValue = null;
            target.imbVolumeMute = null;
            target.imbVolumeLed = null;
            target.seekVolume = null;
        }
    }
}
