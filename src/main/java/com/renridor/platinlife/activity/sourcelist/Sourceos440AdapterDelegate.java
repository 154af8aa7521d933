/*
 * Shows a SourceOs440 entry of the source list as a row with three input switches, RCA, optical
 * and Bluetooth, and passes switch toggles on to an ActionListener. The list adapter asks
 * isForViewType whether an item belongs here. It then calls onCreateViewHolder to inflate the row
 * and onBindViewHolder to fill in icons and titles and set the switches from item.source. One
 * listener, given to the constructor, serves every row. Each bind installs switch handlers that
 * close the other two switches when one is turned on.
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
import com.renridor.platinlife.mvp.model.Os440Utils;
import com.renridor.platinlife.mvp.model.SourceItem;
import com.renridor.platinlife.mvp.model.SourceOs440;

import java.util.List;

public class Sourceos440AdapterDelegate
        extends AbsListItemAdapterDelegate<SourceOs440, SourceItem,
        Sourceos440AdapterDelegate.Os440ViewHolder> {
    /**
     * Receives every toggle from every bound row; it is set only by the constructor.
     */
    ActionListener listener;

    @Override
    protected boolean isForViewType(@NonNull SourceItem item, List<SourceItem> items, int position) {
        // Only SourceOs440 items match; every other SourceItem kind is declined.
        return item instanceof SourceOs440;
    }

    @NonNull
    @Override
    public Os440ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to the RecyclerView.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_os440_content, parent, false);
        return new Sourceos440AdapterDelegate.Os440ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull final SourceOs440 item, @NonNull final Os440ViewHolder viewHolder) {
        viewHolder.imgIconRCA.setImageResource(item.iconRCA);
        viewHolder.txtTitleRCA.setText(item.titleRCA);

        viewHolder.imgIconOPT.setImageResource(item.iconOPT);
        viewHolder.txtTitleOPT.setText(item.titleOPT);

        viewHolder.imgIconBT.setImageResource(item.iconBT);
        viewHolder.txtTitleBT.setText(item.titleBT);

        // Example: source 2 (SOURCE_OPTICAL) opens only the OPT switch. Any value outside 1 to 3,
        // such as the field's default 0, closes all three.
        switch (item.source){
            case Os440Utils.SOURCE_RCA:
                viewHolder.mSwitchViewRCA.setOpened(true);
                viewHolder.switchViewOPT.setOpened(false);
                viewHolder.switchViewBT.setOpened(false);
                break;
            case Os440Utils.SOURCE_OPTICAL:
                viewHolder.mSwitchViewRCA.setOpened(false);
                viewHolder.switchViewOPT.setOpened(true);
                viewHolder.switchViewBT.setOpened(false);
                break;
            case Os440Utils.SOURCE_BT:
                viewHolder.mSwitchViewRCA.setOpened(false);
                viewHolder.switchViewOPT.setOpened(false);
                viewHolder.switchViewBT.setOpened(true);
                break;
            default:
                viewHolder.switchViewOPT.setOpened(false);
                viewHolder.mSwitchViewRCA.setOpened(false);
                viewHolder.switchViewBT.setOpened(false);
                break;
        }
        // The handlers are replaced on each bind, so a recycled holder reports the item it now
        // shows, captured here as the final item.
        viewHolder.mSwitchViewRCA.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView switchView) {
                // The other two switches close before the listener hears of the change; afterwards
                // toggleSwitch(true) moves the tapped switch to on.
                viewHolder.switchViewOPT.setOpened(false);
                viewHolder.switchViewBT.setOpened(false);
                listener.onRCAClickOn(item,switchView);
                switchView.toggleSwitch(true);
            }

            @Override
            public void toggleToOff(SwitchView switchView) {
               // Turning a switch off leaves the other two switches as they are.
               listener.onRCAClickOff(item,switchView);
                switchView.toggleSwitch(false);
            }
        });

        viewHolder.switchViewOPT.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView switchView) {
                viewHolder.switchViewBT.setOpened(false);
                viewHolder.mSwitchViewRCA.setOpened(false);
                listener.onOPTClickOn(item,switchView);
                switchView.toggleSwitch(true);
            }

            @Override
            public void toggleToOff(SwitchView switchView) {
                listener.onOPTClickOff(item,switchView);
                switchView.toggleSwitch(false);
            }
        });

        viewHolder.switchViewBT.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView switchView) {
                viewHolder.switchViewOPT.setOpened(false);
                viewHolder.mSwitchViewRCA.setOpened(false);
                listener.onBTClickOn(item,switchView);
                switchView.toggleSwitch(true);
            }

            @Override
            public void toggleToOff(SwitchView switchView) {
                listener.onBTClickOff(item,switchView);
                switchView.toggleSwitch(false);
            }
        });
    }

    /**
     * the view holder for os440 source item
     */
    static class Os440ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.os440layoutContentItem)
        LinearLayout mLinearLayout;
        @BindView(R.id.imgIcon)
        ImageView imgIconRCA;
        @BindView(R.id.txtTitle)
        TextView txtTitleRCA;
        @BindView(R.id.switchView)
        SwitchView mSwitchViewRCA;
        @BindView(R.id.imgIcon1)
        ImageView imgIconOPT;
        @BindView(R.id.txtTitle1)
        TextView txtTitleOPT;
        @BindView(R.id.switchView1)
        SwitchView switchViewOPT;
        @BindView(R.id.imgIcon2)
        ImageView imgIconBT;
        @BindView(R.id.txtTitle2)
        TextView txtTitleBT;
        @BindView(R.id.switchView2)
        SwitchView switchViewBT;

        public Os440ViewHolder(View itemView) {
            super(itemView);

            // Fills the annotated fields through the binding for this holder; it throws if any
            // required view is absent from itemView.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The listener must be non-null before any switch moves, because the toggle handlers call it
     * without a check.
     */
    Sourceos440AdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }


    /**
     * Each On or Off callback receives the bound item and the switch that moved, before that
     * switch is set to its new state.
     */
    interface ActionListener {

        void onClick(SourceOs440 item);

        void onRCAClickOn(SourceOs440 item, SwitchView v);

        void onOPTClickOn(SourceOs440 item, SwitchView v);

        void onBTClickOn(SourceOs440 item, SwitchView v);

        void onRCAClickOff(SourceOs440 item, SwitchView v);

        void onOPTClickOff(SourceOs440 item, SwitchView v);

        void onBTClickOff(SourceOs440 item, SwitchView v);

    }

}
