/*
 * Draws DeviceItemFreeNode rows in the APMS device list: isForViewType claims free nodes,
 * onCreateViewHolder inflates the shared default row, and onBindViewHolder fills name, logo, state
 * and check mark, then wires the row tap. Checked state lives in the ActionListener, which is
 * asked on each bind and handed the check view on each tap.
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
import com.renridor.platinlife.mvp.model.DeviceItemFreeNode;

import java.util.List;

public class ApmsDeviceItemFreeAdapterDelegate extends AbsListItemAdapterDelegate<DeviceItemFreeNode, DeviceItem, ApmsDeviceItemFreeAdapterDelegate.ViewHolder> {

    /**
     * onClick gets the tapped item together with its check view so the host can toggle it at once;
     * isChecked is asked on every bind.
     */
    public interface ActionListener {
        void onClick(DeviceItemFreeNode item, ImageView imgCheck);
        boolean isChecked(DeviceItemFreeNode item);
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

    public ApmsDeviceItemFreeAdapterDelegate(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull DeviceItem item, List<DeviceItem> items, int position) {
        // Returns false for any other DeviceItem so another delegate must claim it.
        return item instanceof DeviceItemFreeNode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_apms_device_default, parent, false);

        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull final DeviceItemFreeNode item, @NonNull final ViewHolder viewHolder) {

        bindGeneralView(item, viewHolder);

        // A new listener is set on every bind, replacing the one left from the item this recycled
        // holder showed before.
        viewHolder.layoutDeviceDefaultItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(item, viewHolder.imgCheck);
            }
        });

    }

    private void bindGeneralView(DeviceItemFreeNode item, ViewHolder viewHolder) {

        setDeviceLogo(item, viewHolder);
        viewHolder.txtDeviceName.setText(item.free.name);

        // Casting needs metadata, source GoogleCast and state Playing; e.g. a paused GoogleCast
        // source shows as available.
        boolean isCasting = (item.free.metadata != null && LuciDefines.PlaySource.GoogleCast.equals(item.free.metadata.playSource) && LuciDefines.PlayState.Playing.equals(item.free.metadata.playState));
        if(isCasting)
            viewHolder.txtDeviceState.setText(R.string.txt_casting);
        else
            viewHolder.txtDeviceState.setText(R.string.txt_device_available);

        // Icon and visibility are both reset on each bind because recycled holders keep what the
        // last item set.
        viewHolder.imgCheck.setImageResource(R.drawable.ic_checkmark);
        if(listener.isChecked(item))
            viewHolder.imgCheck.setVisibility(View.VISIBLE);
        else
            viewHolder.imgCheck.setVisibility(View.INVISIBLE);

    }

    private void setDeviceLogo(DeviceItemFreeNode item, ViewHolder viewHolder) {
        // An LED controller gets the light artwork tinted by its RGB color when RGB is enabled,
        // white otherwise; MULTIPLY with white leaves the image unchanged.
        if(item.free.isLedController()) {
            if(item.free.ledStatus.isRgbEnable())
                viewHolder.imgDeviceLogo.setColorFilter(item.free.ledStatus.getRgbColor(), PorterDuff.Mode.MULTIPLY);
            else
                viewHolder.imgDeviceLogo.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            viewHolder.imgDeviceLogo.setImageResource(R.drawable.light_artwork);
        }
        else {
            viewHolder.imgDeviceLogo.setImageResource(R.drawable.speaker_artwork);
            // Setting the filter in this branch too keeps a recycled view from carrying an earlier
            // LED tint.
            viewHolder.imgDeviceLogo.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }
    }

}
