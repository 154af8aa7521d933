/*
 * Binds the header row's title TextView into a HeaderItemAdapterDelegate.ViewHolder and clears it
 * on unbind. The view must be present in the row. Unbinding twice throws IllegalStateException
 * because the target is already null.
 */
package com.renridor.platinlife.activity.preset;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.platinlife.R;

public class HeaderItemAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
    private HeaderItemAdapterDelegate.ViewHolder target;

    @UiThread
    public HeaderItemAdapterDelegate$ViewHolder_ViewBinding(HeaderItemAdapterDelegate.ViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.txtHeaderTitle, "field 'title'", TextView.class);
    }

    /**
     * Subclasses that override unbind must call through, as CallSuper marks.
     */
    @Override
    @CallSuper
    public void unbind() {
        HeaderItemAdapterDelegate.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
    }
}
