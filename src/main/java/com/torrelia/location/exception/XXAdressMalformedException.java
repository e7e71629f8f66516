package com.torrelia.location.exception;

/**
 * Signals a malformed address.
 **/
public class XXAdressMalformedException extends Exception {

    /**
     * A fixed value keeps serialized instances readable while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new XXAdressMalformedException with a specified message string.
     * 
     * @param message
     *            Additional information about the cause of the exception.
     */
    public XXAdressMalformedException(String message) {
        super(message);
    }

}
