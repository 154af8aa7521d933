/*
 * Fragments implement this to take over the activity's back press.
 */
package com.renridor.platinlife.activity.devicesetup;

public interface OnBackPressedListener {
    void onBackPressed();
}
