/*
 * Supplies the LED scenario list to a RecyclerView. It hands each item's view creation and binding
 * to the supplied delegates manager.
 */
package com.renridor.platinlife.activity.ledscenario;

import android.support.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;
import com.renridor.platinlife.mvp.model.LedScenarioItem;

import java.util.List;

class LedScenarioAdapter extends ListDelegationAdapter<List<LedScenarioItem>> {

  LedScenarioAdapter(@NonNull AdapterDelegatesManager<List<LedScenarioItem>> delegatesManager) {
    super(delegatesManager);
  }

  @Override
  public void setItems(List<LedScenarioItem> items) {
    super.setItems(items);
    notifyDataSetChanged();
  }
}
