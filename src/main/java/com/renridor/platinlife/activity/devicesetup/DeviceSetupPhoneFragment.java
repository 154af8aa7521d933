package com.renridor.platinlife.activity.devicesetup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.platinlife.PlatinLifeApplication;
import com.renridor.platinlife.R;

/**
 * First setup step: the user joins the new speaker's own Wi-Fi network in the phone's settings,
 * then moves on to the network step.
 */
public class DeviceSetupPhoneFragment extends Fragment {

    /**
     * Used as the fragment's tag when it is added.
     */
    public static final String TAG = "com.renridor.platinlife.activity.devicesetup.DeviceSetupPhoneFragment";

    /**
     * Set in onAttach; gotoNext relies on it.
     */
    OnFragmentInteractionListener listener;

    @OnClick(R.id.btnOpenWifiSettings)
    void openWifiSettings() {
        // The phone is about to leave its Wi-Fi for the speaker's, which must not restart the app
        // (BaseActivity restarts it on a Wi-Fi change outside SAC mode).
        PlatinLifeApplication.ISSACMOD = true;
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @OnClick(R.id.btnPhoneNext)
    void gotoNext() {
        // Added to the back stack, so the network step's "set up more" pops back to this step.
        listener.setFragment(new DeviceSetupNetworkFragment(), DeviceSetupNetworkFragment.TAG, true);
    }

    public DeviceSetupPhoneFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_setup_phone, container, false);
        // This wires the @OnClick methods to the views in this layout.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the listener fails here at attach time, not later on the
        // Next click.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }
}
