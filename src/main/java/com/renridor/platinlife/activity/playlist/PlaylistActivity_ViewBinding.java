/*
 * Wires PlaylistActivity's list, both title-bar click handlers and its title string to the
 * activity, and undoes that wiring on unbind. The one-argument constructor searches the window's
 * decor view. The two-argument constructor requires each view to exist, and the lookup throws if
 * one is missing. It keeps both buttons so unbind can remove their listeners.
 */
package com.renridor.platinlife.activity.playlist;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.platinlife.BaseActivity_ViewBinding;
import com.renridor.platinlife.R;

public class PlaylistActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PlaylistActivity target;

    private View view2131230767;
    private View view2131230766;

    @UiThread
    public PlaylistActivity_ViewBinding(PlaylistActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PlaylistActivity_ViewBinding(PlaylistActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.listPlaylist = Utils.findRequiredViewAsType(source, R.id.listPlaylist, "field 'listPlaylist'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btnTitleBarRight, "method 'shufflePressed'");
        view2131230767 = view;
        // DebouncingOnClickListener ignores repeat clicks that come in quick succession, so a
        // burst of taps on the shuffle button does not skip several modes.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shufflePressed();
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
        target.titlePlaylist = context.getResources().getString(R.string.txt_content_playlist);
    }

    @Override
    public void unbind() {
        PlaylistActivity target = this.target;
        // A second unbind fails at once instead of clearing an already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listPlaylist = null;

        view2131230767.setOnClickListener(null);
        view2131230767 = null;
        view2131230766.setOnClickListener(null);
        view2131230766 = null;

        // The base binding is released last, after this class has cleared its own field and
        // listeners.
        super.unbind();
    }
}
