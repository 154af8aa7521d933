/*
 * Renders DeviceItemMasterNode rows of the device list through the adapter-delegates library and
 * forwards every user action to ActionListener, which makes all the actual changes. Each bind
 * first fills the parts shared by both modes, then asks the listener whether editing is on and
 * fills either the playback controls or the edit controls, hiding the other layout. Because
 * holders are recycled, the bind methods reset backgrounds, visibility, images, enablement and
 * listeners rather than relying on what the view already shows.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.platinlife.R;
import com.renridor.platinlife.mvp.model.DeviceItem;
import com.renridor.platinlife.mvp.model.DeviceItemMasterNode;
import com.renridor.platinlife.util.FirmwareHelper;
import com.renridor.platinlife.util.Sourcetype;

import java.util.List;

/**
 * Row delegate for a scene's master. Default mode plays the scene: a tap chooses it as the player,
 * with play/pause, volume (the zone volume once the scene has slaves), the LED bulb and power.
 * Edit mode selects it and offers its EQ, device, scene and group settings.
 */
public class DeviceItemMasterAdapterDelegate extends AbsListItemAdapterDelegate<DeviceItemMasterNode, DeviceItem, DeviceItemMasterAdapterDelegate.ViewHolder> {

    /**
     * isSelected and isEditing are queried on each bind; the other methods are called from the row
     * click, the buttons and the seek bar.
     */
    public interface ActionListener {
        boolean isSelected(DeviceItemMasterNode item);
        boolean isEditing();
        void onClick(DeviceItemMasterNode item);
        void onPlayerChosen(DeviceItemMasterNode item);
        void ddmsTrigger(DeviceItemMasterNode item);
        void gotoDeviceSettings(DeviceItemMasterNode item);
        void gotoSceneSettings(DeviceItemMasterNode item);
        void gotoDeviceEQSetting(DeviceItemMasterNode item);
        void gotoSceneLedScenario(DeviceItemMasterNode item);
        void powerTrigger(DeviceItemMasterNode item);
        void ledSwitch(DeviceItemMasterNode item);
        void ledSwitchScene(DeviceItemMasterNode item);
        void seekVolume(DeviceItemMasterNode item, int progress);
        void seekZoneVolume(DeviceItemMasterNode item, int progress);
        void onPlayPauseClick(DeviceItemMasterNode item);
    }

    Context context;
    ActionListener listener;

