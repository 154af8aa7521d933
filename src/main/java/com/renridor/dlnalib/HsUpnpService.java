/*
 * Runs the Cling UPnP stack inside an Android service and gives bound clients an HsUpnpHandler
 * holding the stack's control point and the shared device list. The registry listener keeps that
 * list current: each added or removed device is wrapped, applied to deviceHandler and only then
 * broadcast, so a receiver reading the list on a broadcast already sees the change. onDestroy
 * detaches the listener before shutting the stack down.
 */
package com.renridor.dlnalib;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

/**
 * Holds the UPnP stack while it runs: the stack is made in onCreate, so a subclass can use
 * upnpService right after super.onCreate(). Devices coming and going update the device lists and
 * go out as broadcasts carrying the device's key.
 */
public class HsUpnpService extends Service {
    public static final String ACTION_UPNP_DEVICE_ADD = "com.renridor.dlnalib.HsUpnpService.ACTION_UPNP_DEVICE_ADD";
    public static final String ACTION_UPNP_DEVICE_REMOVE = "com.renridor.dlnalib.HsUpnpService.ACTION_UPNP_DEVICE_REMOVE";
    public static final String ACTION_NETWORK_CHANGE = "com.renridor.dlnalib.HsUpnpService.ACTION_NETWORK_CHANGE";
    public static final String BUNDLE_UPNP_DEVICE_KEY = "com.renridor.dlnalib.HsUpnpService.BUNDLE_UPNP_DEVICE_KEY";

    protected UpnpService upnpService;
    protected final HsDeviceHandler deviceHandler = new HsDeviceHandler();
    private HsUpnpHandler binder;

    private final DefaultRegistryListener registryListener = new DefaultRegistryListener() {
        @Override
        public void deviceAdded(Registry registry, Device device) {
            HsDevice hsDevice = new HsDevice(device);
            deviceHandler.add(hsDevice);
            broadcastDeviceUpdate(ACTION_UPNP_DEVICE_ADD, hsDevice);
        }

        @Override
        public void deviceRemoved(Registry registry, Device device) {
            // A fresh wrapper is enough to remove the stored one, because HsDevice equality goes
            // by UDN.
            HsDevice hsDevice = new HsDevice(device);
            deviceHandler.remove(hsDevice);
            broadcastDeviceUpdate(ACTION_UPNP_DEVICE_REMOVE, hsDevice);
        }
    };

    /**
     * Matches both device broadcasts but not ACTION_NETWORK_CHANGE.
     */
    public static IntentFilter getDeviceUpdateIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPNP_DEVICE_ADD);
        filter.addAction(ACTION_UPNP_DEVICE_REMOVE);
        return filter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        upnpService = new UpnpServiceImpl(registryListener);
        // The binder needs the stack's control point, so it is made only after the stack exists.
        binder = new HsUpnpHandler(upnpService.getControlPoint(), deviceHandler);
    }

    @Override
    public void onDestroy() {
        // The listener is removed first so that no further device events reach deviceHandler or go
        // out as broadcasts while the stack shuts down.
        upnpService.getRegistry().removeListener(registryListener);
        upnpService.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    protected void broadcastDeviceUpdate(String action, HsDevice device) {
        Intent intent = new Intent(action);
        // Only the UDN key is put in the broadcast, not the device itself.
        intent.putExtra(BUNDLE_UPNP_DEVICE_KEY, device.getKey());
        sendBroadcast(intent);
    }
}
