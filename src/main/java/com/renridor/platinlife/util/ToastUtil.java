/*
 * Keeps one shared toast, and every show call cancels the previous toast before creating a new
 * one, so messages replace each other instead of queuing. Text toasts keep the default position,
 * while view toasts are centred.
 */
package com.renridor.platinlife.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public enum ToastUtil {
    INSTANCE;
    public final static int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public final static int LENGTH_LONG = Toast.LENGTH_LONG;


    Toast toast = null;

    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public synchronized void show(Activity activity, int id) {
        show(activity, id, LENGTH_SHORT);
    }

    public synchronized void show(Activity activity, int id, int duration) {
        // Cancelling first means only the newest message stays on screen.
        cancel();
        toast = Toast.makeText(activity, id, duration);
        toast.show();
    }

    public synchronized void show(Activity activity, View view) {
        show(activity, view, LENGTH_SHORT);
    }

    public synchronized void show(Activity activity, View view, int duration) {
        cancel();
        toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
    }
}
