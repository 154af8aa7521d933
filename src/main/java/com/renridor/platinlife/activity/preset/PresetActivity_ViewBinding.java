/*
 * Connects PresetActivity's views, click handlers and two string resources, and reverses that on
 * unbind. The two-argument constructor looks up six required views under the source view. It gives
 * the setup button and the settings icon each a debounced listener that calls gotoDeviceList, and
 * keeps both so unbind can detach their listeners. The one-argument form searches the window's
 * decor view.
 */
package com.renridor.platinlife.activity.preset;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.platinlife.BaseActivity_ViewBinding;
import com.renridor.platinlife.R;

public class PresetActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PresetActivity target;

    private View view2131230831;
    private View view2131230765;

    @UiThread
    public PresetActivity_ViewBinding(PresetActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PresetActivity_ViewBinding(PresetActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.progressBarScan = Utils.findRequiredViewAsType(source, R.id.progressBarScan, "field 'progressBarScan'", ProgressBar.class);
        target.txtNoScene = Utils.findRequiredViewAsType(source, R.id.txtNoScene, "field 'txtNoScene'", TextView.class);
        // The setup button is both a field and a click target, so it is found once as a View, cast
        // to Button for the field, and that same View gets the listener.
        view = Utils.findRequiredView(source, R.id.btnSetupScene, "field 'btnSetupScene' and method 'gotoDeviceList'");
        target.btnSetupScene = Utils.castView(view, R.id.btnSetupScene, "field 'btnSetupScene'", Button.class);
        view2131230765 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoDeviceList();
            }
        });
        // The settings icon goes through the same find, cast and listen steps, and both buttons
        // lead to the no-argument gotoDeviceList.
        view = Utils.findRequiredView(source, R.id.imbActionSettings, "field 'imbActionSettings' and method 'gotoDeviceList'");
        target.imbActionSettings = Utils.castView(view, R.id.imbActionSettings, "field 'imbActionSettings'", ImageButton.class);
        view2131230831 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoDeviceList();
            }
        });
        target.listScene = Utils.findRequiredViewAsType(source, R.id.listScene, "field 'listScene'", RecyclerView.class);
        target.txtAppVersion = Utils.findRequiredViewAsType(source, R.id.txtAppVersion, "field 'txtAppVersion'", TextView.class);

        Context context = source.getContext();
        // Both strings are read once from the source view's resources, and unbind does not reset
        // them.
        Resources res = context.getResources();
        target.titlePreset = res.getString(R.string.txt_content_preset);
        target.headerScene = res.getString(R.string.txt_content_header_preset_scene);
    }

    @Override
    public void unbind() {
        PresetActivity target = this.target;
        // Unbinding twice throws instead of clearing again; the target reference is dropped first,
        // so any later call fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBarScan = null;
        target.txtNoScene = null;
        target.btnSetupScene = null;
        target.imbActionSettings = null;
        target.listScene = null;
        target.txtAppVersion = null;

        view2131230765.setOnClickListener(null);
        view2131230765 = null;
        view2131230831.setOnClickListener(null);
        view2131230831 = null;

        super.unbind();
    }
}
