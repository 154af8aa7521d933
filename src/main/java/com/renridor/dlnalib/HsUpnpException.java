/*
 * A checked exception tagged with an ErrorCode, whose enum name also becomes the exception
 * message.
 */
package com.renridor.dlnalib;

public class HsUpnpException extends Exception {

    public enum ErrorCode {
        ILLEGAL_DEVICE_TYPE
    }

    private final ErrorCode errorCode;

    public HsUpnpException(ErrorCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
