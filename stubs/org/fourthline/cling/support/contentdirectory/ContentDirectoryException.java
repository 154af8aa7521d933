// Stand-in for the UPnP stack's ContentDirectoryException: a ContentDirectory action's error.
package org.fourthline.cling.support.contentdirectory;

import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.types.ErrorCode;

public class ContentDirectoryException extends ActionException {

    /** ContentDirectory's own code for an object ID that names nothing. */
    public static final int NO_SUCH_OBJECT = 701;

    public ContentDirectoryException(int errorCode, String message) {
        super(errorCode, message);
    }

    public ContentDirectoryException(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
