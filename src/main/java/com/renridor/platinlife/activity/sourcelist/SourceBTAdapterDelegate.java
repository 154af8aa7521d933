/*
 * Draws a list row for a SourceItemBT with two switches, one for Bluetooth and one for aux-in, and
 * passes each click and toggle to the ActionListener given at construction. The delegation adapter
 * calls isForViewType to claim an item, onCreateViewHolder to inflate a row and onBindViewHolder
 * to fill it. Binding sets both switches from item.source and then installs listeners that turn
 * the other switch off when one is turned on.
 */
package com.renridor.platinlife.activity.sourcelist;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ch.ielse.view.SwitchView;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.platinlife.R;
import com.renridor.platinlife.mvp.model.SourceItem;
import com.renridor.platinlife.mvp.model.SourceItemBT;

import java.util.List;

public class SourceBTAdapterDelegate extends AbsListItemAdapterDelegate<SourceItemBT, SourceItem, SourceBTAdapterDelegate.ViewHolder> {
    /**
     * Set through the constructor and called without a null check in every callback, so it must
     * not be null.
     */
    SourceBTAdapterDelegate.ActionListener listener;

    @Override
    protected boolean isForViewType(@NonNull SourceItem item, List<SourceItem> items, int position) {
        // Claims only SourceItemBT entries from the mixed SourceItem list; other item types are
        // left to other delegates.
        return item instanceof SourceItemBT;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_bt_content, parent, false);

        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull final SourceItemBT item, @NonNull final ViewHolder viewHolder) {
        viewHolder.txtTitle.setText(item.title);
        viewHolder.imgIcon.setImageResource(item.icon);

        viewHolder.txtTitle1.setText(item.title1);
        viewHolder.imgIcon1.setImageResource(item.icon1);

        // A click on the Bluetooth switch is reported through onClick(item), apart from the on/off
        // callbacks set below.
        viewHolder.mSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(item);
            }
        });

        // 14: aux-in source is playing, 19: Bluetooth source is playing
        switch (item.source) {
            case 14:
                viewHolder.switchView1.setOpened(true);
                viewHolder.mSwitchView.setOpened(false);
                break;
            case 19:
                viewHolder.switchView1.setOpened(false);
                viewHolder.mSwitchView.setOpened(true);
                break;
            // Any other source value shows both switches as off.
            default:
                viewHolder.switchView1.setOpened(false);
                viewHolder.mSwitchView.setOpened(false);
                break;
        }
        // Listeners are set again on every bind, replacing those from the row's previous item, so
        // the callbacks always carry the item currently shown.
        viewHolder.switchView1.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // The Bluetooth switch is set off before the listener is told, so the row does not
                // show both sources as on; the listener decides what actually changes on the
                // device.
                viewHolder.mSwitchView.setOpened(false);
                listener.onAuxClickOn(item, view);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                listener.onAuxClickOff(item, view);
            }
        });
        viewHolder.mSwitchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // Same as the aux case: turning Bluetooth on clears the aux switch first.
                viewHolder.switchView1.setOpened(false);
                listener.onBTClickOn(item, view);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                listener.onBTClickOff(item, view);
            }
        });
    }

    /**
     * One plain click plus an on/off pair for each switch; every callback gets the bound item, and
     * the toggle callbacks also get the switch that changed.
     */
    interface ActionListener {
        void onClick(SourceItemBT item);

        void onBTClickOn(SourceItemBT item, SwitchView view);

        void onBTClickOff(SourceItemBT item, SwitchView view);

        void onAuxClickOn(SourceItemBT item, SwitchView view);

        void onAuxClickOff(SourceItemBT item, SwitchView view);
    }

    SourceBTAdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds both halves of the row; the constructor fills the fields through ButterKnife.bind,
     * which uses the matching ViewBinding class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layoutContentItem)
        LinearLayout layoutContentItem;
        @BindView(R.id.imgIcon)
        ImageView imgIcon;
        @BindView(R.id.txtTitle)
        TextView txtTitle;
        @BindView(R.id.switchView)
        SwitchView mSwitchView;

        @BindView(R.id.imgIcon1)
        ImageView imgIcon1;
        @BindView(R.id.txtTitle1)
        TextView txtTitle1;
        @BindView(R.id.switchView1)
        SwitchView switchView1;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
