/*
 * Unchecked exception that adds nothing to RuntimeException: its five constructors forward the
 * message, the cause and the suppression and stack-trace flags unchanged, so it can be thrown
 * without a throws clause.
 */
package com.obtetix.security.exception;

public class UnSupportArithmeticException extends RuntimeException {

    public UnSupportArithmeticException() {
        super();
    }

    public UnSupportArithmeticException(String message) {
        super(message);
    }

    public UnSupportArithmeticException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnSupportArithmeticException(Throwable cause) {
        super(cause);
    }

    public UnSupportArithmeticException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
