/*
 * Renders the PresetItemScene entries of a mixed PresetItem list as rows that show the scene name.
 * The list adapter asks isForViewType about each item, inflates rows through onCreateViewHolder,
 * and fills them in onBindViewHolder. Taps on the row and on its edit button go to the
 * PresetAdapterListener given at construction.
 */
package com.renridor.platinlife.activity.preset;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.platinlife.R;
import com.renridor.platinlife.mvp.model.PresetItem;
import com.renridor.platinlife.mvp.model.PresetItemScene;

import java.util.List;

class PresetAdapterDelegate extends AbsListItemAdapterDelegate<PresetItemScene, PresetItem, PresetAdapterDelegate.ViewHolder> {

    private static final String TAG = "PresetSceneAdapter";

    /**
     * Shared by every row. Both click handlers call it when the tap happens, not when the row is
     * bound.
     */
    private PresetAdapterListener listener;

    PresetAdapterDelegate(PresetAdapterListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull PresetItem item, @NonNull List<PresetItem> items, int position) {
        // Claims only PresetItemScene items, so other PresetItem kinds, such as section dividers,
        // are left to other delegates.
        return item instanceof PresetItemScene;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        View v = inflater.inflate(R.layout.view_list_preset, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull final PresetItemScene item, @NonNull ViewHolder viewHolder) {
        viewHolder.txtSceneTitle.setText(item.scene.getSceneName());

        // Both listeners are replaced on every bind, so a recycled row always reports the item it
        // was last bound to.
        viewHolder.layoutPresetItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(item);
            }
        });

        viewHolder.imbEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEdit(item);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layoutPresetItem)
        RelativeLayout layoutPresetItem;
        @BindView(R.id.txtSceneTitle)
        TextView txtSceneTitle;
        @BindView(R.id.imbEdit)
        ImageButton imbEdit;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
