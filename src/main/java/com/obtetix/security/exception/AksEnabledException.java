/*
 * Unchecked exception with no state of its own; each constructor hands its arguments unchanged to
 * the matching RuntimeException constructor, so message, cause and stack-trace options behave as
 * they do there.
 */
package com.obtetix.security.exception;

public class AksEnabledException extends RuntimeException {

    public AksEnabledException() {
    }

    public AksEnabledException(String message) {
        super(message);
    }

    public AksEnabledException(String message, Throwable cause) {
        super(message, cause);
    }

    public AksEnabledException(Throwable cause) {
        super(cause);
    }

    public AksEnabledException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
