// Stand-in for Braintree's PayPal: the buyer never completes checkout unless a test sets hook.
package com.braintreepayments.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;

public class PayPal {
    /** Test code only: a nonce completes the checkout, null leaves it open. */
    public interface NonceHook {
        String nonceFor(PayPalRequest request);
    }

    public static NonceHook hook;
    public static BraintreeFragment lastFragment;
    public static PayPalRequest lastRequest;

    /**
     * Unlike Braintree, which sends the buyer to PayPal, this opens nothing and tells listeners
     * only when hook returns a nonce.
     */
    public static void requestOneTimePayment(final BraintreeFragment fragment, PayPalRequest request) {
        lastFragment = fragment;
        lastRequest = request;
        final String nonce = hook == null ? null : hook.nonceFor(request);
        Log.d("Braintree", "requestOneTimePayment " + request.amount + " " + request.currencyCode + " " + request.intent
                + " -> " + (nonce == null ? "not completed" : nonce));
        if (nonce == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                fragment.fetchedNonces = true;
                for (PaymentMethodNonceCreatedListener l : fragment.listeners)
                    l.onPaymentMethodNonceCreated(new PaymentMethodNonce(nonce));
            }
        });
    }
}
