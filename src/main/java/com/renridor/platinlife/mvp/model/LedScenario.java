/*
 * Named LED status for the LED scenario list, holding a title and a LedStatus, both fixed at
 * construction.
 */
package com.renridor.platinlife.mvp.model;

import com.renridor.librecontroller.model.LedStatus;

/**
 * the definition of LED scenario
 */

public class LedScenario implements LedScenarioItem {
    public final String title;
    public final LedStatus ledStatus;

    public LedScenario(String title, LedStatus status) {
        this.title = title;
        this.ledStatus = status;
    }
}
