// Stand-in for the UPnP stack's ValidationException: a device or service model that is incomplete.
package org.fourthline.cling.model;

public class ValidationException extends Exception {

    /**
     * Unlike Cling's, keeps no list of validation errors.
     */
    public ValidationException(String s) {
        super(s);
    }
}
