package com.renridor.dlnalib.dsms.service.lastchange;

import java.util.Map;

import org.fourthline.cling.support.lastchange.EventedValue;

/**
 * The variables the SharePlaylist service events in its LastChange.
 */
public class SharePlaylistVariable {

    /**
     * The shared playlist, as dsms MetadataJsonHelper writes it.
     */
    public static class Playlist extends EventedValue<String> {
        /**
         * SharePlaylistService uses this constructor to send the playlist.
         */
        public Playlist(String value) {
            super(value);
        }

        /**
         * The parser builds values through this constructor when reading an event.
         */
        public Playlist(Map.Entry<String, String>[] attributes) {
            super(attributes);
        }
    }
}
