/*
 * Runs the network step of device setup: it asks SacUtil for a scan, fills in the device name and
 * a list of found networks, then saves the entered name, chosen network and password through
 * SacUtil. One NetworkSetupSteps value holds the state; setNetworkSetupSteps stores it and sets
 * the views to match, and both the main button and back presses read it. SacUtil callbacks switch
 * to the UI thread before changing the step, and the host activity closes setup or pops its back
 * stack on request.
 */
package com.renridor.platinlife.activity.devicesetup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;

import com.renridor.librecontroller.model.SacScanResult;
import com.renridor.librecontroller.util.SacUtil;
import com.renridor.platinlife.R;
import com.renridor.platinlife.util.ToastUtil;

import java.util.List;

public class DeviceSetupNetworkFragment extends Fragment implements OnBackPressedListener {

    public static final String TAG = "com.renridor.platinlife.activity.devicesetup.DeviceSetupNetworkFragment";

    /**
     * Set in onAttach, which throws unless the host implements the interface, so it is non-null
     * from attach on.
     */
    OnFragmentInteractionListener listener;

    /**
     * Steps go Loading then LoadSuccess or LoadFailure; from LoadSuccess a save goes to Saving,
     * then SaveSuccess or SaveFailure.
     */
    enum NetworkSetupSteps {
        Loading,
        LoadFailure,
        LoadSuccess,
        Saving,
        SaveFailure,
        SaveSuccess
    }
    NetworkSetupSteps setupSteps = NetworkSetupSteps.Loading;

    @BindView(R.id.progressBarLoadingWifi)
    ProgressBar progressBarLoadingWifi;
    @BindView(R.id.btnNetworkSave)
    Button btnNetworkSave;
    @BindView(R.id.scrollContent)
    ScrollView scrollContent;
    @BindView(R.id.txtDeviceSetupLoad)
    TextView txtDeviceSetupLoad;

    @BindView(R.id.editName)
    TextView editName;
    @BindView(R.id.editPassword)
    TextView editPassword;
    @BindView(R.id.spinnerWifi)
    Spinner spinnerWifi;

    @BindView(R.id.btnNetworkSetupMore)
    Button btnNetworkSetupMore;

    /**
     * The button is shown only in SaveSuccess; whether the pop lands on an earlier step depends on
     * how setFragment added this fragment.
     */
    @OnClick(R.id.btnNetworkSetupMore)
    void setupMore() {
        listener.popBackStack();
    }

