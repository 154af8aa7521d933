// Stand-in for the UPnP stack's ErrorCode: the UPnP control error codes.
package org.fourthline.cling.model.types;

public enum ErrorCode {

    INVALID_ACTION(401, "No action by that name at this service"),
    INVALID_ARGS(402, "Not enough IN arguments, too many IN arguments, no IN argument by that name, or an IN argument of the wrong data type"),
    ACTION_FAILED(501, "Action failed"),
    /**
     * Only four codes; Cling also has 601 onward, so getByCode gives null here.
     */
    ARGUMENT_VALUE_INVALID(600, "The argument value is invalid");

    private final int code;
    private final String description;

    ErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public static ErrorCode getByCode(int code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) return errorCode;
        }
        return null;
    }
}
