/*
 * Draws the DeviceItemMasterNode row of the APMS device list, using the same default row layout as
 * the free and slave delegates. Unlike them, it never asks the listener whether the row is
 * checked: the state text is fixed to the master string and the trailing icon is a link-delete
 * icon that is always visible. A row tap passes the node and that icon to ActionListener.onClick.
 */
package com.renridor.platinlife.activity.apmssettings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.platinlife.R;
import com.renridor.platinlife.mvp.model.DeviceItem;
import com.renridor.platinlife.mvp.model.DeviceItemMasterNode;

import java.util.List;

public class ApmsDeviceItemMasterAdapterDelegate extends AbsListItemAdapterDelegate<DeviceItemMasterNode, DeviceItem, ApmsDeviceItemMasterAdapterDelegate.ViewHolder> {

    /**
     * isChecked is part of the contract but is not called by this delegate's binding.
     */
    public interface ActionListener {
        void onClick(DeviceItemMasterNode item, ImageView imgCheck);
        boolean isChecked(DeviceItemMasterNode item);
    }

    Context     context;
    ActionListener  listener;

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layoutDeviceDefaultItem)
        RelativeLayout layoutDeviceDefaultItem;

        @BindView(R.id.imgDeviceLogo)
        ImageView   imgDeviceLogo;

        @BindView(R.id.txtDeviceName)
        TextView    txtDeviceName;

        @BindView(R.id.txtDeviceState)
        TextView    txtDeviceState;

        @BindView(R.id.imgCheck)
        ImageView   imgCheck;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

    }

    public ApmsDeviceItemMasterAdapterDelegate(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull DeviceItem item, List<DeviceItem> items, int position) {
        // Only master nodes match; every other DeviceItem is left to another delegate.
        return item instanceof DeviceItemMasterNode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_apms_device_default, parent, false);

        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull final DeviceItemMasterNode item, @NonNull final ViewHolder viewHolder) {

        bindGeneralView(item, viewHolder);

        // Rebinding replaces the click listener, so a recycled holder reports the item it now
        // shows.
        viewHolder.layoutDeviceDefaultItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(item, viewHolder.imgCheck);
            }
        });

    }

    private void bindGeneralView(DeviceItemMasterNode item, ViewHolder viewHolder) {

        setDeviceLogo(item, viewHolder);
        viewHolder.txtDeviceName.setText(item.master.name);

        // Master rows never show a casting state, whatever their metadata.
        viewHolder.txtDeviceState.setText(R.string.txt_device_master);

        // Icon and visibility are set explicitly on each bind so a recycled holder is always
        // reset.
        viewHolder.imgCheck.setImageResource(R.drawable.ic_link_delete);
        viewHolder.imgCheck.setVisibility(View.VISIBLE);

    }

    private void setDeviceLogo(DeviceItemMasterNode item, ViewHolder viewHolder) {
        // Same logo rule as the other rows: LED controllers use the light artwork tinted by their
        // RGB color, or white when RGB is off; everything else gets the speaker artwork with a
        // neutral white MULTIPLY tint.
        if(item.master.isLedController()) {
            if(item.master.ledStatus.isRgbEnable())
                viewHolder.imgDeviceLogo.setColorFilter(item.master.ledStatus.getRgbColor(), PorterDuff.Mode.MULTIPLY);
            else
                viewHolder.imgDeviceLogo.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            viewHolder.imgDeviceLogo.setImageResource(R.drawable.light_artwork);
        }
        else {
            viewHolder.imgDeviceLogo.setImageResource(R.drawable.speaker_artwork);
            viewHolder.imgDeviceLogo.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }
    }

}
