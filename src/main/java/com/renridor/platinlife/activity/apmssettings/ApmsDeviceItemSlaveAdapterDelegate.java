/*
 * Draws DeviceItemSlaveNode rows of the APMS device list with the shared default row layout. Each
 * bind sets the logo, shows the slave's name, shows a casting or available state from its
 * metadata, and shows or hides the check mark according to ActionListener.isChecked. Tapping the
 * row forwards the node and its check view to ActionListener.onClick, so the host owns the
 * selection.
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
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.platinlife.R;
import com.renridor.platinlife.mvp.model.DeviceItem;
import com.renridor.platinlife.mvp.model.DeviceItemSlaveNode;

import java.util.List;

public class ApmsDeviceItemSlaveAdapterDelegate extends AbsListItemAdapterDelegate<DeviceItemSlaveNode, DeviceItem, ApmsDeviceItemSlaveAdapterDelegate.ViewHolder> {

    /**
     * The host keeps the checked set: isChecked is read on each bind and onClick receives the
     * check view to update directly.
     */
    public interface ActionListener {
        void onClick(DeviceItemSlaveNode item, ImageView imgCheck);
        boolean isChecked(DeviceItemSlaveNode item);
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

    public ApmsDeviceItemSlaveAdapterDelegate(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull DeviceItem item, List<DeviceItem> items, int position) {
        // Claims only slave nodes; other DeviceItem types return false here.
        return item instanceof DeviceItemSlaveNode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_apms_device_default, parent, false);

        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull final DeviceItemSlaveNode item, @NonNull final ViewHolder viewHolder) {

        bindGeneralView(item, viewHolder);

        // Set anew on each bind because holders are recycled across items.
        viewHolder.layoutDeviceDefaultItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(item, viewHolder.imgCheck);
            }
        });

    }

    private void bindGeneralView(DeviceItemSlaveNode item, ViewHolder viewHolder) {

        setDeviceLogo(item, viewHolder);
        viewHolder.txtDeviceName.setText(item.slave.name);

        // All three must hold: metadata present, source GoogleCast, state Playing; e.g. null
        // metadata or any other source shows available.
        boolean isCasting = (item.slave.metadata != null && LuciDefines.PlaySource.GoogleCast.equals(item.slave.metadata.playSource) && LuciDefines.PlayState.Playing.equals(item.slave.metadata.playState));
        if(isCasting)
            viewHolder.txtDeviceState.setText(R.string.txt_casting);
        else
            viewHolder.txtDeviceState.setText(R.string.txt_device_available);

        // The checkmark icon and its visibility are rewritten every bind, and INVISIBLE keeps the
        // row width stable when unchecked.
        viewHolder.imgCheck.setImageResource(R.drawable.ic_checkmark);
        if(listener.isChecked(item))
            viewHolder.imgCheck.setVisibility(View.VISIBLE);
        else
            viewHolder.imgCheck.setVisibility(View.INVISIBLE);

    }

    private void setDeviceLogo(DeviceItemSlaveNode item, ViewHolder viewHolder) {
        // LED controllers take the light artwork, tinted by their RGB color when RGB is enabled or
        // white otherwise; other devices take the speaker artwork with white, which MULTIPLY
        // leaves unchanged.
        if(item.slave.isLedController()) {
            if(item.slave.ledStatus.isRgbEnable())
                viewHolder.imgDeviceLogo.setColorFilter(item.slave.ledStatus.getRgbColor(), PorterDuff.Mode.MULTIPLY);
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
