package com.renridor.platinlife.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.renridor.platinlife.PlatinLifeApplication;
import com.renridor.platinlife.util.NetUtil;

/**
 * Watches connectivity broadcasts and tells the listener what the phone is connected to now. Wi-Fi
 * counts as changed only when its SSID differs from the one the launcher saw at start
 * (PlatinLifeApplication.current_SSID); the sticky broadcast delivered on registration is skipped.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    public interface NetworkChangedLinster {
        void mobile();

        void nonetwork();

        void wifichanged();
    }

    private final Context context;
    private final NetworkChangedLinster linster;

    public NetworkConnectChangedReceiver(Context context, NetworkChangedLinster linster) {
        this.context = context;
        this.linster = linster;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Registering delivers the last sticky connectivity broadcast at once; skipping it keeps
        // the listener from hearing of a state that was already there.
        if (isInitialStickyBroadcast()) return;

        // The state is read through the context given at construction, not the one passed in.
        switch (NetUtil.getNetWorkState(context)) {
            case NetUtil.NETWORK_WIFI:
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Compared exactly as getSSID returns it (quoted for names that decode as UTF-8),
                // so current_SSID must be kept in that same form and not be null.
                String ssid = wifiManager.getConnectionInfo().getSSID();
                if (!PlatinLifeApplication.current_SSID.equals(ssid)) {
                    linster.wifichanged();
                }
                break;
            case NetUtil.NETWORK_MOBILE:
                linster.mobile();
                break;
            default:
                // Covers NETWORK_NONE as well as any kind other than Wi-Fi and mobile.
                linster.nonetwork();
                break;
        }
    }
}
