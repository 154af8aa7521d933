/*
 * Application class that enables MultiDex and creates one MainPresenter per process in onCreate.
 * It also keeps process-wide static flags such as ISSACMOD, which BaseActivity checks before
 * restarting on a Wi-Fi change.
 */
package com.renridor.platinlife;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.renridor.platinlife.mvp.presenter.MainPresenter;

public class PlatinLifeApplication extends MultiDexApplication {
      /**
       * Static, so these persist for the life of the process and reset only when it restarts.
       */
      public static boolean ISSACMOD = false;
       public static String current_SSID = "";

    public MainPresenter mainPresenter;
    public static boolean ISWIFI = false;

    /**
     * Constant strings, each equal to its own name.
     */
    public interface BundleKey {

        String APMS_SETTINGS_MASTER_ADDRESS = "APMS_SETTINGS_MASTER_ADDRESS";

        String JUMP_TO_DEVICE_LIST = "JUMP_TO_DEVICE_LIST";
        String DEVICE_LIST_EDIT_KEY = "DEVICE_LIST_EDIT_KEY";
        String BROWSE_NODE_ADDRESS = "BROWSE_NODE_ADDRESS";
        String SOURCE_DETAIL_BROWSE_ID = "SOURCE_DETAIL_BROWSE_ID";
        String SOURCE_DETAIL_TITLE = "SOURCE_DETAIL_TITLE";
        String BROWSE_INDEX = "BROWSE_INDEX";
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainPresenter = new MainPresenter();
    }

}
