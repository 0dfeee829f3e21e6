// Stand-in for Braintree's BraintreeFragment: holds the activity, the client token and the nonce listeners.
package com.braintreepayments.api;

import android.app.Activity;
import android.util.Log;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BraintreeFragment {
    public final String clientToken;
    final Activity activity;
    final List<PaymentMethodNonceCreatedListener> listeners = new ArrayList<>();
    boolean fetchedNonces;

    private BraintreeFragment(Activity activity, String clientToken) {
        this.activity = activity;
        this.clientToken = clientToken;
    }

    public static BraintreeFragment newInstance(Activity activity, String authorization) throws InvalidArgumentException {
        if (activity == null) throw new InvalidArgumentException("Activity is null");
        // Any non-empty string is accepted here, whereas Braintree parses it as a tokenization key
        // or client token and throws on a malformed one.
        if (authorization == null || authorization.isEmpty())
            throw new InvalidArgumentException("Tokenization Key or client token was invalid.");
        Log.d("Braintree", "newInstance clientToken=" + authorization);
        return new BraintreeFragment(activity, authorization);
    }

    public void addListener(PaymentMethodNonceCreatedListener listener) {
        listeners.add(listener);
    }

    public String getReturnUrlScheme() {
        return activity.getPackageName().toLowerCase(Locale.ROOT).replace("_", "") + ".braintree";
    }

    public boolean hasFetchedPaymentMethodNonces() {
        return fetchedNonces;
    }
}
