/*
 * Hosts the device setup steps as fragments swapped in one container, beginning with the phone
 * step. Fragments steer it through setFragment, popBackStack and endSetup, and currentFragment
 * follows whichever fragment those calls put on screen so back presses reach it.
 */
package com.renridor.platinlife.activity.devicesetup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.platinlife.BaseActivity;
import com.renridor.platinlife.PlatinLifeApplication;
import com.renridor.platinlife.R;

public class DeviceSetupActivity extends BaseActivity implements OnFragmentInteractionListener {

    @BindString(R.string.txt_content_device_setup)
    String titleDeviceSetup;

    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_setup);
        ButterKnife.bind(this);

        // Cleared here and again in onDestroy, so the flag is false when this screen opens and
        // after it closes.
        PlatinLifeApplication.ISSACMOD = false;

        currentFragment = new DeviceSetupPhoneFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameContainer, currentFragment,
                        DeviceSetupPhoneFragment.TAG)
                .commit();

    }

    @OnClick(R.id.btnTitleBarLeft)
    void leftPressed() {
        onBackPressed();
    }

    @Override
    protected void initTitleBar() {
        txtTitleBarTitle.setText(titleDeviceSetup);
    }

    @Override
    public void onBackPressed() {
        // A fragment implementing OnBackPressedListener decides for itself, as the network step
        // does while loading or saving; any other fragment ends setup at once.
        if (currentFragment instanceof OnBackPressedListener) {
            OnBackPressedListener listener = (OnBackPressedListener) currentFragment;
            listener.onBackPressed();
        } else {
            endSetup();
        }
    }

    @Override
    public void setFragment(Fragment newFragment, String tag, Boolean back) {
        // Runs queued commits so the tag lookup sees fragments added by earlier commits.
        getSupportFragmentManager().executePendingTransactions();

        // A fragment already under this tag is reused and newFragment is dropped; back must be
        // non-null since it is unboxed below.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = newFragment;
        }
        currentFragment = fragment;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The second pair plays when this change is later popped from the back stack.
        transaction.setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right
        );

        // Only with back set is the change recorded, so popBackStack can bring the previous
        // fragment back.
        if (back) {
            transaction
                    .replace(R.id.frameContainer, fragment, tag)
                    .addToBackStack(tag)
                    .commit();
        } else {
            transaction
                    .replace(R.id.frameContainer, fragment, tag)
                    .commit();
        }
    }

    @Override
    public void popBackStack() {
        getSupportFragmentManager().executePendingTransactions();
        getSupportFragmentManager().popBackStackImmediate();
        // Back presses go to the fragment the pop put on screen.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlatinLifeApplication.ISSACMOD = false;
    }

    @Override
    public void endSetup() {
        finish();
        animateCloseActivity();
    }
}
