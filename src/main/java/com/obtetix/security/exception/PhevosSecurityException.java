/*
 * Checked exception, so methods that throw it must declare it and callers must handle it; each
 * constructor just forwards its arguments to the matching Exception constructor and adds no
 * fields.
 */
package com.obtetix.security.exception;

public class PhevosSecurityException extends Exception{

    public PhevosSecurityException() {
        super();
    }

    public PhevosSecurityException(String message) {
        super(message);
    }

    public PhevosSecurityException(String message, Throwable cause) {
        super(message, cause);
    }

    public PhevosSecurityException(Throwable cause) {
        super(cause);
    }

    public PhevosSecurityException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
