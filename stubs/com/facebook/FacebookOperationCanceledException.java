// Stand-in for the Facebook SDK's FacebookOperationCanceledException: an error meaning the user cancelled.
package com.facebook;

/** Error meaning the user cancelled the operation. */
public class FacebookOperationCanceledException extends FacebookException {
    private static final long serialVersionUID = 1L;

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
