/*
 * Hands the seconds to the playback library's TimeUtil, which does the formatting.
 */
package com.renridor.dlnalib.dms;

import com.renridor.playbacklib.TimeUtil;

public class MediaServerUtil {

    /**
     * Seconds as "HH:MM:SS".
     */
    public static String toTimeString(int seconds) {
        return TimeUtil.toTimeString(seconds);
    }
}
