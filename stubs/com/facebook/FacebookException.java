// Stand-in for the Facebook SDK's FacebookException: the error type stand-in requests and dialogs report.
package com.facebook;

/** Error reported by the stand-in Facebook classes. */
public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