    @OnClick(R.id.btnNetworkSave)
    void saveNetworkSetup() {
        // Outside LoadSuccess the button reads Close or Done, or is hidden, so a press acts as
        // back: in LoadFailure, SaveFailure and SaveSuccess it ends setup.
        if (!setupSteps.equals(NetworkSetupSteps.LoadSuccess)) {
            onBackPressed();
        } else {

            // A name that is empty after trimming, such as three spaces, stops the save with a
            // toast and leaves the step at LoadSuccess.
            String deviceName = editName.getText().toString().trim();
            if (TextUtils.isEmpty(deviceName)) {
                ToastUtil.INSTANCE.show(getActivity(), R.string.toast_enter_device_name);
                return;
            }

            // An empty password is not checked and is passed on.
            String password = editPassword.getText().toString().trim();
            // Null when the spinner has no items, for example an empty scan result list: there is
            // no network to save then.
            SacScanResult selectedResult = (SacScanResult)spinnerWifi.getSelectedItem();
            if (selectedResult == null) {
                return;
            }

            // Switching to Saving hides the button before the request starts, so a second press
            // cannot start another save, and back only shows the wait toast.
            setNetworkSetupSteps(NetworkSetupSteps.Saving);

            SacUtil.saveNetworkSetup(deviceName, selectedResult, password, new SacUtil.SacSaveListener() {
                @Override
                public void onSuccess() {

                    try {
                        // Blocks whichever thread calls onSuccess for 2000 ms before SaveSuccess
                        // is shown; an interrupt just ends the wait early.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The callbacks may come off the main thread, so view changes are posted to
                    // the UI thread; getActivity is null once detached, and no screen is left to
                    // show the result.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setNetworkSetupSteps(NetworkSetupSteps.SaveSuccess);
                        }
                    });
                }

                @Override
                public void onFailure() {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setNetworkSetupSteps(NetworkSetupSteps.SaveFailure);
                        }
                    });
                }
            });

        }
    }

    @OnFocusChange(R.id.editName)
    void onEditorFocusChange(View v, boolean hasFocus) {
        // Leaving the name field, for instance after Done below clears its focus, hides the soft
        // keyboard.
        if (!hasFocus) {
            InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @OnEditorAction(R.id.editName)
    boolean settingDeviceName(TextView view, int actionId, KeyEvent event) {
        // Done only clears focus, which runs onEditorFocusChange; returning false leaves the
        // action unhandled so the keyboard's own handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            editName.clearFocus();
        }
        return false;
    }

    /**
     * Needs the views bound in onCreateView. Each case sets all six views, so the screen depends
     * only on the step and not on the one before; every case that shows the main button also sets
     * its text.
     */
    void setNetworkSetupSteps(NetworkSetupSteps step) {
        setupSteps = step;

        switch (setupSteps) {
            case Loading: {
                progressBarLoadingWifi.setVisibility(View.VISIBLE);
                txtDeviceSetupLoad.setText(R.string.txt_content_device_setup_loading);
                txtDeviceSetupLoad.setVisibility(View.VISIBLE);
                btnNetworkSave.setVisibility(View.INVISIBLE);
                scrollContent.setVisibility(View.INVISIBLE);
                btnNetworkSetupMore.setVisibility(View.GONE);
            } break;
            case LoadFailure: {
                progressBarLoadingWifi.setVisibility(View.INVISIBLE);
                txtDeviceSetupLoad.setText(R.string.txt_content_device_setup_load_failure);
                txtDeviceSetupLoad.setVisibility(View.VISIBLE);
                btnNetworkSave.setText(R.string.txt_button_close);
                btnNetworkSave.setVisibility(View.VISIBLE);
                scrollContent.setVisibility(View.INVISIBLE);
                btnNetworkSetupMore.setVisibility(View.GONE);
            } break;
            case LoadSuccess: {
                progressBarLoadingWifi.setVisibility(View.INVISIBLE);
                txtDeviceSetupLoad.setVisibility(View.INVISIBLE);
                btnNetworkSave.setText(R.string.txt_button_save);
                btnNetworkSave.setVisibility(View.VISIBLE);
                scrollContent.setVisibility(View.VISIBLE);
                btnNetworkSetupMore.setVisibility(View.GONE);
            } break;
            case Saving: {
                progressBarLoadingWifi.setVisibility(View.VISIBLE);
                txtDeviceSetupLoad.setText(R.string.txt_content_device_setup_saving);
                txtDeviceSetupLoad.setVisibility(View.VISIBLE);
                btnNetworkSave.setVisibility(View.INVISIBLE);
                scrollContent.setVisibility(View.INVISIBLE);
                btnNetworkSetupMore.setVisibility(View.GONE);
            } break;
            case SaveFailure: {
                progressBarLoadingWifi.setVisibility(View.INVISIBLE);
                txtDeviceSetupLoad.setText(R.string.txt_content_device_setup_save_failure);
                txtDeviceSetupLoad.setVisibility(View.VISIBLE);
                btnNetworkSave.setText(R.string.txt_button_close);
                btnNetworkSave.setVisibility(View.VISIBLE);
                scrollContent.setVisibility(View.INVISIBLE);
                btnNetworkSetupMore.setVisibility(View.GONE);
            } break;
            // Only this step shows the more button; the main button reads Done and, through the
            // back path, ends setup.
            case SaveSuccess: {
                progressBarLoadingWifi.setVisibility(View.INVISIBLE);
                txtDeviceSetupLoad.setText(R.string.txt_content_device_setup_done);
                txtDeviceSetupLoad.setVisibility(View.VISIBLE);
                btnNetworkSave.setText(R.string.txt_button_done);
                btnNetworkSave.setVisibility(View.VISIBLE);
                scrollContent.setVisibility(View.INVISIBLE);
                btnNetworkSetupMore.setVisibility(View.VISIBLE);
            } break;
        }

    }

    public DeviceSetupNetworkFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_device_setup_network, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the interface fails here at attach rather than at the
        // first navigation call.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts with the name field unfocused and the Loading screen; the views exist because
        // onCreateView bound them before this call.
        editName.clearFocus();
        setNetworkSetupSteps(NetworkSetupSteps.Loading);

        // The scan starts each time the activity is created for this fragment; its result moves
        // the step to LoadSuccess or LoadFailure.
        SacUtil.loadScanResult(1, new SacUtil.SacScanListener() {
            @Override
            public void onScanSuccess(final String deviceName, final List<SacScanResult> scanResultList) {
                // getActivity is null once the fragment is detached, and no screen is left to fill.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setNetworkSetupSteps(NetworkSetupSteps.LoadSuccess);

                        // Pre-fills the name from the scan; the spinner lists each SacScanResult
                        // by its toString text.
                        editName.setText(deviceName);

                        // The activity checked above serves as the adapter's context.
                        ArrayAdapter<SacScanResult> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, scanResultList);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerWifi.setAdapter(adapter);

                    }
                });

            }

            @Override
            public void onScanFailure() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setNetworkSetupSteps(NetworkSetupSteps.LoadFailure);
                    }
                });
            }
        });

    }

    @Override
    public void onBackPressed() {
        // During Loading or Saving a back press passed here only shows a wait toast; any other
        // step closes setup through the host.
        if (setupSteps.equals(NetworkSetupSteps.Loading) || setupSteps.equals(NetworkSetupSteps.Saving)) {
            ToastUtil.INSTANCE.show(getActivity(), R.string.toast_wait_loading);
            return;
        }
        listener.endSetup();
    }
}
