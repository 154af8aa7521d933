package com.renridor.dlnalib.dms.model;

import org.fourthline.cling.support.model.container.Container;

/**
 * A list of tracks, such as all tracks or all tracks of an artist: a plain container.
 */
public class TrackContainer extends Container {

    /**
     * The plain UPnP container class, with no more specific type.
     */
    public static final Class CLASS = new Class("object.container");

    public TrackContainer() {
        setClazz(CLASS);
    }
}
