/*
 * Draws VolumeItemSceneNode entries as a row showing the scene name, a 0–100 slider for the scene
 * master's zone volume and, when the master is an LED controller, a bulb button. Slider releases
 * and bulb gestures go to the ActionListener given at construction. Every row state taken from the
 * scene comes from its master node. The row reuses the member row's layout, and binding sets the
 * slider tint and bulb visibility on both branches so a recycled row starts fresh.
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
import com.renridor.platinlife.mvp.model.VolumeItemSceneNode;

import java.util.List;

/**
 * Inflate the view as it is a VolumeItemSceneNode instance
 */
class VolumeSceneAdapterDelegate extends AbsListItemAdapterDelegate<VolumeItemSceneNode, VolumeItem, VolumeSceneAdapterDelegate.ViewHolder> {

    /**
     * Callbacks into the owner. seekZoneVolume fires once per drag, on release, with the slider's
     * final value from 0 to 100.
     */
    interface ActionListener {
        void seekZoneVolume(VolumeItemSceneNode item, int value);

        void ledSwitch(VolumeItemSceneNode item);

        void gotoSceneLedScenario(VolumeItemSceneNode item);
    }

    /**
     * The handlers call this with no null check, so it has to be set before the user can interact
     * with a row.
     */
    ActionListener listener;

    VolumeSceneAdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * ButterKnife.bind assigns the annotated fields once per holder, at creation, and later binds
     * reuse them.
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
        return item instanceof VolumeItemSceneNode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Uses the same view_list_volume layout as member rows, with attachToRoot false because
        // RecyclerView attaches rows itself.
        View v = layoutInflater.inflate(R.layout.view_list_volume, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull final VolumeItemSceneNode item, @NonNull final ViewHolder viewHolder) {
        // set scene name
        viewHolder.txtTitle.setText(item.scene.getSceneName());

        viewHolder.imbVolumeMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // setup volume seekbar
        viewHolder.txtVolumeValue.setText(String.valueOf(item.scene.master.zoneVolume));
        // A stored zone volume outside 0–100 is clamped by the slider, while the label above shows
        // the raw number.
        viewHolder.seekVolume.setMax(100);
        // Called before the new listener is attached. A reused row's old listener gets fromUser
        // false here and leaves the label alone.
        viewHolder.seekVolume.setProgress(item.scene.master.zoneVolume);
        viewHolder.seekVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the label. For example, a zone at 40 dragged to 75 shows
                // each value during the drag, and 75 is sent only when the finger lifts.
                if (fromUser)
                    viewHolder.txtVolumeValue.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Takes the value from the slider rather than the model, so the owner gets the
                // exact position where the user let go.
                listener.seekZoneVolume(item, seekBar.getProgress());
            }
        });

        // only show LED if the scene master is led controller
        if (item.scene.master.isLedController()) {
            // A null status is treated the same as RGB disabled and gets the white filter.
            LedStatus status = item.scene.master.ledStatus;

            // MULTIPLY by white keeps the track's own colors, while an RGB color shifts the track
            // toward that color.
            if (status != null && status.isRgbEnable())
                viewHolder.seekVolume.getProgressDrawable().setColorFilter(status.getRgbColor(), PorterDuff.Mode.MULTIPLY);
            else
                viewHolder.seekVolume.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

            viewHolder.imbVolumeLed.setVisibility(View.VISIBLE);
            // The highlighted bulb icon marks an LED that is on, judged from the master node.
            if (item.scene.master.isLedOn())
                viewHolder.imbVolumeLed.setImageResource(R.drawable.ic_bulb_highlighted);
            else
                viewHolder.imbVolumeLed.setImageResource(R.drawable.ic_bulb);

            // A tap opens the LED scenario for the whole scene.
            viewHolder.imbVolumeLed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.gotoSceneLedScenario(item);
                }
            });

            viewHolder.imbVolumeLed.setLongClickable(true);
            // A long press toggles the LED. Returning true keeps the press from also firing the
            // tap handler.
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
