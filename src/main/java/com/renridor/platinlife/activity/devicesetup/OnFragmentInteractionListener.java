/*
 * Calls a setup fragment makes on its host activity to switch, pop or close screens.
 */
package com.renridor.platinlife.activity.devicesetup;

import android.support.v4.app.Fragment;

public interface OnFragmentInteractionListener {
    void setFragment(Fragment fragment, String tag, Boolean isAddBack);
    void popBackStack();
    void endSetup();
}