    public DeviceItemMasterAdapterDelegate(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Claims every DeviceItemMasterNode, whatever its position; other DeviceItem kinds are left to
     * other delegates.
     */
    @Override
    protected boolean isForViewType(@NonNull DeviceItem item, List<DeviceItem> items, int position) {
        return item instanceof DeviceItemMasterNode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // Inflated with the parent's context; attachToRoot is false so the RecyclerView adds the
        // view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_device_default, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull final DeviceItemMasterNode item, @NonNull ViewHolder viewHolder) {
        bindGeneralView(item, viewHolder);
        // The row click is set again on every bind because a recycled holder may switch modes when
        // editing is turned on or off.
        if (listener.isEditing()) {
            bindEditView(item, viewHolder);
            viewHolder.layoutDeviceDefaultItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(item);
                }
            });
        } else {
            bindDefaultView(item, viewHolder);
            viewHolder.layoutDeviceDefaultItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPlayerChosen(item);
                }
            });
        }
    }

    /**
     * Fills the logo, name, output label and busy spinner, which look the same in both modes.
     */
    private void bindGeneralView(DeviceItemMasterNode item, ViewHolder viewHolder) {
        // This delegate draws its own artwork only when Sourcetype.setlogo returns true.
        if (Sourcetype.setlogo(viewHolder.imgDeviceLogo, item.master)) {
            setDeviceLogo(item.master, viewHolder);
        }

        viewHolder.txtDeviceName.setText(item.master.name);
        switch (item.master.audioOutput) {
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
        // GONE rather than INVISIBLE, so the spinner takes no space when settingDdmsState is
        // false.
        viewHolder.progressBarWaiting.setVisibility(item.master.settingDdmsState ? View.VISIBLE : View.GONE);
    }

    private void setDeviceLogo(DdmsNode master, ViewHolder viewHolder) {
        // Every branch sets a colour filter, replacing any tint left by a recycled row; MULTIPLY
        // with white leaves the artwork's colours unchanged, so only an RGB-enabled LED controller
        // is actually tinted.
        if (master.isLedController()) {
            viewHolder.imgDeviceLogo.setImageResource(R.drawable.light_artwork);
            if (master.ledStatus.isRgbEnable()) {
                viewHolder.imgDeviceLogo.setColorFilter(master.ledStatus.getRgbColor(), PorterDuff.Mode.MULTIPLY);
            } else {
                viewHolder.imgDeviceLogo.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
        } else {
            viewHolder.imgDeviceLogo.setImageResource(R.drawable.speaker_artwork);
            viewHolder.imgDeviceLogo.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }
    }

    private void bindDefaultView(final DeviceItemMasterNode item, final ViewHolder viewHolder) {
        // Edit mode may have left the selected background on this recycled row, so the touch
        // feedback background is restored here.
        viewHolder.layoutDeviceDefaultItem.setBackgroundResource(R.drawable.list_touch_feedback);
        viewHolder.layoutDeviceEditMode.setVisibility(View.GONE);
        viewHolder.layoutDeviceDefaultMode.setVisibility(View.VISIBLE);

        // A scene with at least one slave is controlled as a whole: the seek bar shows and sets
        // zoneVolume instead of the master's own volume, and the LED long press switches the whole
        // scene.
        final boolean wholeScene = !item.scene.slaves.isEmpty();
        int volume = wholeScene ? item.master.zoneVolume : item.master.volume;
        viewHolder.txtDeviceVolume.setText(String.valueOf(volume));
        // The bar runs from 0 to 100 and the volume is shown and sent unscaled, so a volume of 35
        // puts the thumb at 35.
        viewHolder.seekDeviceVolume.setMax(100);
        viewHolder.seekDeviceVolume.setProgress(volume);
        viewHolder.seekDeviceVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes not made by the user arrive with fromUser false and leave the label
                // alone, as it was already set from the bound volume.
                if (fromUser) {
                    viewHolder.txtDeviceVolume.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is sent once, when the drag ends, so one gesture makes one listener
                // call.
                if (wholeScene) {
                    listener.seekZoneVolume(item, seekBar.getProgress());
                } else {
                    listener.seekVolume(item, seekBar.getProgress());
                }
            }
        });

        // A master without metadata counts as not playing and shows the play icon.
        boolean playing = item.master.metadata != null && LuciDefines.PlayState.Playing.equals(item.master.metadata.playState);
        viewHolder.imbDevicePlayPause.setVisibility(View.VISIBLE);
        viewHolder.imbDevicePlayPause.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
        viewHolder.imbDevicePlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayPauseClick(item);
            }
        });

        // The LED bulb and the power switch only act on an LED controller.
        if (item.master.isLedController()) {
            viewHolder.imbDeviceLed.setVisibility(View.VISIBLE);
            viewHolder.imbDeviceLed.setImageResource(item.master.isLedOn() ? R.drawable.ic_bulb_highlighted : R.drawable.ic_bulb);
            viewHolder.imbDeviceLed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.gotoSceneLedScenario(item);
                }
            });
            // Tap opens the LED scenarios, long press switches the LEDs on or off.
            viewHolder.imbDeviceLed.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (wholeScene) {
                        listener.ledSwitchScene(item);
                    } else {
                        listener.ledSwitch(item);
                    }
                    // Returning true consumes the long press, so the tap listener does not fire as
                    // well.
                    return true;
                }
            });

            viewHolder.btnDevicePower.setVisibility(View.VISIBLE);
            viewHolder.btnDevicePower.setText(item.master.isPowerOn() ? R.string.txt_device_power_on : R.string.txt_device_power_off);
            viewHolder.btnDevicePower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.powerTrigger(item);
                }
            });
        } else {
            // A master that is not an LED controller hides both controls, clearing what a recycled
            // LED row had shown.
            viewHolder.imbDeviceLed.setVisibility(View.GONE);
            viewHolder.btnDevicePower.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the edit layout, wires its settings buttons and disables them while the master is
     * powered off.
     */
    private void bindEditView(final DeviceItemMasterNode item, ViewHolder viewHolder) {
        // The selected master keeps the pressed background colour so the selection stays visible;
        // other rows get the normal touch feedback.
        if (listener.isSelected(item)) {
            viewHolder.layoutDeviceDefaultItem.setBackgroundResource(R.color.listItemBackgroundTouch);
        } else {
            viewHolder.layoutDeviceDefaultItem.setBackgroundResource(R.drawable.list_touch_feedback);
        }
        viewHolder.layoutDeviceDefaultMode.setVisibility(View.GONE);
        viewHolder.layoutDeviceEditMode.setVisibility(View.VISIBLE);

        viewHolder.btnSceneSettings.setVisibility(View.VISIBLE);
        viewHolder.btnSceneSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.gotoSceneSettings(item);
            }
        });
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
        // INVISIBLE rather than GONE keeps the badge's space, so the row's layout does not shift
        // when an update appears.
        if (FirmwareHelper.INSTANCE.updateAvailable(item.master)) {
            viewHolder.imgUpdateBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgUpdateBadge.setVisibility(View.INVISIBLE);
        }
        // The group trigger opens the group settings of this master.
        viewHolder.imbDdmsTrigger.setVisibility(View.VISIBLE);
        viewHolder.imbDdmsTrigger.setImageResource(R.drawable.ic_link_add);
        viewHolder.imbDdmsTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ddmsTrigger(item);
            }
        });

        // edit buttons are only enabled while the device is powered on
        boolean powerOn = item.master.isPowerOn();
        // The click listeners stay set; a disabled view does not deliver the click.
        viewHolder.btnSceneSettings.setEnabled(powerOn);
        viewHolder.imbDeviceEQ.setEnabled(powerOn);
        viewHolder.imbDeviceEdit.setEnabled(powerOn);
        viewHolder.imbDdmsTrigger.setEnabled(powerOn);
    }

    /**
     * The row views of view_list_device_default, the master's own ones included.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout layoutDeviceDefaultItem;
        final ImageView imgDeviceLogo;
        final TextView txtDeviceName;
        final TextView txtDeviceAudioOutput;
        final ProgressBar progressBarWaiting;
        final RelativeLayout layoutDeviceDefaultMode;
        final RelativeLayout layoutDeviceEditMode;
        final TextView txtDeviceVolume;
        final SeekBar seekDeviceVolume;
        final ImageButton imbDeviceLed;
        final ImageButton imbDevicePlayPause;
        final Button btnDevicePower;
        final Button btnSceneSettings;
        /**
         * Held as a TextView, so the view behind imbDeviceEQ can be any TextView subclass, a
         * Button included.
         */
        final TextView imbDeviceEQ;
        final ImageButton imbDeviceEdit;
        final ImageView imgUpdateBadge;
        final ImageButton imbDdmsTrigger;

        ViewHolder(View itemView) {
            super(itemView);
            // The lookups run once per holder; every later bind reuses these references.
            layoutDeviceDefaultItem = (RelativeLayout) itemView.findViewById(R.id.layoutDeviceDefaultItem);
            imgDeviceLogo = (ImageView) itemView.findViewById(R.id.imgDeviceLogo);
            txtDeviceName = (TextView) itemView.findViewById(R.id.txtDeviceName);
            txtDeviceAudioOutput = (TextView) itemView.findViewById(R.id.txtDeviceAudioOutput);
            progressBarWaiting = (ProgressBar) itemView.findViewById(R.id.progressBarWaiting);
            layoutDeviceDefaultMode = (RelativeLayout) itemView.findViewById(R.id.layoutDeviceDefaultMode);
            layoutDeviceEditMode = (RelativeLayout) itemView.findViewById(R.id.layoutDeviceEditMode);
            txtDeviceVolume = (TextView) itemView.findViewById(R.id.txtDeviceVolume);
            seekDeviceVolume = (SeekBar) itemView.findViewById(R.id.seekDeviceVolume);
            imbDeviceLed = (ImageButton) itemView.findViewById(R.id.imbDeviceLed);
            imbDevicePlayPause = (ImageButton) itemView.findViewById(R.id.imbDevicePlayPause);
            btnDevicePower = (Button) itemView.findViewById(R.id.btnDevicePower);
            btnSceneSettings = (Button) itemView.findViewById(R.id.btnSceneSettings);
            imbDeviceEQ = (TextView) itemView.findViewById(R.id.imbDeviceEQ);
            imbDeviceEdit = (ImageButton) itemView.findViewById(R.id.imbDeviceEdit);
            imgUpdateBadge = (ImageView) itemView.findViewById(R.id.imgUpdateBadge);
            imbDdmsTrigger = (ImageButton) itemView.findViewById(R.id.imbDdmsTrigger);
        }
    }
}
