// Stand-in for the UPnP stack's ActionException: an action's UPnP error code and description.
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.types.ErrorCode;

public class ActionException extends Exception {

    private final int errorCode;

    public ActionException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Message kept as given; Cling prepends the code's description by default.
     */
    public ActionException(ErrorCode errorCode, String message) {
        this(errorCode.getCode(), message);
    }

    public ActionException(ErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode.getCode();
    }

    public int getErrorCode() {
        return errorCode;
    }
}
