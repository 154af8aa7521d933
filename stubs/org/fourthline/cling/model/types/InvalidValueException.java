// Stand-in for the UPnP stack's InvalidValueException: a value that its datatype does not accept.
package org.fourthline.cling.model.types;

public class InvalidValueException extends RuntimeException {

    public InvalidValueException(String s) {
        super(s);
    }

    public InvalidValueException(String s, Throwable cause) {
        super(s, cause);
    }
}
