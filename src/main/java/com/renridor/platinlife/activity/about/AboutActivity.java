/*
 * Shows the about screen: onCreate inflates and binds the layout, onPostCreate writes a fixed
 * version label, and both the title-bar back button and the system back key close the screen
 * through onBackPressed.
 */
package com.renridor.platinlife.activity.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.platinlife.BaseActivity;
import com.renridor.platinlife.R;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.txtAppVersion)
    TextView txtAppVersion;

    @BindString(R.string.txt_content_about)
    String titleAbout;

    @OnClick(R.id.btnTitleBarLeft)
    void leftPressed() {
        // Going through onBackPressed gives the button and the system back key the same closing
        // animation.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        animateCloseActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        // Must follow setContentView, since the binding looks the views up in the inflated layout.
        ButterKnife.bind(this);

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        String versionName = "1.0.1";
        // Yields "v1.0.1".
        String version = String.format("v%s",versionName);
        txtAppVersion.setText(version);
    }

    @Override
    protected void initTitleBar() {
        // Relies on titleAbout having already been injected by the binding.
        txtTitleBarTitle.setText(titleAbout);
    }
}
