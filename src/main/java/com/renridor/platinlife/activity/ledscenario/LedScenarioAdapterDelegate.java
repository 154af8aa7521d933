/*
 * Adapter delegate that claims only the list items that are LedScenario instances, inflates a
 * shared list row for them, and binds each row to one scenario. Each bind sets the icon and then
 * either sets or clears its colour filter, because a recycled row may still carry the tint of the
 * scenario it showed before. Taps are forwarded to the listener given at construction.
 */
package com.renridor.platinlife.activity.ledscenario;

import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.platinlife.R;
import com.renridor.platinlife.mvp.model.LedScenario;
import com.renridor.platinlife.mvp.model.LedScenarioItem;

import java.util.List;

/**
 * Draws an LED scenario: its title and a bulb in its colour (plain for a white scenario); reports
 * a tap on it.
 */
class LedScenarioAdapterDelegate extends AbsListItemAdapterDelegate<LedScenario, LedScenarioItem, LedScenarioAdapterDelegate.ViewHolder> {

  /**
   * Callback that receives the scenario of the tapped row.
   */
  interface ActionListener {
    void onClick(LedScenario ledScenario);
  }

  private final ActionListener listener;

  LedScenarioAdapterDelegate(ActionListener listener) {
    this.listener = listener;
  }

  @Override
  protected boolean isForViewType(@NonNull LedScenarioItem item, @NonNull List<LedScenarioItem> items, int position) {
    // Other item types in the same list are left to other delegates.
    return item instanceof LedScenario;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_content, parent, false);
    return new ViewHolder(v);
  }

  @Override
  protected void onBindViewHolder(@NonNull final LedScenario item, @NonNull ViewHolder viewHolder) {
    viewHolder.txtTitle.setText(item.title);
    viewHolder.imgIcon.setImageResource(R.drawable.ic_bulb_highlighted);
    // With RGB enabled, the bulb is tinted with the scenario's colour using SRC_IN, which keeps
    // the icon's shape but replaces its colour. Otherwise the filter is cleared so that a reused
    // row does not keep an earlier tint.
    if (item.ledStatus.isRgbEnable()) {
      viewHolder.imgIcon.setColorFilter(item.ledStatus.getRgbColor(), PorterDuff.Mode.SRC_IN);
    } else {
      viewHolder.imgIcon.clearColorFilter();
    }
    // A new listener is set on every bind, so a tap reports the item currently bound, not one from
    // an earlier use of the row.
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onClick(item);
      }
    });
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    final ImageView imgIcon;
    final TextView txtTitle;

    /**
     * Views are looked up once per holder, not on every bind.
     */
    ViewHolder(View itemView) {
      super(itemView);
      imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
      txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
    }
  }
}
