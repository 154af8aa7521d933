/*
 * Callbacks for a tap on a preset scene row and on its edit button.
 */
package com.renridor.platinlife.activity.preset;

import com.renridor.platinlife.mvp.model.PresetItemScene;

interface PresetAdapterListener {

    void onClick(PresetItemScene scene);
    void onEdit(PresetItemScene scene);
}
