/*
 * Draws VolumeItemMemberNode entries of the volume list as a row with the node's name, a 0–100
 * volume slider and, for LED-controller nodes, a bulb button. Volume changes and bulb taps go to
 * an ActionListener given at construction; the delegate changes no model state itself.
 * RecyclerView reuses rows, so onBindViewHolder sets the slider tint and the bulb visibility on
 * both LED branches. This way a reused row never keeps the previous node's tint or a visible bulb.
 */
package com.renridor.platinlife.activity.nowplaying;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.librecontroller.model.LedStatus;
import com.renridor.platinlife.R;
import com.renridor.platinlife.mvp.model.VolumeItem;
import com.renridor.platinlife.mvp.model.VolumeItemMemberNode;

import java.util.List;

/**
 * Inflate the view as it is a VolumeItemMemberNode instance
 */
class VolumeMemberAdapterDelegate extends AbsListItemAdapterDelegate<VolumeItemMemberNode, VolumeItem, VolumeMemberAdapterDelegate.ViewHolder> {

    /**
     * Callbacks into the owner. seekVolume fires once per drag, on release, with the final value
     * from 0 to 100.
     */
    interface ActionListener {
        void seekVolume(VolumeItemMemberNode item, int value);

        void ledSwitch(VolumeItemMemberNode item);

        void gotoDeviceLedScenario(VolumeItemMemberNode item);
    }

    /**
     * The handlers call this without a null check, so it has to be set whenever the user can drag
     * or tap.
     */
    ActionListener listener;

    VolumeMemberAdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * ButterKnife.bind fills the annotated fields once, when the holder is created, so each later
     * bind only updates the contents.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imbVolumeMute)
        ImageButton imbVolumeMute;
        @BindView(R.id.imbVolumeLed)
        ImageButton imbVolumeLed;
        @BindView(R.id.txtTitle)
        TextView txtTitle;
        @BindView(R.id.txtVolumeValue)
        TextView txtVolumeValue;
        @BindView(R.id.seekVolume)
        SeekBar seekVolume;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    protected boolean isForViewType(@NonNull VolumeItem item, List<VolumeItem> items, int position) {
        return item instanceof VolumeItemMemberNode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Uses the view_list_volume layout, the same one the scene delegate uses. attachToRoot is
        // false because RecyclerView adds the row.
        View v = layoutInflater.inflate(R.layout.view_list_volume, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull final VolumeItemMemberNode item, @NonNull final ViewHolder viewHolder) {
        viewHolder.txtTitle.setText(item.node.name);

        viewHolder.imbVolumeMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The label shows the stored volume exactly as it is, while the slider below clamps it
        // into 0–100.
        viewHolder.txtVolumeValue.setText(String.valueOf(item.node.volume));

        // setup volume seekbar
        viewHolder.seekVolume.setMax(100);
        // setProgress runs before the new listener is set. On a reused row it therefore reaches
        // the listener from the previous bind, which ignores it because fromUser is false.
        viewHolder.seekVolume.setProgress(item.node.volume);
        viewHolder.seekVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the label live. For example, dragging from 35 to 60 shows each
                // value along the way, and only 60 is sent when the finger lifts.
                if (fromUser)
                    viewHolder.txtVolumeValue.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reads the slider's final position rather than the node, so the owner receives
                // the value where the user let go.
                listener.seekVolume(item, seekBar.getProgress());
            }
        });

        // only show LED if selected device is led controller
        if (item.node.isLedController()) {
            // A null status falls back to the white filter, the same as when RGB is disabled.
            LedStatus status = item.node.ledStatus;

            // MULTIPLY with white leaves the track colors as they are, while an RGB color tints
            // the track toward that color.
            if (status != null && status.isRgbEnable())
                viewHolder.seekVolume.getProgressDrawable().setColorFilter(status.getRgbColor(), PorterDuff.Mode.MULTIPLY);
            else
                viewHolder.seekVolume.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

            viewHolder.imbVolumeLed.setVisibility(View.VISIBLE);
            // The highlighted bulb icon marks an LED that is on.
            if (item.node.isLedOn())
                viewHolder.imbVolumeLed.setImageResource(R.drawable.ic_bulb_highlighted);
            else
                viewHolder.imbVolumeLed.setImageResource(R.drawable.ic_bulb);

            // A tap opens the LED scenario for this node.
            viewHolder.imbVolumeLed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.gotoDeviceLedScenario(item);
                }
            });

            viewHolder.imbVolumeLed.setLongClickable(true);
            // A long press toggles the LED. Returning true stops the same press from also counting
            // as a tap.
            viewHolder.imbVolumeLed.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.ledSwitch(item);
                    return true;
                }
            });
        }
        else {
            // default color to white
            viewHolder.seekVolume.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

            // hide LED icon for non led controller
            viewHolder.imbVolumeLed.setVisibility(View.INVISIBLE);
        }
    }
}
