// Stand-in for the Stripe SDK's AuthenticationException: a bad publishable key.
package com.stripe.android.exception;

public class AuthenticationException extends Exception {
    public AuthenticationException(String message) {
        super(message);
    }
}
