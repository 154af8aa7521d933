/*
 * Builds and fills list rows for DeviceItemFreeNode items inside a delegated list adapter.
 * isForViewType claims those items, onCreateViewHolder inflates the row, and onBindViewHolder
 * fills it. Each bind first sets the parts shared by both modes, then asks the listener whether
 * editing is on. It then shows either the volume controls or the edit controls and hides the other
 * layout. User actions on a row are passed to the host's ActionListener rather than handled here.
 * Holders are recycled, so each bind resets visibility, enabled state and listeners instead of
 * relying on earlier values.
 */
package com.renridor.platinlife.activity.devicelist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.platinlife.R;
import com.renridor.platinlife.mvp.model.DeviceItem;
import com.renridor.platinlife.mvp.model.DeviceItemFreeNode;
import com.renridor.platinlife.util.FirmwareHelper;
import com.renridor.platinlife.util.Sourcetype;

import java.util.List;

public class DeviceItemFreeAdapterDelegate
        extends AbsListItemAdapterDelegate<DeviceItemFreeNode, DeviceItem, DeviceItemFreeAdapterDelegate.ViewHolder> {
    Context context;
    /**
     * The listener is asked for the mode on every bind and receives the row's actions.
     */
    ActionListener listener;

    public DeviceItemFreeAdapterDelegate(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull DeviceItem item, List<DeviceItem> items, int position) {
        // Position and list are ignored; the item's class alone decides.
        return item instanceof DeviceItemFreeNode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent) {
        // With attachToRoot false, the parent only supplies layout params, and RecyclerView
        // attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_device_default, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull final DeviceItemFreeNode item, @NonNull final ViewHolder viewHolder) {
        bindGeneralView(item, viewHolder);
        // The mode is read on each bind, so a change in isEditing shows only on rows that are
        // bound again.
        if (listener.isEditing()) {
            bindEditView(item, viewHolder);
        } else {
            bindDefaultView(item, viewHolder);
        }
        // The click listener is set on every bind, so it always reports the item now shown rather
        // than one from an earlier use of the holder.
        viewHolder.layoutDeviceDefaultItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(item);
            }
        });
    }

    private void bindGeneralView(final DeviceItemFreeNode item, ViewHolder viewHolder) {
        // The default light or speaker artwork is applied only when Sourcetype.setlogo returns
        // true for the device.
        if(Sourcetype.setlogo(viewHolder.imgDeviceLogo,item.free) ){
            setDeviceLogo(item,viewHolder);
        }
        viewHolder.txtDeviceName.setText(item.free.name);
        // Values other than STEREO, LEFT and RIGHT set no text, so the label keeps whatever the
        // holder last showed.
        switch (item.free.audioOutput) {
            case STEREO:
                viewHolder.txtDeviceAudioOutput
                        .setText(R.string.txt_content_audio_output_stereo);
                break;
            case LEFT:
                viewHolder.txtDeviceAudioOutput
                        .setText(R.string.txt_content_audio_output_left);
                break;
            case RIGHT:
                viewHolder.txtDeviceAudioOutput
                        .setText(R.string.txt_content_audio_output_right);
                break;
        }
        // The spinner is visible while settingDdmsState is true and is removed from the layout
        // otherwise.
        if (item.free.settingDdmsState) {
            viewHolder.progressBarWaiting.setVisibility(View.VISIBLE);
        } else {
            viewHolder.progressBarWaiting.setVisibility(View.GONE);
        }
    }

    private void setDeviceLogo(DeviceItemFreeNode item, ViewHolder viewHolder) {
        // MULTIPLY with an RGB color tints the light artwork. Multiplying by white leaves an image
        // unchanged, so white is set in the other cases to clear any tint a recycled holder may
        // still carry.
        if (item.free.isLedController()) {
            if (item.free.ledStatus.isRgbEnable()) {
                viewHolder.imgDeviceLogo.setColorFilter(item.free.ledStatus.getRgbColor(), PorterDuff.Mode.MULTIPLY);
            } else {
                viewHolder.imgDeviceLogo.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }

            viewHolder.imgDeviceLogo.setImageResource(R.drawable.light_artwork);
        } else {
            viewHolder.imgDeviceLogo.setImageResource(R.drawable.speaker_artwork);
            viewHolder.imgDeviceLogo.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }
    }

    private void bindDefaultView(final DeviceItemFreeNode item, final ViewHolder viewHolder) {
        viewHolder.layoutDeviceEditMode.setVisibility(View.GONE);
        viewHolder.layoutDeviceDefaultMode.setVisibility(View.VISIBLE);

        viewHolder.imbDeviceMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        viewHolder.txtDeviceVolume
                .setText(String.valueOf(item.free.volume));
        // The max is set before the progress, so a volume up to 100 is not clamped by some other
        // max. setProgress runs here with fromUser false, so even a listener left over from an
        // earlier bind ignores it.
        viewHolder.seekDeviceVolume.setMax(100);
        viewHolder.seekDeviceVolume.setProgress(item.free.volume);
        viewHolder.seekDeviceVolume
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Only user drags update the label during the gesture; the value reaches
                        // the listener once, on release.
                        if (fromUser) {
                            viewHolder.txtDeviceVolume.setText(String
                                    .valueOf(progress));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Example: dragging from 30 to 55 shows each value in the label as it
                        // passes, then calls seekVolume once with 55.
                        listener.seekVolume(item, seekBar.getProgress());
                    }
                });
    }

    private void bindEditView(final DeviceItemFreeNode item, ViewHolder viewHolder) {
        viewHolder.layoutDeviceDefaultMode.setVisibility(View.GONE);
        viewHolder.layoutDeviceEditMode.setVisibility(View.VISIBLE);
        viewHolder.imbDeviceEQ.setVisibility(View.VISIBLE);
        viewHolder.imbDeviceEQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.gotoDeviceEQSetting(item);
            }
        });
        viewHolder.imbDeviceEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.gotoDeviceSettings(item);
            }
        });

        // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
        // between devices with and without an update.
        if (FirmwareHelper.INSTANCE.updateAvailable(item.free)) {
            viewHolder.imgUpdateBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgUpdateBadge.setVisibility(View.INVISIBLE);
        }

        viewHolder.imbDdmsTrigger.setImageResource(R.drawable.ic_link_add);
        viewHolder.imbDdmsTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ddmsTrigger(item);
            }
        });

        // The enabled state is set in both branches because a recycled holder may come from a row
        // in the other power state. While the device is off, the EQ, settings and link buttons
        // ignore taps.
        if (item.free.isPowerOn()) {
            viewHolder.imbDeviceEQ.setEnabled(true);
            viewHolder.imbDeviceEdit.setEnabled(true);
            viewHolder.imbDdmsTrigger.setEnabled(true);
        } else {
            viewHolder.imbDeviceEQ.setEnabled(false);
            viewHolder.imbDeviceEdit.setEnabled(false);
            viewHolder.imbDdmsTrigger.setEnabled(false);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layoutDeviceDefaultItem)
        RelativeLayout layoutDeviceDefaultItem;
        @BindView(R.id.imgDeviceLogo)
        ImageView imgDeviceLogo;
        @BindView(R.id.txtDeviceName)
        TextView txtDeviceName;
        @BindView(R.id.txtDeviceAudioOutput)
        TextView txtDeviceAudioOutput;
        @BindView(R.id.layoutDeviceDefaultMode)
        RelativeLayout layoutDeviceDefaultMode;
        @BindView(R.id.layoutDeviceEditMode)
        RelativeLayout layoutDeviceEditMode;
        @BindView(R.id.progressBarWaiting)
        ProgressBar progressBarWaiting;
        @BindView(R.id.imbDeviceMute)
        ImageButton imbDeviceMute;
        @BindView(R.id.txtDeviceVolume)
        TextView txtDeviceVolume;
        @BindView(R.id.seekDeviceVolume)
        SeekBar seekDeviceVolume;
        @BindView(R.id.imbDeviceEQ)
        TextView imbDeviceEQ;
        @BindView(R.id.imbDeviceEdit)
        ImageButton imbDeviceEdit;
        @BindView(R.id.imgUpdateBadge)
        ImageView imgUpdateBadge;
        @BindView(R.id.imbDdmsTrigger)
        ImageButton imbDdmsTrigger;


        ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from the inflated row once per holder, so each bind only
            // updates contents.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ActionListener {
        /**
         * isEditing chooses the mode on each bind. onClick, gotoDeviceEQSetting,
         * gotoDeviceSettings, seekVolume and ddmsTrigger are called from the row's controls with
         * the item shown.
         */
        boolean isEditing();

        void onClick(DeviceItemFreeNode device);

        void gotoDeviceEQSetting(DeviceItemFreeNode device);

        void gotoDeviceSettings(DeviceItemFreeNode device);

        void seekVolume(DeviceItemFreeNode device, int volume);

        void ledSwitch(DeviceItemFreeNode device);

        void ddmsTrigger(DeviceItemFreeNode device);

        void powerTrigger(DeviceItemFreeNode device);
    }
}
