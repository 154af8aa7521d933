/*
 * Draws a list row for a speaker that is grouped under a master, in one of two modes chosen by the
 * listener's isEditing flag. onBindViewHolder always runs bindGeneralView first (logo, name, audio
 * output, waiting spinner), then either bindEditView or bindDefaultView. Both modes share one
 * inflated layout and switch between them by showing one mode panel and hiding the other. Every
 * user action is handed to the ActionListener given at construction, and the listener is also
 * asked for the editing and selection state on each bind. The default mode also reads the global
 * DDMS node list to find this slave's master.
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
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.platinlife.R;
import com.renridor.platinlife.mvp.model.DeviceItem;
import com.renridor.platinlife.mvp.model.DeviceItemSlaveNode;
import com.renridor.platinlife.util.FirmwareHelper;
import com.renridor.platinlife.util.Sourcetype;

import java.util.List;

public class DeviceItemSlaveAdapterDelegate extends AbsListItemAdapterDelegate<DeviceItemSlaveNode, DeviceItem, DeviceItemSlaveAdapterDelegate.ViewHolder> {

    /**
     * Callbacks the owner implements; isEditing and isSelected are queried on every bind, so their
     * answers must reflect the current state when rows are redrawn.
     */
    public interface ActionListener {
        boolean isEditing();
        boolean isSelected(DeviceItemSlaveNode item);
        void onClick(DeviceItemSlaveNode item);
        void powerTrigger(DeviceItemSlaveNode item);
        void ledSwitch(DeviceItemSlaveNode item);
        void seekVolume(DeviceItemSlaveNode item, int progress);
        void gotoDeviceEQSetting(DeviceItemSlaveNode item);
        void gotoDeviceSettings(DeviceItemSlaveNode item);
        void ddmsTrigger(DeviceItemSlaveNode item);
    }

    Context context;
    /**
     * Must be non-null: every bind path calls it.
     */
    ActionListener listener;

    public DeviceItemSlaveAdapterDelegate(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Claims only rows that are DeviceItemSlaveNode, so the delegate manager routes headers and
     * dividers elsewhere.
     */
    @Override
    protected boolean isForViewType(@NonNull DeviceItem item, List<DeviceItem> items, int position) {
        return item instanceof DeviceItemSlaveNode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_device_default, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Because holders are recycled, each branch must reset every state the other branch may have
     * set: listeners, visibility and clickability.
     */
    @Override
    protected void onBindViewHolder(@NonNull DeviceItemSlaveNode item, @NonNull ViewHolder viewHolder) {
        bindGeneralView(item, viewHolder);
        if (listener.isEditing()) {
            bindEditView(item, viewHolder);
            viewHolder.layoutDeviceDefaultItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode, a tap anywhere on the row goes to listener.onClick, for
                    // example to select this slave.
                    listener.onClick(item);
                }
            });
        } else {
            bindDefaultView(item, viewHolder);
            viewHolder.layoutDeviceDefaultItem.setOnClickListener(null);
            // Clearing the listener alone is not enough, since setOnClickListener marks a view
            // clickable even when given null; setClickable(false) must come after it.
            viewHolder.layoutDeviceDefaultItem.setClickable(false);
        }
    }




    /**
     * Fills the parts shared by both modes; it runs before the mode-specific binders, which then
     * overwrite only their own views.
     */
    private void bindGeneralView(DeviceItemSlaveNode item, ViewHolder viewHolder) {

        // The speaker or LED artwork is applied only when Sourcetype.setlogo returns true;
        // otherwise the logo is left as setlogo set it.
        if (Sourcetype.setlogo(viewHolder.imgDeviceLogo,item.slave)) {
            setDeviceLogo(item, viewHolder);
        }

        viewHolder.txtDeviceName.setText(item.slave.name);
        // Only STEREO, LEFT and RIGHT set a text; any other value keeps whatever text the view
        // already holds.
        switch (item.slave.audioOutput) {
            case STEREO:
                viewHolder.txtDeviceAudioOutput.setText(R.string.txt_content_audio_output_stereo);
                break;
            case LEFT:
                viewHolder.txtDeviceAudioOutput.setText(R.string.txt_content_audio_output_left);
                break;
            case RIGHT:
                viewHolder.txtDeviceAudioOutput.setText(R.string.txt_content_audio_output_right);
                break;
        }
        // The spinner shows while a DDMS setting change for this slave is pending, and it must be
        // hidden explicitly for recycled rows.
        if (item.slave.settingDdmsState) {
            viewHolder.progressBarWaiting.setVisibility(View.VISIBLE);
        } else {
            viewHolder.progressBarWaiting.setVisibility(View.GONE);
        }

    }

    /**
     * LED controllers get the light artwork tinted with their RGB colour when RGB is on. MULTIPLY
     * with white leaves the image unchanged (each channel times 1), which resets any tint from a
     * recycled row. For example, a red 0xFFFF0000 filter keeps only the red channel of the
     * artwork.
     */
    private void setDeviceLogo(DeviceItemSlaveNode item, ViewHolder viewHolder) {
        if (item.slave.isLedController()) {
            viewHolder.imgDeviceLogo.setImageResource(R.drawable.light_artwork);
            if (item.slave.ledStatus.isRgbEnable()) {
                viewHolder.imgDeviceLogo.setColorFilter(item.slave.ledStatus.getRgbColor(), PorterDuff.Mode.MULTIPLY);
            }
            else {
                viewHolder.imgDeviceLogo.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
        } else {
            viewHolder.imgDeviceLogo.setImageResource(R.drawable.speaker_artwork);
            viewHolder.imgDeviceLogo.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }
    }


    /**
     * Shows the volume panel. The seek bar range is fixed at 0..100 and starts at the slave's
     * stored volume.
     */
    private void bindDefaultView(final DeviceItemSlaveNode item, final ViewHolder viewHolder) {
        viewHolder.layoutDeviceDefaultItem.setBackgroundResource(R.drawable.list_touch_feedback);
        viewHolder.layoutDeviceEditMode.setVisibility(View.GONE);
        viewHolder.layoutDeviceDefaultMode.setVisibility(View.VISIBLE);
        viewHolder.imbDeviceMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The label starts from the stored volume, not from the seek bar, so both show the same
        // value before any drag.
        viewHolder.txtDeviceVolume.setText(String.valueOf(item.slave.volume));
        viewHolder.seekDeviceVolume.setMax(100);
        viewHolder.seekDeviceVolume.setProgress(item.slave.volume);
        // The listener is replaced on every bind so a recycled holder never reports changes for
        // the item it showed before.
        viewHolder.seekDeviceVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label, because setProgress during bind also fires
                // this callback, with fromUser false.
                if (fromUser) {
                    viewHolder.txtDeviceVolume.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends a single volume change when the drag ends. A drag from 30 through 50 to 70
                // calls seekVolume once, with 70.
                listener.seekVolume(item, seekBar.getProgress());
            }
        });
        // Searches all known DDMS nodes for the MASTER with the same DDMS id as this slave; if
        // several match, the last one in the list wins.
        List<DdmsNode> allnode=DdmsScanner.INSTANCE.getAllNodes();
        DdmsNode master = null;
        for (DdmsNode node : allnode) {
            if (node.ddmsState.equals(LuciDefines.DdmsState.MASTER) && node.getDdmsId().equals(item.slave.getDdmsId())) {
                master = node;
            }
        }
        // Volume is disabled while that master plays from GoogleCast and enabled otherwise, so a
        // recycled or rebound holder does not keep an earlier state.
        viewHolder.seekDeviceVolume.setEnabled(true);
        if (master != null) {
            if (master.metadata != null && master.metadata.playSource != null && master.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) && master.metadata.playState.equals(LuciDefines.PlayState.Playing)) {
                viewHolder.seekDeviceVolume.setEnabled(false);
            }
        }
    }

    /**
     * Shows the edit panel. A selected row gets the solid touch colour as its background instead
     * of the feedback drawable.
     */
    private void bindEditView(final DeviceItemSlaveNode item, ViewHolder viewHolder) {
        if (listener.isSelected(item)) {
            viewHolder.layoutDeviceDefaultItem.setBackgroundResource(R.color.listItemBackgroundTouch);
        } else {
            viewHolder.layoutDeviceDefaultItem.setBackgroundResource(R.drawable.list_touch_feedback);
        }
        viewHolder.layoutDeviceDefaultMode.setVisibility(View.GONE);
        viewHolder.layoutDeviceEditMode.setVisibility(View.VISIBLE);
        // The EQ and settings buttons forward this row's item to the listener; they are rebound on
        // every bind because of recycling.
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
        // update available check
        if (FirmwareHelper.INSTANCE.updateAvailable(item.slave)) {
            viewHolder.imgUpdateBadge.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
            // when an update appears.
            viewHolder.imgUpdateBadge.setVisibility(View.INVISIBLE);
        }
        // Only the slaves of the selected scene show the trigger that frees them.
        if (listener.isSelected(item)) {
            viewHolder.imbDdmsTrigger.setVisibility(View.VISIBLE);
            viewHolder.imbDdmsTrigger.setImageResource(R.drawable.ic_link_remove);

            // A tap reports this slave to ddmsTrigger; the link-remove icon is set on each bind
            // because the same view may show a different image elsewhere.
            viewHolder.imbDdmsTrigger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.ddmsTrigger(item);
                }
            });
        } else {
            viewHolder.imbDdmsTrigger.setVisibility(View.INVISIBLE);
        }

        // edit buttons are only enabled while the device is powered on
        if (item.slave.isPowerOn()) {
            viewHolder.imbDeviceEQ.setEnabled(true);
            viewHolder.imbDeviceEdit.setEnabled(true);
            viewHolder.imbDdmsTrigger.setEnabled(true);
        } else {
            viewHolder.imbDeviceEQ.setEnabled(false);
            viewHolder.imbDeviceEdit.setEnabled(false);
            viewHolder.imbDdmsTrigger.setEnabled(false);
        }

    }

    /**
     * Holds the row's views; the ButterKnife.bind call fills every field below through the
     * generated binding class.
     */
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
            // Binds as soon as the holder is created, so the fields are set before
            // onBindViewHolder uses them.
            ButterKnife.bind(this, itemView);
        }
    }

}
