// Stand-in for the UPnP stack's ModelUtil: the UPnP time strings (H+:MM:SS[.F+]).
package org.fourthline.cling.model;

import java.util.Locale;

public class ModelUtil {

    public static String toTimeString(long seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * Whole seconds of "H+:MM:SS" with an optional fraction, which is dropped; 0 for an empty one.
     */
    public static long fromTimeString(String s) {
        if (s == null || s.trim().isEmpty()) return 0;
        String[] parts = s.trim().split(":");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Can't parse time string: " + s);
        }
        int dot = parts[2].indexOf('.');
        String secs = dot >= 0 ? parts[2].substring(0, dot) : parts[2];
        try {
            return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(secs);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("Can't parse time string: " + s, ex);
        }
    }
}
