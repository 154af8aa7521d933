// Stand-in for the UPnP stack's helper org.seamless.util.Exceptions: the innermost cause of a throwable.
package org.seamless.util;

public class Exceptions {

    /**
     * A null throwable gives null in this stub; seamless throws IllegalArgumentException instead.
     */
    public static Throwable unwrap(Throwable throwable) {
        Throwable cause = throwable;
        while (cause != null && cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        return cause;
    }
}
