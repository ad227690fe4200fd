// Stand-in for the Facebook SDK's FacebookAuthorizationException (SDK not served here): the
// sign-in screen refused the sign-in.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
