/*
 * Runs a UPnP service that, when created, starts a local media server on port 57912, searches for
 * devices, and repeats that search every 30 seconds. It also gives its control point to the
 * playback manager and requests firmware information. For add and remove events, renderer devices
 * update the playback manager's renderer list, and only media-server devices are passed on to the
 * base class broadcast. When destroyed, it stops the search loop, disposes the media server and
 * scanner, and ends the whole process one second later.
 */
package com.renridor.platinlife.service;

import android.os.Handler;
import android.util.Log;

import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.HsUpnpService;
import com.renridor.dlnalib.dms.MediaServer;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.platinlife.util.FirmwareHelper;

import org.fourthline.cling.model.ValidationException;

public class UpnpService extends HsUpnpService {
    private static final String TAG = "UpnpService";
    private static final int SCAN_DELAY = 30000;
    private static final int EXIT_DELAY = 1000;

    private final Handler handler = new Handler();
    private final Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "exit upnpservice");
            System.exit(0);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // If creation or start throws a ValidationException, the error is only printed, and
            // startup still goes on to the search and the scan loop.
            MediaServer.create(this, upnpService, 57912, true);
            MediaServer.getInstance().start();
        } catch (ValidationException e) {
            e.printStackTrace();
        }
        upnpService.getControlPoint().search();
        startScaningLoop(handler);

        // The playback manager shares this control point, so playback commands reach the devices
        // this service discovers.
        PlaybackManager.INSTANCE.controlPoint = upnpService.getControlPoint();
        FirmwareHelper.INSTANCE.requestInternetFirmwareInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the loop at its next tick, because the runnable reposts itself
        // only while running is true.
        running = false;
        MediaServer.dispose();
        DdmsScanner.INSTANCE.dispose();
        // System.exit runs on the handler's thread after the delay and ends the whole process, not
        // just the service.
        handler.postDelayed(exitRunnable, EXIT_DELAY);
    }

    @Override
    protected void broadcastDeviceUpdate(String action, HsDevice device) {
        logDeviceUpdate(action, device);
        // A remove action drops the renderer; any other action for a renderer, including a network
        // change, adds it.
        if (device.isDmr() && action.equals(ACTION_UPNP_DEVICE_REMOVE))
            PlaybackManager.INSTANCE.removeRenderer(device);
        else if (device.isDmr())
            PlaybackManager.INSTANCE.addRenderer(device);
        if (isInterestedDevice(device))
            super.broadcastDeviceUpdate(action, device);
    }

    private boolean isInterestedDevice(HsDevice device) {
        return device.isDms();
    }

    private void logDeviceUpdate(String action, HsDevice device) {
        switch (action) {
            case ACTION_UPNP_DEVICE_ADD: {
                Log.d(TAG, "device added: " + device.toString() + "[" + device.getIpAddress() + "]");
                break;
            }
            case ACTION_UPNP_DEVICE_REMOVE: {
                Log.d(TAG, "device removed: " + device.toString() + "[" + device.getIpAddress() + "]");
                break;
            }
            case ACTION_NETWORK_CHANGE: {

                break;
            }
        }
    }

    private boolean running = false;
    /**
     * The first search happens in onCreate; this loop runs the later ones, 30 s apart, by having
     * the same runnable repost itself.
     */
    private void startScaningLoop(final Handler handler) {
        running = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    upnpService.getControlPoint().search();
                    handler.postDelayed(this, SCAN_DELAY);
                }
            }
        }, SCAN_DELAY);
    }
}
