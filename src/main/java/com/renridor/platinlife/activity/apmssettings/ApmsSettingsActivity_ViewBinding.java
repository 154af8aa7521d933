/*
 * Wires ApmsSettingsActivity's views, click handlers and resources: the constructor finds each
 * required view by id, stores the ones the activity keeps as fields, and sends clicks through
 * debouncing listeners to the activity's @OnClick methods. It also loads the bound dimensions and
 * title string. unbind() reverses this by nulling the fields and detaching the listeners, and it
 * can run only once.
 */
package com.renridor.platinlife.activity.apmssettings;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.platinlife.BaseActivity_ViewBinding;
import com.renridor.platinlife.R;
import com.renridor.platinlife.view.TouchFeedbackButton;

public class ApmsSettingsActivity_ViewBinding extends BaseActivity_ViewBinding {

    private ApmsSettingsActivity target;
    private View btnNextView;
    private View btnSetupNewDeviceView;
    private View btnTitleBarLeftView;

    @UiThread
    public ApmsSettingsActivity_ViewBinding(ApmsSettingsActivity target) {
        // Binds against the window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ApmsSettingsActivity_ViewBinding(final ApmsSettingsActivity target, View source) {
        super(target, source);

        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(
                source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.listDevice = Utils.findRequiredViewAsType(source, R.id.listDevice, "field 'listDevice'", RecyclerView.class);

        View view;
        // One lookup serves both the btnNext field and its click handler; the View is kept so
        // unbind can detach the listener.
        view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'performGroupSetup'");
        target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", TouchFeedbackButton.class);
        btnNextView = view;
        // DebouncingOnClickListener ignores further clicks until a reset it posts after the first
        // click has run, so a quick double tap starts one group request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.performGroupSetup();
            }
        });

        view = Utils.findRequiredView(source, R.id.btnSetupNewDevice, "method 'setupNewDevice'");
        btnSetupNewDeviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setupNewDevice();
            }
        });

        view = Utils.findRequiredView(source, R.id.btnTitleBarLeft, "method 'leftPressed'");
        btnTitleBarLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.leftPressed();
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();

        target.actionbarSize = res.getDimensionPixelSize(R.dimen.actionbar_size);
        target.actionbarSizeNegative = res.getDimensionPixelSize(R.dimen.actionbar_size_negative);
        target.titleGroupSettings = res.getString(R.string.txt_content_group_settings);
    }

    @Override
    public void unbind() {
        ApmsSettingsActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.listDevice = null;
        target.btnNext = null;

        // Removing the listeners means the views stop holding references to the activity.
        btnNextView.setOnClickListener(null);
        btnNextView = null;

        btnSetupNewDeviceView.setOnClickListener(null);
        btnSetupNewDeviceView = null;

        btnTitleBarLeftView.setOnClickListener(null);
        btnTitleBarLeftView = null;

        super.unbind();
    }
}
